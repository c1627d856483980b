/*
 * Collects a health check-in and posts it as JSON to the check-in endpoint. The check-in holds the
 * outlet from a deep link, name and phone prefilled from the user's profile, a temperature from
 * two number pickers, and device coordinates. onCreate sets up the pickers and asks for location
 * permission if needed. When opened with a Uri whose host matches the check-in resource, it reads
 * the outlet id and name and fetches the profile. Location is read in onResume and after
 * permission is granted. getLastLocation falls back to a single fresh update, and both paths set
 * lat and lng, which submit sends as they are at that moment.
 */
package com.valtetro.wa.controller.event;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.textfield.TextInputEditText;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valtetro.wa.R;
import com.valtetro.wa.model.ApiManager;
import com.valtetro.wa.model.mySQL.User;
import com.valtetro.wa.util.Util;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class CovidCheckInActivity extends AppCompatActivity implements NumberPicker.OnValueChangeListener {

  public static final String TAG = "CovidCheckInActivity";
  /**
   * Request code that ties requestPermissions to onRequestPermissionsResult.
   */
  private static final int PERMISSION_ID = 33;

  @BindView(R.id.toolbar) Toolbar toolbar;
  @BindView(R.id.et_covid_outlet) TextInputEditText etCovidOutlet;
  @BindView(R.id.et_covid_name) TextInputEditText etCovidName;
  @BindView(R.id.et_covid_phone) TextInputEditText etCovidPhone;
  @BindView(R.id.np_covid_temperature) NumberPicker npCovidTemperature;
  @BindView(R.id.np_covid_temp_decimal) NumberPicker npCovidTempDecimal;
  @BindView(R.id.btn_covid) Button btnCovid;
  @BindView(R.id.v_temperature) View temperatureView;

  private ProgressDialog mProgressDialog;
  private FusedLocationProviderClient mFusedLocationClient;
  /**
   * outletId comes only from the deep link; lat and lng stay null until a location callback sets
   * them.
   */
  private String outletId;
  private String lat;
  private String lng;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_covid_checkin);
    ButterKnife.bind(this);

    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    toolbar.setNavigationOnClickListener(v -> onBackPressed());

    mProgressDialog = Util.generateLoadingDialog(this);
    // Whole degrees run from 32 to 47 and start at 35, and tenths run from 0 to 9, so readings
    // span 32.0 to 47.9. With wrapping off, each wheel stops at its ends.
    npCovidTemperature.setMinValue(32);
    npCovidTemperature.setMaxValue(47);
    npCovidTemperature.setValue(35);
    npCovidTemperature.setWrapSelectorWheel(false);
    npCovidTemperature.setOnValueChangedListener(this);

    npCovidTempDecimal.setMinValue(0);
    npCovidTempDecimal.setMaxValue(9);
    npCovidTempDecimal.setWrapSelectorWheel(false);
    npCovidTempDecimal.setOnValueChangedListener(this);

    mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
    // Only asks here; the answer arrives in onRequestPermissionsResult, which then reads the
    // location.
    if (!checkPermissions()) requestPermissions();

    Uri data = getIntent().getData();
    if (data != null) {
      // Only a Uri whose host equals the check-in string resource is used; any other Uri leaves
      // the outlet blank and skips the profile fetch.
      if (data.getHost().equals(getResources().getString(R.string.qr_check_in))) {
        outletId = data.getQueryParameter("id");
        String outletName = data.getQueryParameter("outlet_name");
        etCovidOutlet.setText(String.format("%s", outletName));

        fetchProfile();
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Gets location on every start of and return to the screen, e.g. coming back from the location
    // settings opened by getLastLocation.
    if (checkPermissions()) {
      getLastLocation();
    }
  }

  // Handle runtime permissions
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Only the first result is checked; in the order requested, that is coarse location.
    if (requestCode == PERMISSION_ID
        && grantResults.length > 0
        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      getLastLocation();
    }
  }

  @Override
  public void onValueChange(NumberPicker numberPicker, int i, int i1) {
    // Both pickers share this listener and the value is read from the pickers, not the arguments.
    // For example, 37 and 5 give 37.5, which is not above 37.5 and stays normal, while 37 and 6
    // turn red.
    float temperature = (float) (npCovidTemperature.getValue()+npCovidTempDecimal.getValue()/10.0);
    if (temperature > 37.5) {
      temperatureView.setBackgroundColor(getResources().getColor(R.color.colorRed));
    } else {
      temperatureView.setBackgroundColor(getResources().getColor(R.color.colorNormal));
    }
  }

  @OnClick(R.id.btn_covid)
  public void onSubmitClicked() {
    String nameString = etCovidName.getText().toString().trim();
    String phoneString = etCovidPhone.getText().toString().trim();

    // Fields are trimmed first, so text of only spaces counts as empty.
    if (nameString.isEmpty() || phoneString.isEmpty()) {
      Toast.makeText(this, "Please fill in all information", Toast.LENGTH_LONG).show();
      return;
    }

    String url = getString(R.string.api_url)+"checkin/user_checkin.php";
    JSONObject json;
    StringEntity entity;
    try {
      json = new JSONObject();
      json.put("user_id", ApiManager.getUid());
      json.put("name", nameString);
      json.put("phone", phoneString);
      // Same whole-plus-tenths sum as onValueChange, sent as a number; the outlet id and the "lat,
      // lng" string are sent as they stand.
      double temperature = npCovidTemperature.getValue()+npCovidTempDecimal.getValue()/10.0;
      json.put("temperature", temperature);
      json.put("location", outletId);
      json.put("coordinate",lat+", "+lng);
      Log.i("http", json.toString());
      entity = new StringEntity(json.toString());
    } catch (JSONException | UnsupportedEncodingException e) {
      e.printStackTrace();
      return;
    }

    AsyncHttpClient client = ApiManager.getAsyncHttpClient();
    client.post(this, url, entity, "application/json", new AsyncHttpResponseHandler() {
      @Override
      public void onStart() {
        Log.i("http", url);
        mProgressDialog.show();
      }

      @Override
      public void onSuccess(int statusCode, Header[] headers, byte[] rawJsonResponse) {
        try {
          String response = new String(rawJsonResponse, StandardCharsets.UTF_8);
          Log.i("http", "res: "+response);
          JSONObject json = new JSONObject(response);
          // A reply without a result field counts as success; only an explicit false shows the
          // failure alert. Either alert closes the screen when dismissed.
          boolean result = json.optBoolean("result", true);
          if (!result) {
            Util.showFailAlert(CovidCheckInActivity.this, "Sorry",
                json.optString("message", "Server error. Please try again later."),
                (dialog, which) -> CovidCheckInActivity.this.finish());
          } else {
            Util.showSuccessAlert(CovidCheckInActivity.this, "Success", json.optString("message", ""),
                (dialog, which) -> CovidCheckInActivity.this.finish());
          }
        } catch (JSONException e) {
          // A reply that is not JSON also shows an alert and then closes the screen.
          Util.showFailAlert(CovidCheckInActivity.this, "Exception", e.getLocalizedMessage(),
              (dialog, which) -> CovidCheckInActivity.this.finish());
        }
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
        // A failed request or error status closes the screen once the alert is dismissed.
        Util.showFailAlert(CovidCheckInActivity.this, "Failed", e.getLocalizedMessage(),
            (dialog, which) -> CovidCheckInActivity.this.finish());
      }

      @Override
      public void onFinish() {
        super.onFinish();
        // onFinish runs after success or failure, so the loading dialog closes on both paths.
        if (mProgressDialog != null) mProgressDialog.dismiss();
      }
    });
  }

  private void fetchProfile() {
    // The user id is sent as a query parameter.
    String url = getString(R.string.api_url)+"user/profile.php?uid="+ApiManager.getUid();
    AsyncHttpClient client = ApiManager.getAsyncHttpClient();
    client.get(url, new AsyncHttpResponseHandler() {
      @Override
      public void onStart() {
        Log.i("http", url);
        mProgressDialog.show();
      }

      @Override
      public void onSuccess(int statusCode, Header[] headers, byte[] rawJsonResponse) {
        try {
          // Decoding by charset name can throw UnsupportedEncodingException, an IOException, which
          // is why the catch below includes IOException.
          String response = new String(rawJsonResponse, "UTF-8");
          Log.i("http", "res: "+response);
          JSONObject json = new JSONObject(response);
          boolean result = json.optBoolean("result", true);

          if (result) {
            // Fills name and phone from the profile reply; because the request is asynchronous,
            // this can overwrite text the user has already typed.
            User user = new User(json);
            etCovidName.setText(String.format("%s", user.getName()));
            etCovidPhone.setText(String.format("%s", user.getPhone()));

          } else {
            // Profile errors only show an alert; the screen stays open so the user can type the
            // details.
            Util.showFailAlert(CovidCheckInActivity.this, "Sorry",
                json.optString("message", "Server error. Please try again later."));
          }
        } catch (IOException | JSONException e) {
          Util.showFailAlert(CovidCheckInActivity.this, "Exception", e.getLocalizedMessage());
        }
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
        Util.showFailAlert(CovidCheckInActivity.this, "Failed", e.getLocalizedMessage());
      }

      @Override
      public void onFinish() {
        super.onFinish();
        if (mProgressDialog != null) mProgressDialog.dismiss();
      }
    });
  }

  // Use fused location
  @SuppressLint("MissingPermission")
  private void getLastLocation() {
    // check if permissions are given
    if (checkPermissions()) {
      // check if location is enabled
      if (isLocationEnabled()) {
        // The last known location can be null, for example when none is cached; then a single
        // fresh update is requested.
        mFusedLocationClient.getLastLocation().addOnCompleteListener(task -> {
          Location location = task.getResult();
          if (location == null) {
            requestNewLocationData();
          } else {
            lat = ""+location.getLatitude();
            lng = ""+location.getLongitude();
          }
        });
      } else {
        // With both location providers off, opens system location settings; onResume tries again
        // when the user comes back.
        Toast.makeText(this, "Turn on location", Toast.LENGTH_LONG).show();
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
      }
    } else {
      // if permissions aren't available,
      // request for permissions
      requestPermissions();
    }
  }

  @SuppressLint("MissingPermission")
  private void requestNewLocationData() {
    // High accuracy, with zero intervals and one update, so the callback fires once and the
    // request then stops.
    LocationRequest mLocationRequest = new LocationRequest();
    mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    mLocationRequest.setInterval(0);
    mLocationRequest.setFastestInterval(0);
    mLocationRequest.setNumUpdates(1);

    mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
    // Callbacks run on the looper of the calling thread.
    mFusedLocationClient.requestLocationUpdates(
        mLocationRequest, mLocationCallback, Looper.myLooper());
  }

  private LocationCallback mLocationCallback = new LocationCallback() {
    @Override
    public void onLocationResult(LocationResult locationResult) {
      Location mLastLocation = locationResult.getLastLocation();
      // Stores the coordinates as strings, the same format getLastLocation uses.
      lat = ""+mLastLocation.getLatitude();
      lng = ""+mLastLocation.getLongitude();
    }
  };

  /**
   * Both coarse and fine permission must be granted; if either is missing, the result is false.
   */
  private boolean checkPermissions() {
    return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
        == PackageManager.PERMISSION_GRANTED
        && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
            == PackageManager.PERMISSION_GRANTED;
  }

  private void requestPermissions() {
    ActivityCompat.requestPermissions(
        this,
        new String[] {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
        PERMISSION_ID);
  }

  /**
   * Either GPS or the network provider counts as location being on.
   */
  private boolean isLocationEnabled() {
    LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
  }

}
