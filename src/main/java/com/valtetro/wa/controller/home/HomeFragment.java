/*
 * Drives the home tab: wallet balance, points, package pass status, a banner carousel and a
 * lucky-draw button with a badge. Banners load once when the view is created. The profile and
 * lucky-event settings reload on every resume, and the profile also reloads from the refresh
 * button. View creation also subscribes to the "general" messaging topic and uploads the device
 * token until a preference flag records success. A profile reporting a disabled account logs the
 * user out to the login screen. A server-sent modal is shown at most once per fragment instance.
 */
package com.valtetro.wa.controller.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindBool;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseFragment;
import com.valtetro.wa.controller.event.AngPaoSendActivity;
import com.valtetro.wa.controller.event.GifLuckyActivity;
import com.valtetro.wa.controller.login.LoginActivity;
import com.valtetro.wa.controller.valtetro.ValtetroSDK;
import com.valtetro.wa.controller.washup.HistoryListActivity;
import com.valtetro.wa.controller.washup.OngoingListActivity;
import com.valtetro.wa.model.ApiManager;
import com.valtetro.wa.model.mySQL.PackagePass;
import com.valtetro.wa.model.mySQL.User;
import com.valtetro.wa.util.Util;
import com.valtetro.wa.view.BannerViewPager;
import com.viewpagerindicator.CirclePageIndicator;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment {
	private static final String TAG = "HomeFragment";

	/**
	 * The demo bool resource decides whether the laundry section is visible.
	 */
	@BindBool(R.bool.demo)
	boolean isDemo;

	@BindView(R.id.tv_home_balance) TextView       balanceTextView;
	@BindView(R.id.tv_home_point)   TextView       pointTextView;
	@BindView(R.id.v_home_package)  LinearLayout   packageView;
	@BindView(R.id.tv_home_no_package) TextView    packageNoTextView;
	@BindView(R.id.tv_home_package_name) TextView  packageNameTextView;
	@BindView(R.id.tv_home_package_exp) TextView   packageExpireTextView;
	@BindView(R.id.tv_home_package_free_quick) TextView   packageQuickTextView;
	@BindView(R.id.tv_home_package_free_premium) TextView   packagePremiumTextView;
	@BindView(R.id.vp_home_banner) BannerViewPager bannerViewPager;
	@BindView(R.id.cpi_home_banner) CirclePageIndicator bannerPagerIndicator;
	@BindView(R.id.view_laundry) LinearLayout laundryContainer;
	@BindView(R.id.fab_lucky)   FloatingActionButton luckyFAB;
	@BindView(R.id.v_lucky_badge) View luckyBadgeView;

	private ImageSliderAdapter pagerAdapter;
	private ProgressDialog mProgressDialog;
	/**
	 * Guards showModal, because fetchLuckyEvent runs on every resume and would otherwise open the
	 * modal again each time.
	 */
	private boolean isModalShown = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, null);

		// The Unbinder is kept in the inherited unbinder field.
		unbinder = ButterKnife.bind(this, view);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mProgressDialog = Util.generateLoadingDialog(getActivity());

		laundryContainer.setVisibility(isDemo ? View.VISIBLE : View.GONE);

		pagerAdapter = new ImageSliderAdapter(getChildFragmentManager(), new ArrayList<>());
		// After the adapter is set, the page margin below is 5% of the screen width in integer
		// maths. For example, a 1080 px wide screen gives 1080 * 5 / 100 = 54 px.
		bannerViewPager.setAdapter(pagerAdapter);
		//get the screen height & width using DisplayMetrics
		DisplayMetrics metrics = view.getResources().getDisplayMetrics();
		//set pager margin according to screen dimensions
		bannerViewPager.setPageMargin(metrics.widthPixels * 5 / 100);

		//set pager indicator
		bannerPagerIndicator.setViewPager(bannerViewPager);

		// initialize value.
		balanceTextView.setText(getResources().getString(R.string.com_facebook_loading));
		// Both package views stay hidden until fetchProfile decides which one applies.
		packageNoTextView.setVisibility(View.GONE);
		packageView.setVisibility(View.GONE);

		// Banners are fetched only here, not on resume.
		fetchBanners();

		FirebaseMessaging.getInstance().subscribeToTopic("general");

		// save fcm token only while it is not stored yet.
		if (Util.retrievePreferenceBoolean(getActivity(), "FCM_TOKEN_IS_STORED") == false) {
			FirebaseInstanceId.getInstance().getInstanceId()
					.addOnCompleteListener(task -> {
						// If the token request fails, nothing is stored, so a later view creation
						// tries again.
						if (task.isSuccessful()) {
							String token = task.getResult().getToken();
							Log.d(TAG, "token: " + token);

							ValtetroSDK.getInstance().updateFCMToken(getActivity(), ApiManager.getUid(), "Member", token, (result, message, jsonResponse) -> {
								Util.storePreference(getActivity(), "FCM_TOKEN_IS_STORED", result);
							});
						}
					});
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Refetching on each resume keeps the balance, package and lucky button current after
		// returning from other screens.
		fetchProfile();
		fetchLuckyEvent();
	}

	@OnClick(R.id.btn_home_refresh)
	public void onRefreshClicked() {
		fetchProfile();
	}

	@OnClick(R.id.fab_lucky)
	public void onLuckyClicked() {
		startActivity(GifLuckyActivity.newIntent(getActivity()));
	}

	@OnClick(R.id.fab_angpao)
	public void onAngPaoClicked() {
		startActivity(new Intent(getActivity(), AngPaoSendActivity.class));
	}

	@OnClick(R.id.btn_ongoing)
	public void onGoingClicked() {
		startActivity(new Intent(getActivity(), OngoingListActivity.class));
	}

	@OnClick(R.id.btn_history)
	public void onHistoryClicked() {
		startActivity(new Intent(getActivity(), HistoryListActivity.class));
	}

	private void fetchProfile() {
		// The user id goes into the query string of a GET request.
		String url = getString(R.string.api_url) + "user/profile.php?uid=" + ApiManager.getUid();

		ApiManager.getAsyncHttpClient().get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				Log.i("http", url);
				mProgressDialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] rawJsonResponse) {
				try {
					String s = new String(rawJsonResponse, StandardCharsets.UTF_8);
					Log.i("http", "res: " + s);

					JSONObject obj = new JSONObject(s);
					// A missing "result" counts as success, as in the other requests here.
					if(obj.optBoolean("result", true)) {
						boolean accountStatus = obj.optBoolean("account_status", true);
						// A disabled account shows the server's status message. Dismissing it logs
						// out, opens login and finishes the host activity. The return skips every
						// view update below.
						if(!accountStatus) {
							String statusMessage = obj.optString("status_message", "Please contact support.");
							Util.showFailAlert(getActivity(), "Ops...", statusMessage, (dialog, which) -> {
								ApiManager.logout(getContext());
								Intent intent = new Intent(getActivity(), LoginActivity.class);
								startActivity(intent);
								getActivity().finish();
							});

							return;
						}

						User user = new User(obj);

						// update referral id.
						Util.storePreference(getActivity(), "PREF_REF_CODE", user.getCode());

						// update other user info.
						balanceTextView.setText(user.getWallet());
						pointTextView.setText(user.getPoint());

						// A missing "has_package" counts as false, which shows the server's
						// no-package message instead of the pass details.
						if (obj.optBoolean("has_package")) {
							packageNoTextView.setVisibility(View.GONE);
							packageView.setVisibility(View.VISIBLE);

							PackagePass pkg = new PackagePass(obj.optJSONObject("my_package"));

							packageNameTextView.setText(pkg.getName());
							packageExpireTextView.setText(pkg.getExpiredDate());
							packageQuickTextView.setText(pkg.getFreeP1Count());
							packagePremiumTextView.setText(pkg.getFreeP3Count());
						} else {
							String msg = obj.optString("no_package_msg");
							packageNoTextView.setText(msg);
							packageNoTextView.setVisibility(View.VISIBLE);
							packageView.setVisibility(View.GONE);
						}
					} else {
						// Unlike FnBsActivity, an error result leaves the fragment open with the
						// previous values.
						String errMsg = obj.optString("message", "Server error. Please try again later.");
						Util.showFailAlert(getActivity(), "Sorry", errMsg);
					}
				} catch (JSONException e) {
					Util.showFailAlert(getActivity(), "Exception", e.getLocalizedMessage());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] rawJsonResponse, Throwable e) {
				Util.showFailAlert(getActivity(), "Failed", e.getLocalizedMessage());
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// The loading dialog shown in onStart is dismissed after success and failure
				// alike.
				if(mProgressDialog != null)
					mProgressDialog.dismiss();
			}
		});
	}

	private void fetchBanners() {
		String url = getString(R.string.api_url) + "banner/app_banner.php";

		ApiManager.getAsyncHttpClient().get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				Log.i("http", url);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] rawJsonResponse) {
				try {
					String s = new String(rawJsonResponse, StandardCharsets.UTF_8);
					Log.i("http", "res: " + s);

					List<String> images = new ArrayList<>();
					JSONObject jsonObject = new JSONObject(s);
					// A missing "banner" array or "banner_src" field throws; the error is only
					// printed, and the carousel keeps its earlier images.
					JSONArray jsonArray = jsonObject.getJSONArray("banner");

					for(int i = 0; i < jsonArray.length(); i++) {
						JSONObject obj = jsonArray.getJSONObject(i);
						images.add(obj.getString("banner_src"));
					}

					// The adapter is told explicitly that its image list changed, so the pager
					// rebuilds its pages.
					pagerAdapter.setImages(images);
					pagerAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] rawJsonResponse, Throwable throwable) {
				// Banner failures are only printed; the user sees no alert.
				System.out.println(throwable.getMessage());
			}
		});
	}

	public void fetchLuckyEvent() {
		String url = getString(R.string.api_url) + "general/general_settings.php";

		try {
			JSONObject json = new JSONObject();
			// The body is {"user_id": uid}, sent as JSON by POST.
			json.put("user_id", ApiManager.getUid());

			Log.i("http", json.toString());
			StringEntity stringEntity = new StringEntity(json.toString());

			ApiManager.getAsyncHttpClient().post(getActivity(), url, stringEntity, "application/json", new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					Log.i("http", url);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] rawJsonResponse) {
					try {
						String s = new String(rawJsonResponse, StandardCharsets.UTF_8);
						Log.i("http", "res: " + s);

						JSONObject jsonObject = new JSONObject(s);
						if(jsonObject.optBoolean("result", true)) {
							// "display" defaults to true and "chance" to 0. The badge shows only
							// when the button shows and chance is non-zero. For example, display
							// true with chance 3 shows both, and chance 0 shows only the button.
							boolean isDisplayHome = jsonObject.optBoolean("display", true);
							int chance = jsonObject.optInt("chance", 0);

							luckyFAB.setVisibility(isDisplayHome ? View.VISIBLE : View.GONE);
							luckyBadgeView.setVisibility(isDisplayHome && chance != 0 ? View.VISIBLE : View.GONE);

							// The modal is optional. Its bg, title and body strings go to
							// showModal when it is present.
							JSONObject jsonModal = jsonObject.optJSONObject("modal");
							if(jsonModal != null) {
								showModal(jsonModal.optString("bg"), jsonModal.optString("title"), jsonModal.optString("body"));
							}
						}
					} catch (JSONException e) {
					}
				}

				// Network failures, like the parse errors above, are ignored, so the button and
				// badge keep their previous visibility.
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] rawJsonResponse, Throwable e) {
				}
			});
		} catch (JSONException | UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private void showModal(String bg, String title, String body) {
		// Only the first modal per fragment instance is shown; a recreated fragment starts with
		// the flag cleared.
		if(isModalShown)
			return;

		isModalShown = true;

		// The dialog is attached to the host activity's fragment manager under the tag "modal".
		FragmentManager fm = getActivity().getSupportFragmentManager();
		ModalDialog fragment = ModalDialog.newInstance(bg, title, body);
		fragment.show(fm, "modal");
	}

}
