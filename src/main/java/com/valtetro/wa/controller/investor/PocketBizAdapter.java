/*
 * Shows machines grouped into named sets, one RecyclerView row per set with two machine cards side
 * by side. setMachines takes the map, copies its keys into sets so that row position i shows the
 * set sets.get(i), and redraws. onBindViewHolder fills both cards from the set's first two
 * machines and forwards a card tap to the listener.
 */
package com.valtetro.wa.controller.investor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.valtetro.wa.R;
import com.valtetro.wa.model.mySQL.BizMachine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class PocketBizAdapter extends RecyclerView.Adapter<PocketBizAdapter.ViewHolder> {
    /**
     * Set key to its machines; each list bound must hold at least two entries, since get(0) and
     * get(1) throw otherwise, and entries past the second are not shown.
     */
    private HashMap<String, List<BizMachine>> machines = new LinkedHashMap<>();
    /**
     * Keys in the order they came from the map, giving each row position its set; rebuilt only by
     * setMachines.
     */
    private List<String> sets = new ArrayList<>();
    private final PocketBizFragment.OnItemClickListener mListener;

    public PocketBizAdapter(PocketBizFragment.OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_set, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItems = machines.get(sets.get(position));
        final BizMachine machine1 = holder.mItems.get(0);
        holder.location1TextView.setText(String.format("%s", machine1.getLocation()));
        holder.type1TextView.setText(String.format("%s", machine1.getType()));
        // Both bars share a 0 to 10000 scale: primary shows the paid amount, secondary the cycle
        // count.
        holder.mRoundCorner1ProgressBar.setMax(10000f);
        holder.mRoundCorner1ProgressBar.setProgress((float) machine1.getPaid());
        holder.mRoundCorner1ProgressBar.setSecondaryProgress((float) machine1.getCycle());
        // Locale.ENGLISH keeps the digits and format fixed; a cycle of 2534.6 shows as
        // "2535/10,000".
        holder.cycle1TextView.setText(String.format(Locale.ENGLISH, "%.0f/10,000", machine1.getCycle()));
        holder.days1TextView.setText(String.format("since %s", machine1.getStartAt()));

        // machine1 is final and captured, so the tap reports the machine bound here, not one from
        // an earlier use of the holder.
        holder.mView1.setOnClickListener(v -> {
            if (null != mListener) {
                // Notify the listener that an item has been selected.
                mListener.onItemClick(machine1);
            }
        });

        final BizMachine machine2 = holder.mItems.get(1);
        holder.location2TextView.setText(String.format("%s", machine2.getLocation()));
        holder.type2TextView.setText(String.format("%s", machine2.getType()));
        holder.mRoundCorner2ProgressBar.setMax(10000f);
        holder.mRoundCorner2ProgressBar.setProgress((float) machine2.getPaid());
        holder.mRoundCorner2ProgressBar.setSecondaryProgress((float) machine2.getCycle());
        holder.cycle2TextView.setText(String.format(Locale.ENGLISH, "%.0f/10,000", machine2.getCycle()));
        holder.days2TextView.setText(String.format("since %s", machine2.getStartAt()));

        holder.mView2.setOnClickListener(v -> {
            if (null != mListener) {
                // Notify the listener that an item has been selected.
                mListener.onItemClick(machine2);
            }
        });
    }

    /**
     * Returns the stored map itself rather than a copy; sets is rebuilt only when setMachines
     * runs.
     */
    public HashMap<String,List<BizMachine>> getMachines() {
        return machines;
    }

    public void setMachines(HashMap<String,List<BizMachine>> machines) {
        // Row order follows the map's key iteration order: insertion order for a LinkedHashMap,
        // unspecified for a plain HashMap.
        sets = new ArrayList<>(machines.keySet());
        this.machines = machines;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return machines.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView1, mView2;
        public final TextView location1TextView;
        public final TextView type1TextView;
        public final TextView cycle1TextView;
        public final TextView days1TextView;
        public final RoundCornerProgressBar mRoundCorner1ProgressBar;
        public final TextView location2TextView;
        public final TextView type2TextView;
        public final TextView cycle2TextView;
        public final TextView days2TextView;
        public final RoundCornerProgressBar mRoundCorner2ProgressBar;
        public List<BizMachine> mItems;
        public ViewHolder(View view) {
            super(view);
            // Both halves use the same child ids, so each lookup is scoped to its own half;
            // searching from view could find the first half's views for both.
            mView1 = view.findViewById(R.id.layout_1);
            location1TextView = mView1.findViewById(R.id.tv_machine_location);
            type1TextView = mView1.findViewById(R.id.tv_machine_type);
            mRoundCorner1ProgressBar = mView1.findViewById(R.id.rcpb_machine);
            cycle1TextView = mView1.findViewById(R.id.tv_machine_cycle);
            days1TextView = mView1.findViewById(R.id.tv_machine_days);

            mView2 = view.findViewById(R.id.layout_2);
            location2TextView = mView2.findViewById(R.id.tv_machine_location);
            type2TextView = mView2.findViewById(R.id.tv_machine_type);
            mRoundCorner2ProgressBar = mView2.findViewById(R.id.rcpb_machine);
            cycle2TextView = mView2.findViewById(R.id.tv_machine_cycle);
            days2TextView = mView2.findViewById(R.id.tv_machine_days);
        }
    }
}
