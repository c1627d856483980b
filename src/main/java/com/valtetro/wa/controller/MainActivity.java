/*
 * Builds the main screen once its views are bound: onCreate wires the toolbar to the drawer, tints
 * and shows or hides the PocketBiz entry, asks for permissions, hooks the bottom navigation and,
 * on a fresh start only, shows HomeFragment and opens the screen a notification asked for. Drawer
 * taps go through onNavigationItemSelected, which closes the drawer and starts one activity per
 * entry. onBackPressed closes an open drawer before leaving, and newIntent with notification data
 * is how callers pass the data type to onCreate.
 */
package com.valtetro.wa.controller;

import android.Manifest.permission;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindBool;
import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.valtetro.wa.R;
import com.valtetro.wa.controller.dev.FcmActivity;
import com.valtetro.wa.controller.dng.ApptOverviewActivity;
import com.valtetro.wa.controller.event.MembershipActivity;
import com.valtetro.wa.controller.event.PackagePassActivity;
import com.valtetro.wa.controller.event.ReferActivity;
import com.valtetro.wa.controller.event.ShakeWinActivity;
import com.valtetro.wa.controller.home.HomeFragment;
import com.valtetro.wa.controller.home.MyQRCodeActivity;
import com.valtetro.wa.controller.home.NameCardActivity;
import com.valtetro.wa.controller.home.ProfileActivity;
import com.valtetro.wa.controller.home.TopUpActivity;
import com.valtetro.wa.controller.home.TransactionListActivity;
import com.valtetro.wa.controller.investor.PocketBizActivity;
import com.valtetro.wa.controller.locker.LockerDnGHistoryActivity;
import com.valtetro.wa.controller.login.LoginActivity;
import com.valtetro.wa.controller.news.NewsActivity;
import com.valtetro.wa.controller.valtetro.RewardsActivity;
import com.valtetro.wa.controller.washup.HistoryListActivity;
import com.valtetro.wa.controller.washup.OngoingListActivity;
import com.valtetro.wa.model.ApiManager;
import com.valtetro.wa.util.Util;

/**
 * Main shell: the home tab in the container, a bottom navigation to the QR scanner, and a drawer
 * to the screens that nothing else opens. The PocketBiz entry shows for investors only.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Extra keys for the notification data that newIntent puts on the intent.
     */
    private static final String ARG_FCM_DATA_TYPE = "ARG_FCM_DATA_TYPE";
    private static final String ARG_FCM_ID = "ARG_FCM_ID";
    /**
     * Request code for the permission request made in onCreate.
     */
    private static final int REQUEST_CAMERA = 1;

    @BindView(R.id.drawer_layout) DrawerLayout drawer;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.nav_view) NavigationView navigationView;
    @BindView(R.id.bnv_home) BottomNavigationView mBottomNav;
    @BindBool(R.bool.demo) boolean isDemo;
    @BindColor(R.color.primary_investor) int investorColor;

    public static Intent newIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    /**
     * Adds the notification's data type and id; onCreate reads the type on a fresh start to pick
     * the screen to open.
     */
    public static Intent newIntent(Context context, String fcmDataType, String fcmId) {
        Intent intent = newIntent(context);
        intent.putExtra(ARG_FCM_DATA_TYPE, fcmDataType);
        intent.putExtra(ARG_FCM_ID, fcmId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding must come before the toolbar and drawer are used below, since the fields stay
        // null until then.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        // The toggle draws the drawer icon on the toolbar and listens to the drawer; syncState
        // then matches the icon to whether the drawer is open, e.g. after a restore.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);

        // The span covers index 0 to the title's length, so the whole entry takes investorColor;
        // the entry shows only when the stored PREF_IS_INVESTOR preference is true.
        MenuItem pocketBiz = navigationView.getMenu().findItem(R.id.nav_pocket_biz);
        SpannableString title = new SpannableString(pocketBiz.getTitle());
        title.setSpan(new ForegroundColorSpan(investorColor), 0, title.length(), 0);
        pocketBiz.setTitle(title);
        pocketBiz.setVisible(Util.retrievePreferenceBoolean(this, "PREF_IS_INVESTOR"));

        // The QR scanner of the bottom navigation needs the camera; a finished dryer posts a notification.
        if (ActivityCompat.checkSelfPermission(this, permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Both permissions go in one request under REQUEST_CAMERA.
            ActivityCompat.requestPermissions(this, new String[] {permission.CAMERA, permission.POST_NOTIFICATIONS}, REQUEST_CAMERA);
        }

        // Returning false for the scan item opens the scanner without marking that item selected,
        // so the current tab stays highlighted; any other item is accepted and selected.
        mBottomNav.setOnNavigationItemSelectedListener(item -> {
            if (item.getItemId() == R.id.nav_scan) {
                startActivity(new Intent(this, QRScannerActivity.class));
                return false;
            }
            return true;
        });

        // A null state means a fresh start: after a recreate the fragment manager restores
        // HomeFragment itself, and the notification screen is not opened a second time.
        if (savedInstanceState == null) {
            Util.showFragment(this, new HomeFragment());
            openFcmTarget(getIntent().getStringExtra(ARG_FCM_DATA_TYPE));
        }
    }

    /** A notification's data type names the screen to open, as news items do. */
    private void openFcmTarget(String fcmDataType) {
        // A launch without notification data opens nothing extra.
        if (fcmDataType == null) {
            return;
        }
        // Only the exact data type voucher opens RewardsActivity; every other non-null type, e.g.
        // news or an unknown one, opens NewsActivity.
        startActivity(new Intent(this, "voucher".equals(fcmDataType) ? RewardsActivity.class : NewsActivity.class));
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The drawer closes first for every entry, logout included.
        drawer.closeDrawer(GravityCompat.START);
        int id = item.getItemId();
        if (id == R.id.nav_logout) {
            // Logout clears the session before the login screen starts, and finish removes this
            // activity so back cannot return to it.
            ApiManager.logout(getApplicationContext());
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return true;
        }
        // Ids are checked in order; an id that matches none of these entries falls through to
        // FcmActivity.
        Class<?> screen =
                id == R.id.nav_profile ? ProfileActivity.class
                : id == R.id.nav_my_qr ? MyQRCodeActivity.class
                : id == R.id.nav_name_cards ? NameCardActivity.class
                : id == R.id.nav_top_up ? TopUpActivity.class
                : id == R.id.nav_transactions ? TransactionListActivity.class
                : id == R.id.nav_ongoing ? OngoingListActivity.class
                : id == R.id.nav_history ? HistoryListActivity.class
                : id == R.id.nav_dng_history ? LockerDnGHistoryActivity.class
                : id == R.id.nav_appointment ? ApptOverviewActivity.class
                : id == R.id.nav_package ? PackagePassActivity.class
                : id == R.id.nav_rewards ? RewardsActivity.class
                : id == R.id.nav_news ? NewsActivity.class
                : id == R.id.nav_shake ? ShakeWinActivity.class
                : id == R.id.nav_membership ? MembershipActivity.class
                : id == R.id.nav_refer ? ReferActivity.class
                : id == R.id.nav_pocket_biz ? PocketBizActivity.class
                : FcmActivity.class;
        startActivity(new Intent(this, screen));
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only leaves the activity when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
