/*
 * Collects a customer's name, phone, address, date and time and posts them as JSON to the
 * appointment endpoint. The launching intent carries the booking limits: the fewest days ahead,
 * the most months ahead, and the earliest and latest times as 12-hour strings. onCreate parses
 * those times once and starts a profile request that fills in name and phone. Both pickers read
 * and write one shared Calendar, selectedDt. The date picker is bounded by the day and month
 * limits, and the time picker refuses times outside the parsed window. Submit requires every
 * field, and each request shows the loading dialog on start and hides it on finish.
 */
package com.valtetro.wa.controller.dng;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputEditText;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valtetro.wa.R;
import com.valtetro.wa.model.ApiManager;
import com.valtetro.wa.model.mySQL.User;
import com.valtetro.wa.util.Util;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentActivity extends AppCompatActivity {

    public static final String TAG = "AppointmentActivity";

    /**
     * Intent extra keys written by newIntent and read in onCreate. A missing int extra reads as 0,
     * which turns that limit off.
     */
    public static final String ARG_MIN_DAY = "ARG_MIN_DAY";
    public static final String ARG_MAX_MON = "ARG_MAX_MON";
    public static final String MIN_TIME = "MIN_TIME";
    public static final String MAX_TIME = "MAX_TIME";

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.et_name)
    TextInputEditText nameTextView;
    @BindView(R.id.et_phone)
    TextInputEditText phoneTextView;
    @BindView(R.id.et_address)
    TextInputEditText addressTextView;
    @BindView(R.id.et_date)
    TextInputEditText dateTextView;
    @BindView(R.id.et_time)
    TextInputEditText timeTextView;

    /**
     * Earliest date as a count of days from today; 0 means no lower bound.
     */
    private int minDay;
    /**
     * Latest date as a count of months from today; 0 means no upper bound.
     */
    private int maxMonth;
    /**
     * Lowercased time limits, checked against "0" for "no limit" and shown as they are in the
     * out-of-range alert.
     */
    private String minTimeString;
    private String maxTimeString;

    /**
     * Parsed time limits. They are null when the string was "0" or would not parse, and null means
     * that side is not checked.
     */
    private Date minTime;
    private Date maxTime;

    /**
     * Starts at the current moment. The date callback sets year, month and day, and the time
     * callback sets hour and minute.
     */
    private Calendar selectedDt;

    private ProgressDialog mProgressDialog;

    /**
     * Callers must pass non-null times, because onCreate lowercases them without a null check.
     */
    public static Intent newIntent(Context packageContext, int minDay, int maxMonth, String minTime, String maxTime) {
        Intent intent = new Intent(packageContext, AppointmentActivity.class);
        intent.putExtra(ARG_MIN_DAY, minDay);
        intent.putExtra(ARG_MAX_MON, maxMonth);
        intent.putExtra(MIN_TIME, minTime);
        intent.putExtra(MAX_TIME, maxTime);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        mProgressDialog = Util.generateLoadingDialog(this);

        minDay = AppointmentActivity.this.getIntent().getIntExtra(ARG_MIN_DAY, 0);
        maxMonth = AppointmentActivity.this.getIntent().getIntExtra(ARG_MAX_MON, 0);
        minTimeString = AppointmentActivity.this.getIntent().getStringExtra(MIN_TIME).toLowerCase();
        maxTimeString = AppointmentActivity.this.getIntent().getStringExtra(MAX_TIME).toLowerCase();

        // Pattern is a 12-hour clock with seconds and an AM/PM marker, so 02:30:00 with the
        // afternoon marker parses as 14:30. Only the time of day is set, on the formatter's
        // default base day.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ssa");
        try {
            // Both parses share one try, so a bad minimum also skips the maximum and leaves both
            // limits unchecked; the error is only printed.
            if (!minTimeString.equals("0")) minTime = sdf.parse(minTimeString);
            if (!maxTimeString.equals("0")) maxTime = sdf.parse(maxTimeString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        selectedDt = Calendar.getInstance();

        fetchProfile();
    }

    @OnClick(R.id.et_date)
    public void onDateClicked() {
        // The picker opens on the current selection, which is today until a date is chosen.
        int mYear = selectedDt.get(Calendar.YEAR);
        int mMonth = selectedDt.get(Calendar.MONTH);
        int mDay = selectedDt.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                (view, year, monthOfYear, dayOfMonth) -> {
                    // Calendar months start at zero, so the text adds one and does not pad:
                    // monthOfYear 2 and day 5 in year Y show as Y-3-5.
                    selectedDt.set(year, monthOfYear, dayOfMonth);
                    dateTextView.setText(String.format("%s-%s-%s", year, monthOfYear + 1, dayOfMonth));
                }, mYear, mMonth, mDay);

        // With minDay 3, the earliest selectable moment is three days from now at the current time
        // of day.
        if (minDay != 0) {
            Calendar minCal = Calendar.getInstance();
            minCal.add(Calendar.DATE, minDay);
            datePickerDialog.getDatePicker().setMinDate(minCal.getTimeInMillis());
        }

        // With maxMonth 2, the latest selectable moment is two months from now.
        if (maxMonth != 0) {
            Calendar maxCal = Calendar.getInstance();
            maxCal.add(Calendar.MONTH, maxMonth);
            datePickerDialog.getDatePicker().setMaxDate(maxCal.getTimeInMillis());
        }

        datePickerDialog.show();
    }

    @OnClick(R.id.et_time)
    public void onTimeClicked() {
        int mHour = selectedDt.get(Calendar.HOUR_OF_DAY);
        int mMinute = selectedDt.get(Calendar.MINUTE);

        TimePickerDialog timePickerDialog = new TimePickerDialog(this,
                TimePickerDialog.THEME_HOLO_LIGHT,
                (view, hourOfDay, minute) -> {
                    // Parsing hour and minute alone puts the choice on the same base day as
                    // minTime and maxTime, so before and after compare only time of day. For
                    // example, 9 and 5 become 09:05.
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                    Date selectTime;
                    try {
                        selectTime = sdf.parse(hourOfDay + ":" + minute);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        return;
                    }


                    // Both limits are exclusive. With a minimum of 09:00:00am, 8:59 is refused and
                    // 9:00 is accepted; with a maximum of 06:00:00pm, 18:00 passes and 18:01 is
                    // refused.
                    if ((minTime != null && selectTime.before(minTime)) ||
                            (maxTime != null && selectTime.after(maxTime))) {
                        // The alert quotes the stored strings, so an unset side appears as 0.
                        Util.showFailAlert(this, "Opsss...", "Earliest time and latest time \n" +
                                "can be selected are \n" + minTimeString + " and " + maxTimeString);
                        return;
                    }

                    // The Calendar changes only after the check passes, so a refused time leaves
                    // the earlier choice in place.
                    selectedDt.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    selectedDt.set(Calendar.MINUTE, minute);

                    // Zero padding gives a fixed HH:mm:00 form; hour 9 and minute 5 show as
                    // 09:05:00.
                    String hour = hourOfDay < 10 ? "0" + hourOfDay : "" + hourOfDay;
                    String min = minute < 10 ? "0" + minute : "" + minute;
                    timeTextView.setText(String.format("%s:%s:00", hour, min));
                }, mHour, mMinute, true);
        timePickerDialog.show();
    }

    @OnClick(R.id.btn_submit)
    public void onSubmitClicked() {
        final String name = nameTextView.getText().toString().trim();
        final String phone = phoneTextView.getText().toString().trim();
        final String address = addressTextView.getText().toString().trim();
        final String date = dateTextView.getText().toString().trim();
        final String time = timeTextView.getText().toString().trim();
        // Fields are only checked for being non-empty. The date and time text comes from the
        // pickers, which write it only for accepted choices.
        if (name.isEmpty() || phone.isEmpty() || address.isEmpty() || date.isEmpty() || time.isEmpty()) {
            Toast.makeText(this, "Please fill in all information", Toast.LENGTH_LONG).show();
            return;
        }

        // Endpoint path added to the API base URL from resources.
        final String url = getString(R.string.api_url) + "appointment/make_appt.php";
        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("user_id", ApiManager.getUid());
            jsonParam.put("cust_name", name);
            jsonParam.put("cust_tel", phone);
            jsonParam.put("location", address);
            jsonParam.put("appt_date", date);
            jsonParam.put("appt_time", time);
            Log.i("http", jsonParam.toString());

            // The JSON text is posted as the UTF-8 request body with content type application/json.
            StringEntity se = new StringEntity(jsonParam.toString(), StandardCharsets.UTF_8);

            ApiManager.getAsyncHttpClient().post(this, url, se, "application/json",
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            // called before request is started
                            Log.i("http", url);
                            mProgressDialog.show();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                            // called when response HTTP status is "200 OK"
                            try {
                                String responseString = new String(response, StandardCharsets.UTF_8);
                                Log.i("http", "res: " + responseString);
                                JSONObject jsonObj = new JSONObject(responseString);
                                // A missing "result" counts as success, so only an explicit false
                                // shows the server message. A body of {"message":"ok"} gives the
                                // success alert.
                                if (!jsonObj.optBoolean("result", true)) {
                                    Util.showFailAlert(AppointmentActivity.this,
                                            "Sorry",
                                            jsonObj.optString("message", "Server error. Please try again later."),
                                            (dialog, which) -> AppointmentActivity.this.finish());
                                } else {
                                    // Every outcome of a submit ends with an alert whose button
                                    // finishes this screen.
                                    Util.showSuccessAlert(AppointmentActivity.this,
                                            "Success",
                                            jsonObj.optString("message", ""),
                                            (dialog, which) -> AppointmentActivity.this.finish());
                                }
                            } catch (JSONException e) {
                                // A body that is not valid JSON also ends in an alert that closes
                                // the screen.
                                Util.showFailAlert(AppointmentActivity.this,
                                        "Exception",
                                        e.getLocalizedMessage(),
                                        (dialog, which) -> AppointmentActivity.this.finish());
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                            // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                            // or "5XX", or when the request fails
                            Util.showFailAlert(AppointmentActivity.this,
                                    "Failed",
                                    e.getLocalizedMessage(),
                                    (dialog, which) -> AppointmentActivity.this.finish());
                        }

                        @Override
                        public void onFinish() {
                            // Completed the request (either success or failure)
                            super.onFinish();
                            // Runs after success and after failure, so the dialog shown in onStart
                            // is always hidden.
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                            }
                        }
                    });
        } catch (JSONException e) {
            // Only the JSON building can throw here. When it does, no request is sent and the
            // dialog is never shown.
            e.printStackTrace();
        }
    }

    private void fetchProfile() {
        // The user id is sent in the query string of a GET request.
        final String url = getString(R.string.api_url) + "user/profile.php?uid=" + ApiManager.getUid();
        ApiManager.getAsyncHttpClient().get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
                Log.i("http", url);
                mProgressDialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // called when response HTTP status is "200 OK"
                try {
                    String responseString = new String(response, StandardCharsets.UTF_8);
                    Log.i("http", "res: " + responseString);
                    JSONObject jsonObj = new JSONObject(responseString);
                    // A missing "result" again counts as success. The whole response is handed to
                    // User, and only name and phone are filled, so the user can still edit them.
                    if (jsonObj.optBoolean("result", true)) {
                        User user = new User(jsonObj);
                        nameTextView.setText(String.format("%s", user.getName()));
                        phoneTextView.setText(String.format("%s", user.getPhone()));
                    } else {
                        // Unlike submit, a failed profile load leaves the screen open, so the
                        // details can be typed by hand.
                        Util.showFailAlert(AppointmentActivity.this,
                                "Sorry",
                                jsonObj.optString("message", "Server error. Please try again later."));
                    }
                } catch (JSONException e) {
                    Util.showFailAlert(AppointmentActivity.this, "Exception", e.getLocalizedMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                // or "5XX", or when the request fails
                Util.showFailAlert(AppointmentActivity.this, "Failed", e.getLocalizedMessage());
            }

            @Override
            public void onFinish() {
                // Completed the request (either success or failure)
                super.onFinish();
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }
}
