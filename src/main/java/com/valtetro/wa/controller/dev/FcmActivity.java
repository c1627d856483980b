/*
 * Shows this device's Firebase Cloud Messaging token and lets the user copy it or subscribe to a
 * typed topic. onCreate asks Firebase for the instance ID in the background and writes the token
 * into the text view when it arrives. Tapping that view copies whatever text it holds at that
 * moment. The subscribe button shows the loading dialog built in onCreate, and the completion
 * callback dismisses it and toasts the result; onDestroy dismisses it again.
 */
package com.valtetro.wa.controller.dev;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.valtetro.wa.R;
import com.valtetro.wa.util.Util;

public class FcmActivity extends AppCompatActivity {

    /**
     * Tag used for the token log line and the instance-ID failure warning.
     */
    public static final String TAG = "ProfileActivity";

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.et_fcm_topic)
    EditText topicEditText;
    @BindView(R.id.tv_fcm_token)
    TextView fcmTextView;

    /**
     * Built once in onCreate, so it exists before any click can show it; shown by subscribe and
     * dismissed on completion and in onDestroy.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fcm);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        mProgressDialog = Util.generateLoadingDialog(this);

        // Placeholder until the token arrives. It stays if the request fails, because the failure
        // branch only logs.
        fcmTextView.setText("...");

        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(task -> {
                    // On failure the user sees no message, only the placeholder.
                    if (!task.isSuccessful()) {
                        Log.w(TAG, "getInstanceId failed", task.getException());
                        return;
                    }

                    // Get new Instance ID token
                    String token = task.getResult().getToken();

                    // Log and display
                    Log.d(TAG, "token: " + token);
                    fcmTextView.setText(token);
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A subscription still pending must not leave its dialog over a closed screen.
        mProgressDialog.dismiss();
    }

    @OnClick(R.id.tv_fcm_token)
    public void onFcmClicked() {
        // Copy the token to clipboard
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Copies the displayed text as it is, so a tap before the token arrives copies the three
        // dots.
        ClipData clip = ClipData.newPlainText("fcm", fcmTextView.getText().toString());
        clipboard.setPrimaryClip(clip);
        Toast.makeText(this, "Copied", Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.btn_fcm_add)
    public void onSubscribeClick() {
        // Subscribe topic
        mProgressDialog.show();
        // Surrounding spaces are trimmed, so " news " subscribes to "news".
        FirebaseMessaging.getInstance().subscribeToTopic(topicEditText.getText().toString().trim())
                .addOnCompleteListener(task -> {
                    // The dialog is dismissed before either toast, whatever the outcome.
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }

                    if (!task.isSuccessful()) {
                        Toast.makeText(this, "Failed", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Toast.makeText(this, "Subscribed", Toast.LENGTH_SHORT).show();
                });
    }
}
