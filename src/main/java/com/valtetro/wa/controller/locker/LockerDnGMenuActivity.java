/*
 * Lets the user pick items from one locker package's menu before going on to choose a locker. The
 * package, station id and locker list arrive in the intent and are passed on unchanged to
 * LockerListActivity on confirm. The package's isMultiple flag picks one of two modes that the
 * activity and adapter must agree on. In multiple mode each row has a quantity picker and every
 * change refreshes the total line. In single mode, tapping a row makes it the only item with
 * quantity 1 and confirms at once; quantities on the LockerPackageMenu objects serve as the
 * selection state.
 */
package com.valtetro.wa.controller.locker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseActivity;
import com.valtetro.wa.model.mySQL.Locker;
import com.valtetro.wa.model.mySQL.LockerPackage;
import com.valtetro.wa.model.mySQL.LockerPackageMenu;
import com.squareup.picasso.Picasso;
import com.travijuu.numberpicker.library.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class LockerDnGMenuActivity extends BaseActivity {
    private static final String TAG = "LockerDnGActivity";
    public static final String ARG_STATION_ID = "ARG_STATION_ID";
    public static final String ARG_LOCKER_PACKAGE = "ARG_LOCKER_PACKAGE";
    public static final String ARG_LOCKER_LIST = "ARG_LOCKER_LIST";

    private String mStationId;
    private LockerPackage mPackage;
    private LockerMenuAdapter mAdapter;
    private ArrayList<Locker> mLockers;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rv_locker_menu)
    RecyclerView recyclerView;
    @BindView(R.id.v_total)
    View totalView;
    @BindView(R.id.tv_locker_total)
    TextView totalTextView;

    /**
     * Builds the intent onCreate expects; the package is read back with getParcelable, so it must
     * travel as a Parcelable.
     */
    public static Intent newIntent(Context context, String stationId, LockerPackage lockerPackage, ArrayList<Locker> lockerList) {
        Intent i = new Intent(context, LockerDnGMenuActivity.class);
        i.putExtra(ARG_STATION_ID, stationId);
        i.putExtra(ARG_LOCKER_PACKAGE, lockerPackage);
        i.putParcelableArrayListExtra(ARG_LOCKER_LIST, lockerList);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locker_dng_menu);

        ButterKnife.bind(this);

        super.setupToolBar();

        Bundle bundle = getIntent().getExtras();
        // Without extras the screen has nothing to show, so it closes.
        if (bundle == null) {
            finish();
            return;
        }

        mStationId = bundle.getString(ARG_STATION_ID);
        mPackage = bundle.getParcelable(ARG_LOCKER_PACKAGE);
        mLockers = bundle.getParcelableArrayList(ARG_LOCKER_LIST);

        toolbar.setTitle(String.format("%s", mPackage.getCategoryName()));

        // The total line is shown only in multiple mode, where several items can be chosen.
        totalView.setVisibility((mPackage.isMultiple()) ? View.VISIBLE : View.GONE);

        // Setup RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // Set adapter to the recycler view
        mAdapter = new LockerMenuAdapter(mPackage.getMenus(), mPackage.isMultiple());
        recyclerView.setAdapter(mAdapter);

        // One listener is set to match the mode; the adapter calls only the listener for its own
        // mode, so the other stays null.
        if (mPackage.isMultiple()) {
            // Set change listener
            mAdapter.setOnChangeListener(() -> {
                // Recomputed from the package after every picker change; %.2f rounds to two
                // places, so 7.5 shows as Total: RM 7.50.
                totalTextView.setText(String.format("Total: RM %.2f", mPackage.calculateTotalPrice()));
            });
        } else {
            // Set click listener
            mAdapter.setClickListener(this::onConfirm);
        }
    }

    /**
     * Reached from the confirm button in either mode, and straight after a row tap in single mode;
     * it forwards the same station, package and lockers.
     */
    @OnClick(R.id.btn_menu_confirm)
    public void onConfirm() {
        startActivity(LockerListActivity.newIntent(this, mStationId, mPackage, mLockers));
    }

    public static class LockerMenuAdapter extends RecyclerView.Adapter<LockerMenuAdapter.ViewHolder> {
        private List<LockerPackageMenu> menus;
        private QuantityChangedListener mOnChangeListener;
        private ItemClickListener mClickListener;
        /**
         * Fixed at construction; decides for each row whether the picker or the arrow is visible
         * and which listener is attached.
         */
        private boolean isMultiple;

        void setOnChangeListener(QuantityChangedListener listener) {
            this.mOnChangeListener = listener;
        }

        void setClickListener(ItemClickListener mClickListener) {
            this.mClickListener = mClickListener;
        }

        public LockerMenuAdapter(List<LockerPackageMenu> menus, boolean isMultiple) {
            this.menus = menus;
            this.isMultiple = isMultiple;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_locker_menu_cart, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final LockerPackageMenu menu = menus.get(position);

            // Rows with a positive quantity get the selected colour; any other quantity gets the
            // unselected one.
            holder.parentView.setBackgroundColor((menu.getQuantity() > 0) ?
                    holder.selectedColor :
                    holder.unselectedColor);

            // A null or empty URL shows the app logo; otherwise Picasso loads the image
            // asynchronously into the view.
            if (menu.getImageUrl() == null || menu.getImageUrl().equals("")) {
                holder.thumbnailImageView.setImageResource(R.drawable.logo);
            } else {
                Picasso.get().load(menu.getImageUrl()).into(holder.thumbnailImageView);
            }

            holder.nameTextView.setText(String.format("%s", menu.getMenu()));

            // Price and unit are joined with no space after the RM prefix, so any separator has to
            // come from the unit text.
            holder.priceTextView.setText(String.format("RM %s%s", menu.getPrice(), menu.getUnit()));

            holder.arrowImageView.setVisibility((isMultiple) ? View.GONE : View.VISIBLE);

            holder.quantityNumberPicker.setVisibility((isMultiple) ? View.VISIBLE : View.GONE);
            // The picker is set to the stored quantity in both modes, though it is visible only in
            // multiple mode.
            holder.quantityNumberPicker.setValue(menu.getQuantity());
            if (isMultiple) {
                // Writes the new value back to the menu item and recolours this row directly
                // instead of notifying the adapter, then asks the activity to refresh the total.
                holder.quantityNumberPicker.setValueChangedListener((value, action) -> {
                    // Fires when the quantity has been changed
                    menu.setQuantity(value);
                    // change the parentView color
                    holder.parentView.setBackgroundColor((menu.getQuantity() > 0) ?
                            holder.selectedColor :
                            holder.unselectedColor);
                    // Update the total price in the activity
                    mOnChangeListener.onChange();
                });
            } else {
                // Worked case: with menus A, B and C, tapping B drops all three to 0 and sets B to
                // 1. notifyDataSetChanged then rebinds every row, so only B shows the selected
                // colour before the activity confirms.
                holder.parentView.setOnClickListener(v -> {
                    // Reset every item's quantity
                    for (LockerPackageMenu m : menus) {
                        m.setQuantity(0);
                    }

                    // Select this item
                    menu.setQuantity(1);
                    notifyDataSetChanged();

                    // Send callback to parent activity
                    mClickListener.onItemClick();
                });
            }
        }

        @Override
        public int getItemCount() {
            return menus.size();
        }

        // stores and recycles views as they are scrolled off screen
        public static class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.v_parent)
            View parentView;
            @BindView(R.id.iv_menu)
            ImageView thumbnailImageView;
            @BindView(R.id.tv_menu_name)
            TextView nameTextView;
            @BindView(R.id.tv_menu_price)
            TextView priceTextView;
            @BindView(R.id.np_menu)
            NumberPicker quantityNumberPicker;
            @BindView(R.id.iv_arrow)
            ImageView arrowImageView;

            @BindColor(R.color.bg_selected)
            int selectedColor;
            @BindColor(R.color.bg_unselected)
            int unselectedColor;

            ViewHolder(View itemView) {
                super(itemView);

                ButterKnife.bind(this, itemView);
            }
        }
    }

    /**
     * Called after each picker change in multiple mode.
     */
    public interface QuantityChangedListener {
        void onChange();
    }

    /**
     * Called once per row tap in single mode, after the selection has been updated.
     */
    public interface ItemClickListener {
        void onItemClick();
    }
}
