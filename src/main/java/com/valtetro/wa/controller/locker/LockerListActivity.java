/*
 * Shows the lockers of one package at a station and hands the chosen locker on to payment.
 * newIntent packs the station id, package and locker list as extras, and onCreate reads them back.
 * onCreate then builds a vertical, divided list backed by LockerAdapter. It registers a click
 * listener that starts LockerPaymentActivity with the same station and package plus the tapped
 * locker. The adapter keeps the list it is given and reports row taps through ItemClickListener.
 */
package com.valtetro.wa.controller.locker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseActivity;
import com.valtetro.wa.model.mySQL.Locker;
import com.valtetro.wa.model.mySQL.LockerPackage;

import java.util.ArrayList;
import java.util.List;

/**
 * Locker List
 * - Display a list of lockers which belong to the selected package.
 */
public class LockerListActivity extends BaseActivity {

	private static final String TAG = "LockerListActivity";

	public static final String ARG_STATION_ID = "ARG_STATION_ID";
	public static final String ARG_LOCKER_PACKAGE = "ARG_LOCKER_PACKAGE";
	public static final String ARG_LOCKER_LIST = "ARG_LOCKER_LIST";

	@BindView(R.id.toolbar)
	Toolbar toolbar;
	@BindView(R.id.rv_locker)
	RecyclerView recyclerView;

	private String mStationId;
	private LockerPackage mPackage;
	private ArrayList<Locker> mLockers;

	private LockerAdapter mAdapter;

	/**
	 * The Intent for starting this activity
	 * @param context The context
	 * @param stationId The stationId
	 * @param lockerPackage The lockerPackage
	 * @param lockers The lockers
	 * @return Intent
	 */
	public static Intent newIntent(Context context, String stationId, LockerPackage lockerPackage, ArrayList<Locker> lockers) {
		Intent intent = new Intent(context, LockerListActivity.class);
		intent.putExtra(ARG_STATION_ID, stationId);
		intent.putExtra(ARG_LOCKER_PACKAGE, lockerPackage);
		// Lockers travel as a parcelable list, so Locker must be Parcelable; onCreate reads them
		// back under the same key with getParcelableArrayList.
		intent.putParcelableArrayListExtra(ARG_LOCKER_LIST, lockers);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_locker_list);
		ButterKnife.bind(this);
		super.setupToolBar();

		toolbar.setTitle("Lockers");

		// Get data from previous activity
		Bundle extras = getIntent().getExtras();
		// With no extras there is nothing to list, so the screen closes at once instead of
		// building the list.
		if (extras == null) {
			finish();
			return;
		}
		// These keys must match the ones newIntent writes, or the fields come back null.
		mStationId = extras.getString(ARG_STATION_ID);
		mPackage = extras.getParcelable(ARG_LOCKER_PACKAGE);
		mLockers = extras.getParcelableArrayList(ARG_LOCKER_LIST);

		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
		// The adapter keeps a reference to mLockers itself, not a copy of it.
		mAdapter = new LockerAdapter(mLockers);
		recyclerView.setAdapter(mAdapter);

		// Each row's click handler reads mClickListener when the tap happens, so setting the
		// listener after setAdapter still works as long as it is in place before the first tap.
		mAdapter.setClickListener(locker -> {
			startActivity(LockerPaymentActivity.newIntent(LockerListActivity.this, mStationId, mPackage, locker));
		});

	}

	// Click event listener
	public interface ItemClickListener {
		void onItemClick(Locker locker);
	}

	/**
	 * Maps each Locker in the list to a row_locker row showing its name. Taps on a row's container
	 * go to the listener set through setClickListener.
	 */
	public static class LockerAdapter extends RecyclerView.Adapter<LockerAdapter.ViewHolder> {

		public static class ViewHolder extends RecyclerView.ViewHolder {

			@BindView(R.id.tv_title)
			TextView nameTextView;
			@BindView(R.id.v_parent)
			View parent;

			ViewHolder(View itemView) {
				super(itemView);
				ButterKnife.bind(this, itemView);
			}
		}

		private List<Locker> lockers;
		private ItemClickListener mClickListener;

		public LockerAdapter(List<Locker> lockers) {
			this.lockers = lockers;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Create a new view
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_locker, parent, false);
			return new ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {

			final Locker locker = lockers.get(position);
			// Formatting with "%s" turns a null name into the text "null" instead of passing null
			// to setText.
			holder.nameTextView.setText(String.format("%s", locker.getName()));
			// The lambda captures the locker at this position, so a recycled holder gets a fresh
			// handler for its new locker on every bind.
			holder.parent.setOnClickListener(v -> mClickListener.onItemClick(locker));
		}

		@Override
		public int getItemCount() {
			return lockers.size();
		}

		void setClickListener(ItemClickListener itemClickListener) {
			this.mClickListener = itemClickListener;
		}
	}
}
