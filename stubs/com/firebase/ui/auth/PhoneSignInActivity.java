// Stand-in for FirebaseUI Auth's sign-in screen: phone number and code fields built in code. The code is "sent" by the
// FirebaseAuth stand-in (see PhoneAuthProvider). Success finishes with RESULT_OK; Back leaves with RESULT_CANCELED.
package com.firebase.ui.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;

import java.util.concurrent.TimeUnit;

public class PhoneSignInActivity extends Activity {

    private EditText phoneEditText;
    private EditText codeEditText;
    private Button verifyButton;
    private TextView messageTextView;
    private String verificationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(AuthUI.EXTRA_THEME, 0);
        if (theme != 0) setTheme(theme);
        super.onCreate(savedInstanceState);
        setTitle("Sign in with phone");

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        int logo = getIntent().getIntExtra(AuthUI.EXTRA_LOGO, 0);
        if (logo != 0) {
            ImageView logoImageView = new ImageView(this);
            logoImageView.setImageResource(logo);
            layout.addView(logoImageView);
        }
        phoneEditText = new EditText(this);
        phoneEditText.setHint("Phone number, e.g. +60123456789");
        phoneEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        layout.addView(phoneEditText);
        Button sendButton = new Button(this);
        sendButton.setText("Send code");
        sendButton.setOnClickListener(v -> sendCode());
        layout.addView(sendButton);
        codeEditText = new EditText(this);
        codeEditText.setHint("6-digit code");
        codeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        layout.addView(codeEditText);
        verifyButton = new Button(this);
        verifyButton.setText("Verify");
        verifyButton.setEnabled(false);
        verifyButton.setOnClickListener(v -> signIn(PhoneAuthProvider.getCredential(verificationId,
                codeEditText.getText().toString().trim())));
        layout.addView(verifyButton);
        messageTextView = new TextView(this);
        layout.addView(messageTextView);
        setContentView(layout);
    }

    private void sendCode() {
        messageTextView.setText("");
        // The number is sent for verification just as it was typed, whereas FirebaseUI's phone
        // screen takes the country code from a picker and checks the number before sending.
        PhoneAuthProvider.verifyPhoneNumber(PhoneAuthOptions.newBuilder(FirebaseAuth.getInstance())
                .setPhoneNumber(phoneEditText.getText().toString().trim())
                .setTimeout(60L, TimeUnit.SECONDS)
                .setActivity(this)
                .setCallbacks(new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onCodeSent(String id, PhoneAuthProvider.ForceResendingToken token) {
                        verificationId = id;
                        verifyButton.setEnabled(true);
                        messageTextView.setText("Code sent.");
                    }

                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential credential) {
                        signIn(credential);
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                        messageTextView.setText(e.getMessage());
                    }
                })
                .build());
    }

    private void signIn(PhoneAuthCredential credential) {
        FirebaseAuth.getInstance().signInWithCredential(credential).addOnCompleteListener(this, task -> {
            if (task.isSuccessful()) {
                setResult(RESULT_OK, new Intent());
                finish();
            } else {
                messageTextView.setText(task.getException().getMessage());
            }
        });
    }
}
