/*
 * Handles the link of a scanned non-Octopus machine as a chain of asynchronous reads. onCreate
 * takes id and level from the link, fetchMachineInfo reads the machine's appInfo once from the
 * second Realtime Database, and fetchRole then reads the member document in Firestore to choose
 * the role before showing the dryer or washer fragment. Once payment succeeds, onPaymentSuccess
 * replaces that fragment with the start fragment for the paid minutes. The id and level fields
 * carry the link's values through these callbacks, and the progress bar stays visible from the
 * first read until the second one ends or a read fails.
 */
package com.valtetro.wa.controller.washup;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.Timestamp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.valtetro.wa.R;
import com.valtetro.wa.model.ApiManager;
import com.valtetro.wa.model.firebase.MachineInfo;
import com.valtetro.wa.util.FireUtils;
import com.valtetro.wa.util.Util;

import java.util.Date;

/**
 * Opened by a scanned non-Octopus machine (valtetro://washer?id=<id>, with &level=upper|lower for
 * a stacked dryer). It reads the machine's appInfo and the user's package, shows the washer or
 * dryer fragment, and after payment the start fragment.
 */
public class NonOctopusActivity extends AppCompatActivity implements NonOctopusPaymentFragment.OnFragmentInteractionListener {

  /**
   * Set only from the link; level is null when the link has no level parameter, and that null
   * reaches the dryer fragment and onPaymentSuccess.
   */
  private String id, level;

  @BindView(R.id.toolbar)
  Toolbar mToolBar;
  @BindView(R.id.pb_machine_loading)
  ProgressBar mLoadingProgressBar;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_machine);
    ButterKnife.bind(this);

    setSupportActionBar(mToolBar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    mToolBar.setNavigationOnClickListener((v) -> onBackPressed());

    Uri data = getIntent().getData();
    // With no link or another host, id stays null and nothing is fetched, so this code shows no
    // fragment.
    if (data != null && getString(R.string.qr_scan_non_oct).equals(data.getHost())) {
      id = data.getQueryParameter("id");
      level = data.getQueryParameter("level");
      fetchMachineInfo();
    }
  }

  // NonOctopusPaymentFragment.OnFragmentInteractionListener
  @Override
  public void onPaymentSuccess(double minute) {
    // A stacked dryer starts its own level, e.g. "upperStart", like its "upperLow" commands.
    Util.showFragment(this, NonOctopusStartFragment.newInstance(id, level == null ? "start" : level + "Start", minute));
  }

  private void fetchMachineInfo() {
    mLoadingProgressBar.setVisibility(View.VISIBLE);
    FireUtils.getNonOctDatabase().getReference("machines").child(id).child("appInfo")
        .addListenerForSingleValueEvent(new ValueEventListener() {
          @Override
          public void onDataChange(DataSnapshot snapshot) {
            MachineInfo info = snapshot.getValue(MachineInfo.class);
            // A missing appInfo node reads as null. The alert has a listener, so showAlert makes
            // it not cancelable, and its OK is the only way out; OK closes the screen.
            if (info == null) {
              mLoadingProgressBar.setVisibility(View.GONE);
              Util.showFailAlert(NonOctopusActivity.this, "Sorry", "This machine is not found.", (dialog, which) -> finish());
            } else {
              fetchRole(info);
            }
          }

          @Override
          public void onCancelled(DatabaseError error) {
            // A refused read takes the same path as a missing machine, with the database's message
            // shown.
            mLoadingProgressBar.setVisibility(View.GONE);
            Util.showFailAlert(NonOctopusActivity.this, "Failed", error.getMessage(), (dialog, which) -> finish());
          }
        });
  }

  /**
   * The role (ApiManager.PACKAGE_*) names the price fields and decides the free washes: the
   * package of members/<uid> (model.firebase.Member) while it has not expired, else "non".
   */
  private void fetchRole(MachineInfo info) {
    FirebaseFirestore.getInstance().collection("members").document(ApiManager.getUid()).get()
        .addOnCompleteListener(task -> {
          // Hidden before the role is worked out, so it goes away whether the Firestore read
          // succeeded or failed.
          mLoadingProgressBar.setVisibility(View.GONE);
          // A failed read counts as no member, which gives PACKAGE_NON, so the user is priced as
          // non-member instead of being blocked.
          DocumentSnapshot member = task.isSuccessful() ? task.getResult() : null;
          Timestamp expire = member == null ? null : member.getTimestamp("packageExpire");
          // Example: a packageName with a packageExpire before now gives PACKAGE_NON. With no
          // packageExpire at all, the package counts as unexpired and its name is used.
          String role = member == null || member.getString("packageName") == null
              || (expire != null && expire.toDate().before(new Date()))
              ? ApiManager.PACKAGE_NON : member.getString("packageName");

          // Any other machineType, null included, opens the washer fragment, which is given no
          // level.
          if ("dryer".equals(info.getMachineType())) {
            Util.showFragment(this, NonOctopusDryerFragment.newInstance(id, level, info, role));
          } else {
            Util.showFragment(this, NonOctopusWasherFragment.newInstance(id, info, role));
          }
        });
  }
}
