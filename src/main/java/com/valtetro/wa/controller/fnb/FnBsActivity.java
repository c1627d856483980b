/*
 * Shows a merchant's food and beverage products, opened from a link URI that carries either plain
 * merchant, code and outlet ids or a JSON-encoded prefilled order. Either way, the ids are handed
 * to the FnBCartManager singleton and kept in fields. The same ids are posted to the merchant
 * product endpoint, and the returned items fill a two-column grid. Tapping an item opens its
 * detail screen, and the cart menu opens the cart. For a JSON order link, the activity starts the
 * fetch, jumps straight to the cart and finishes itself. A server error, a failed request or an
 * unparseable response shows an alert that closes the activity when dismissed.
 */
package com.valtetro.wa.controller.fnb;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valtetro.wa.R;
import com.valtetro.wa.model.ApiManager;
import com.valtetro.wa.model.mySQL.FnB;
import com.valtetro.wa.model.mySQL.FnBsOrder;
import com.valtetro.wa.util.GridSpacingItemDecoration;
import com.valtetro.wa.util.Util;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FnBsActivity extends AppCompatActivity {
	public static final String TAG  = "FnBsActivity";

	/**
	 * These three views are filled by ButterKnife.bind in onCreate, through the generated
	 * FnBsActivity_ViewBinding class.
	 */
	@BindView(R.id.toolbar)             Toolbar toolbar;
	@BindView(R.id.rv_fnb)              RecyclerView mRecyclerView;
	@BindView(R.id.sr_fnb)              SwipeRefreshLayout mSwpieRefresh;

	/**
	 * The merchant id, code and outlet id are set once in onCreate from the link. Swipe refresh,
	 * item taps and the cart menu reuse them.
	 */
	private String mMerchantId;
	private String mMerchantCode;
	private String mOutletId;
	/**
	 * The adapter is only created when the intent carries link data.
	 */
	private FnBAdapter mAdapter;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_fnb);

		// Binding must follow setContentView, because the binder searches the window's decor view
		// for the ids.
		ButterKnife.bind(this);

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationOnClickListener(view -> onBackPressed());

		mProgressDialog = Util.generateLoadingDialog(this);

		// All list setup below runs only when the activity was opened with a data URI; otherwise
		// the screen keeps the empty bound views.
		Uri appLinkData = getIntent().getData();
		if(appLinkData != null) {
			// The cart manager is initialised before setIds or setPrefOrder is called on it.
			FnBCartManager.getInstance().init(this);

			String jsonString = appLinkData.getQueryParameter("json");
			Log.d(TAG, "jsonString: " + jsonString);
			// A link without a "json" parameter names the merchant directly through "id",
			// "outlet_id" and "code". A link with one carries a whole order that supplies those
			// ids.
			if(jsonString == null) {
				mMerchantId = appLinkData.getQueryParameter("id");
				mOutletId = appLinkData.getQueryParameter("outlet_id");
				mMerchantCode = appLinkData.getQueryParameter("code");
				FnBCartManager.getInstance().setIds(mMerchantId, mMerchantCode, mOutletId);
			} else {
				try {
					// Malformed order JSON ends up in the catch below. Its return skips the
					// adapter, the refresh listener and the fetch, so the alert's dismissal just
					// closes the screen.
					FnBsOrder prefOrder = new FnBsOrder(new JSONObject(jsonString));

					FnBCartManager.getInstance().setPrefOrder(prefOrder);
					mMerchantId = prefOrder.getMerchantId();
					mMerchantCode = prefOrder.getMerchantCode();
					mOutletId = prefOrder.getOutletId();
				} catch (JSONException e) {
					Util.showWarningAlert(this, "Please ask staff to regenerate order QR code.", e.getLocalizedMessage(), (dialogInterface, i) -> {
						finish();
					});
					return;
				}
			}

			// The grid starts empty and is filled when fetchProducts succeeds.
			mAdapter = new FnBAdapter(new ArrayList<>());
			mAdapter.setClickListener(fnB -> {
				startActivity(FnBDetailActivity.newIntent(FnBsActivity.this, fnB, mMerchantId));
			});
			// The span count of 2 here and in the spacing decoration must match so the 8.0F gaps
			// line up with the columns.
			mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
			mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 8.0F, true));
			mRecyclerView.setAdapter(mAdapter);

			// The swipe spinner is cleared at once, because the progress dialog shown by
			// fetchProducts takes its place.
			mSwpieRefresh.setOnRefreshListener(() -> {
				mSwpieRefresh.setRefreshing(false);
				fetchProducts(mMerchantId, mMerchantCode, mOutletId);
			});

			fetchProducts(mMerchantId, mMerchantCode, mOutletId);
			// For an order link, the cart screen opens with the preloaded order right after the
			// fetch is issued, and this activity finishes.
			if(jsonString != null) {
				startActivity(FnBCartActivity.newIntent(FnBsActivity.this, mMerchantId));
				finish();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_fnb_cart, menu);
		// The menu's cart icon is replaced with a white material shopping-cart drawable sized for
		// the action bar.
		menu.findItem(R.id.action_cart).setIcon(
				new IconicsDrawable(this, GoogleMaterial.Icon.gmd_shopping_cart)
						.actionBar()
						.color(Color.WHITE));

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Both the badged and the plain cart item ids lead to the same cart screen for the current
		// merchant.
		if(item.getItemId() == R.id.action_badged_cart || item.getItemId() == R.id.action_cart) {
			startActivity(FnBCartActivity.newIntent(FnBsActivity.this, mMerchantId));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Posts a body like {"crew_id":"12","code":"AB","outlet_id":"3"}. The merchant id goes under
	 * the key "crew_id". Null ids are omitted, because JSONObject.put with a null value removes
	 * the key.
	 */
	private void fetchProducts(String mid, String mcode, String oid) {
		String url = getString(R.string.api_url) + "crew/merchant_product.php";

		try {
			JSONObject json = new JSONObject();
			json.put("crew_id", mid);
			json.put("code", mcode);
			json.put("outlet_id", oid);

			Log.i("http", json.toString());

			// StringEntity can throw UnsupportedEncodingException, which is caught together with
			// JSONException at the end of the method.
			StringEntity stringEntity = new StringEntity(json.toString());

			ApiManager.getAsyncHttpClient().post(this, url, stringEntity, "application/json", new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					Log.i("http", url);
					// The dialog shown here is dismissed in onFinish, whatever the outcome.
					mProgressDialog.show();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] rawJsonResponse) {
					try {
						String s = new String(rawJsonResponse, StandardCharsets.UTF_8);
						Log.i("http", "res: " + s);

						JSONObject jsonObject = new JSONObject(s);
						// A missing "result" counts as success. Only an explicit false shows the
						// server's message, or a default one, before closing.
						if(!jsonObject.optBoolean("result", true)) {
							String errMsg = jsonObject.optString("message", "Server error. Please try again later.");
							Util.showFailAlert(FnBsActivity.this, "Sorry", errMsg, (dialogInterface, i) -> {
								FnBsActivity.this.finish();
							});
						} else {
							List<FnB> items = new ArrayList<>();
							JSONArray jsonArray = jsonObject.optJSONArray("items");
							// A missing "items" array yields an empty grid. An element that is not
							// an object throws JSONException, which leads to the alert below.
							for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
								JSONObject item = jsonArray.getJSONObject(i);
								items.add(new FnB(item));
							}
							// The grid is replaced with the new list as a whole; no items are
							// merged.
							mAdapter.setFnBs(items);
						}
					} catch (JSONException e) {
						Util.showFailAlert(FnBsActivity.this, "Exception", e.getLocalizedMessage(), (dialogInterface, i) -> {
							FnBsActivity.this.finish();
						});
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] rawJsonResponse, Throwable e) {
					// A transport or HTTP failure also closes the activity once the alert is
					// dismissed.
					Util.showFailAlert(FnBsActivity.this, "Failed", e.getLocalizedMessage(), (dialogInterface, i) -> {
						FnBsActivity.this.finish();
					});
				}

				@Override
				public void onFinish() {
					super.onFinish();
					if (mProgressDialog != null)
						mProgressDialog.dismiss();
				}
			});
		} catch (JSONException | UnsupportedEncodingException e) {
			e.printStackTrace();
			// This alert has no dismiss callback, so unlike the response errors the activity stays
			// open.
			Util.showFailAlert(FnBsActivity.this, "JSONException", e.getLocalizedMessage());
		}
	}

	/**
	 * Shows each product as a grid cell and forwards taps to the listener set by onCreate.
	 */
	static class FnBAdapter extends RecyclerView.Adapter<ViewHolder> {
		private List<FnB> mFnBs;
		private ItemClickListener mClickListener;

		void setClickListener(ItemClickListener itemClickListener) {
			mClickListener = itemClickListener;
		}

		public FnBAdapter(List<FnB> fnbs) {
			mFnBs = fnbs;
		}

		/**
		 * The given list reference is stored, not copied, and every cell is redrawn.
		 */
		public void setFnBs(List<FnB> fnbs) {
			mFnBs = fnbs;
			notifyDataSetChanged();
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			Context context = parent.getContext();
			LayoutInflater inflater = LayoutInflater.from(context);

			View itemView = inflater.inflate(R.layout.item_fnb, parent, false);

			return new ViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(ViewHolder viewHolder, int position) {
			final FnB item = mFnBs.get(position);

			// A null or empty image source falls back to a local drawable. The else branch also
			// overwrites whatever image a recycled holder still shows.
			if(item.getImageSrc() != null && !item.getImageSrc().equals("")) {
				Picasso.get()
						.load(item.getImageSrc())
						.into(viewHolder.thumbnailImageView);
			} else {
				viewHolder.thumbnailImageView.setImageResource(R.drawable.splash_background);
			}

			// Formatting with %s turns a null name into the text "null" rather than throwing.
			viewHolder.titleTextView.setText(String.format("%s", item.getName()));
			viewHolder.priceTextView.setText(String.format("RM %s", item.getPrice()));
			// The click target is the v_on_select view, not the cell root. The listener must be
			// set before any tap; onCreate sets it right after constructing the adapter.
			viewHolder.parent.setOnClickListener(view -> mClickListener.onItemClick(item));
		}

		@Override
		public int getItemCount() {
			return mFnBs.size();
		}
	}

	/**
	 * Looks up the four child views once per cell so that binding does not repeat findViewById.
	 */
	static class ViewHolder extends RecyclerView.ViewHolder {
		public  ImageView thumbnailImageView;
		public  TextView  titleTextView;
		public  TextView  priceTextView;
		public  View      parent;

		public ViewHolder(View itemView) {
			super(itemView);

			parent = itemView.findViewById(R.id.v_on_select);
			thumbnailImageView = itemView.findViewById(R.id.iv_thumbnail);
			titleTextView = itemView.findViewById(R.id.tv_title);
			priceTextView = itemView.findViewById(R.id.tv_price);
		}
	}

	/**
	 * Receives the product whose cell was tapped.
	 */
	public interface ItemClickListener {
		void onItemClick(FnB fnB);
	}
}
