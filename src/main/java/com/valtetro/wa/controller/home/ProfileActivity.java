/*
 * Shows and edits the signed-in user's profile through the HTTP API at R.string.api_url, and
 * offers logout. onCreate loads the profile with a GET keyed by ApiManager's uid and fills the
 * name, email and birth-date fields. The update button posts those fields' current text back as
 * JSON. Both requests share one loading dialog, shown in onStart and dismissed in onFinish, and
 * report results through Util alerts.
 */
package com.valtetro.wa.controller.home;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valtetro.wa.R;
import com.valtetro.wa.controller.login.LoginActivity;
import com.valtetro.wa.model.ApiManager;
import com.valtetro.wa.model.mySQL.User;
import com.valtetro.wa.util.Util;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends AppCompatActivity {
    public static final String TAG = "ProfileActivity";

    /**
     * Built once in onCreate before fetchProfile runs, so no request callback finds it unset.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Set only by the date picker callback.
     */
    private Date mDob;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_profile_avatar)
    ImageView avatarImageView;
    @BindView(R.id.et_profile_name)
    EditText nameEditText;
    @BindView(R.id.et_profile_email)
    EditText emailEditText;
    @BindView(R.id.et_profile_dob)
    EditText dobEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener((View v) -> {
            onBackPressed();
        });

        mProgressDialog = Util.generateLoadingDialog(this);

        // Called last, after binding, so the fields exist when the reply fills them.
        fetchProfile();
    }

    @OnClick(R.id.et_profile_dob)
    public void onDobClicked() {
        // The picker opens on today's date, not on the date already in the field.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(
                this,
                (DatePicker view, int pickedYear, int pickedMonth, int dayOfMonth) -> {
                    // DatePicker months start at zero, hence the +1; nothing is zero-padded, so 5
                    // January 2000 shows as 2000-1-5.
                    dobEditText.setText(
                            String.format("%s-%s-%s", pickedYear, pickedMonth+1, dayOfMonth)
                    );

                    Calendar dobCal = Calendar.getInstance();
                    // set changes only the date; the time of day stays at the moment the date was
                    // picked.
                    dobCal.set(pickedYear, pickedMonth, dayOfMonth);
                    mDob = dobCal.getTime();
                },
                year,
                month,
                day
        );
        dialog.show();
    }

    @OnClick(R.id.btn_profile_update)
    public void onUpdateClicked() {
        mProgressDialog.show();

        // The body carries the uid plus the three fields' text exactly as typed, so an empty field
        // is sent as an empty string.
        String url = getString(R.string.api_url) + "user/update_profile.php";
        try {
            JSONObject params = new JSONObject();
            params.put("uid", ApiManager.getUid());
            params.put("name", nameEditText.getText().toString());
            params.put("email", emailEditText.getText().toString());
            params.put("birth_date", dobEditText.getText().toString());
            Log.i("http", params.toString());

            // The charset overload sends the text as UTF-8 and declares no exception.
            StringEntity entity = new StringEntity(params.toString(), StandardCharsets.UTF_8);

            AsyncHttpClient client = ApiManager.getAsyncHttpClient();
            client.post(this, url, entity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    // called before request is started
                    Log.i("http", url);
                    mProgressDialog.show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        String res = new String(response, StandardCharsets.UTF_8);
                        Log.i("http", "res: " + res);
                        JSONObject resObj = new JSONObject(res);
                        // A reply with no result field counts as success; only an explicit false
                        // shows the failure alert, with the server's message or the default text.
                        boolean result = resObj.optBoolean("result", true);
                        if (result) {
                            Util.showSuccessAlert(ProfileActivity.this, "Success", resObj.optString("message", "Done"));
                        } else {
                            Util.showFailAlert(ProfileActivity.this, "Sorry", resObj.optString("message", "Server error. Please try again later."));
                        }
                    } catch (JSONException e) {
                        // A reply body that is not a JSON object lands here and shows the parser's
                        // message.
                        Util.showFailAlert(ProfileActivity.this, "Exception", e.getLocalizedMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    // Reached for error status codes and for network failures alike.
                    Util.showFailAlert(ProfileActivity.this, "Failed", e.getLocalizedMessage());
                }

                @Override
                public void onFinish() {
                    // onFinish runs after either onSuccess or onFailure, so the dialog is
                    // dismissed on every outcome.
                    super.onFinish();

                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.btn_profile_logout)
    public void onLogoutClicked() {
        // Logout happens only after the user confirms; the negative button just closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle("Confirmation")
                .setMessage("Do you really want to logout?")
                .setPositiveButton(android.R.string.yes, (DialogInterface dialog, int which) -> {
                    ApiManager.logout(getApplicationContext());

                    startActivity(new Intent(this, LoginActivity.class));
                    // finish removes this screen, so it is not left behind the login screen.
                    finish();
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    private void fetchProfile() {
        // The uid is joined into the query string as is, with no URL encoding.
        String url = getString(R.string.api_url) + "user/profile.php?uid=" + ApiManager.getUid();
        AsyncHttpClient client = ApiManager.getAsyncHttpClient();
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
                Log.i("http", url);
                mProgressDialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    // The charset-name form of this constructor can throw
                    // UnsupportedEncodingException, which is an IOException; that is why the catch
                    // below names IOException.
                    String res = new String(response, "UTF-8");
                    Log.i("http", "res: " + res);
                    JSONObject resObj = new JSONObject(res);
                    boolean result = resObj.optBoolean("result", true);
                    if (result) {
                        // User is built from the whole reply object; each value is shown through
                        // %s, so a null one appears as "null".
                        User user = new User(resObj);
                        nameEditText.setText(String.format("%s", user.getName()));
                        emailEditText.setText(String.format("%s", user.getEmail()));
                        dobEditText.setText(String.format("%s", user.getDob()));
                    } else {
                        Util.showFailAlert(ProfileActivity.this, "Sorry", resObj.optString("message", "Server error. Please try again later."));
                    }
                } catch (IOException | JSONException e) {
                    Util.showFailAlert(ProfileActivity.this, "Exception", e.getLocalizedMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                Util.showFailAlert(ProfileActivity.this, "Failed", e.getLocalizedMessage());
            }

            @Override
            public void onFinish() {
                super.onFinish();

                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }
}
