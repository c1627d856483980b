/*
 * Shows the details of one BizMachine passed in through arguments by newInstance: location, type,
 * the paid amount rounded to a whole number, and how many days have passed since its start date.
 * The machine is read in onCreate, views are bound in onCreateView and filled in onViewCreated,
 * and the bindings are released in onDestroyView.
 */
package com.valtetro.wa.controller.investor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valtetro.wa.R;
import com.valtetro.wa.model.mySQL.BizMachine;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class PocketBizDetailFragment extends Fragment  {
    public static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
    private static final String TAG = PocketBizDetailFragment.class.getSimpleName();
    private static final String ARG_MACHINE = "ARG_MACHINE";
    @BindView(R.id.tv_detail_location)
    TextView locationTextView;

    @BindView(R.id.tv_detail_type)
    TextView typeTextView;

    @BindView(R.id.tv_detail_last_cycle)
    TextView cycleLastTextView;

    @BindView(R.id.tv_detail_current_cycle)
    TextView cycleCurrentTextView;

    @BindView(R.id.tv_detail_paid)
    TextView paidTextView;

    @BindView(R.id.tv_detail_date_started)
    TextView dateStartedTextView;

    protected Unbinder unbinder;

    private BizMachine mBizMachine;

    public static PocketBizDetailFragment newInstance(BizMachine item) {
        PocketBizDetailFragment fragment = new PocketBizDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_MACHINE, item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mBizMachine = getArguments().getParcelable(ARG_MACHINE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_pocket_biz_detail, container, false);
        // The Unbinder is kept so onDestroyView can clear these view fields.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        locationTextView.setText(String.format("%s", mBizMachine.getLocation()));
        typeTextView.setText(String.format("%s", mBizMachine.getType()));
        // Locale.ENGLISH fixes the digits; %.0f rounds half up, so 1499.5 shows as "1500".
        paidTextView.setText(String.format(Locale.ENGLISH, "%.0f", mBizMachine.getPaid()));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        try {
            // getStartAt must be a "yyyy-MM-dd" string; anything else throws ParseException and
            // leaves the text as the layout's default.
            Date startDate = sdf.parse(mBizMachine.getStartAt());
            long diff = System.currentTimeMillis() - startDate.getTime();
            // convert truncates toward zero, so a start 2.9 days ago shows 2 days; the start
            // parses as midnight in the default time zone.
            long days = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
            dateStartedTextView.setText(String.format(Locale.ENGLISH, "%d days since %s", days, mBizMachine.getStartAt()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        // Clears the bound views when the view goes away while the fragment may live on in the
        // back stack; a second unbind would throw.
        unbinder.unbind();
        super.onDestroyView();
    }

}
