/*
 * Robolectric tests of the phone, email and Facebook sign-in screens and of the two sign-up
 * screens, run against the test backend's Auth and Realtime Database. Each test builds or reaches
 * a screen, fills its fields with type, presses buttons, and waits with whenStarted for the next
 * screen. It then checks the signed-in user and the stored user records. OTP steps read the code
 * sent to a number through smsCode. Referral data comes from the "branch.params" system property.
 * Two tests set it, and the @After method clears it so it cannot reach later tests.
 */
package com.valtetro.wa.login;

import static com.valtetro.wa.TestSupport.backend;
import static com.valtetro.wa.TestSupport.click;
import static com.valtetro.wa.TestSupport.dialogMessage;
import static com.valtetro.wa.TestSupport.next;
import static com.valtetro.wa.TestSupport.read;
import static com.valtetro.wa.TestSupport.record;
import static com.valtetro.wa.TestSupport.signInByPhone;
import static com.valtetro.wa.TestSupport.smsCode;
import static com.valtetro.wa.TestSupport.waitFor;
import static com.valtetro.wa.TestSupport.whenStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.valtetro.wa.R;
import com.valtetro.wa.controller.MainActivity;
import com.valtetro.wa.controller.login.EmailLinkPhoneActivity;
import com.valtetro.wa.controller.login.EmailLoginActivity;
import com.valtetro.wa.controller.login.FacebookSignUpActivity;
import com.valtetro.wa.controller.login.LoginActivity;
import com.valtetro.wa.controller.login.PhoneLoginActivity;
import com.valtetro.wa.controller.login.SignUpActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @After
    public void noReferral() {
        System.clearProperty("branch.params");
    }

    /**
     * The id must name an EditText, or the cast fails.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void phoneLogInOpensTheMainScreenOfItsProfile() {
        // backend() is called only for its effect here. Its return value is unused.
        backend();
        // Signing out first means the login screen starts with no current user.
        FirebaseAuth.getInstance().signOut();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.btn_login_phone));
        PhoneLoginActivity phoneLogin = next(login, PhoneLoginActivity.class);
        Intent signIn = shadowOf(phoneLogin).getNextStartedActivity();

        signInByPhone("+60123456789");
        shadowOf(phoneLogin).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        whenStarted(phoneLogin, MainActivity.class);
        // The phone number belongs to the seeded demo profile, whose wallet holds 20.00.
        assertEquals("demo-uid", FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertEquals("20.00", read(FirebaseDatabase.getInstance().getReference("users/demo-uid/walletAmount")));
    }

    @Test
    public void emailLogInChecksItsFieldsAndShowsAWrongPassword() {
        backend();
        EmailLoginActivity activity = Robolectric.buildActivity(EmailLoginActivity.class).setup().get();
        // Pressing log in with both fields empty must flag both fields.
        click(activity.findViewById(R.id.btn_login));
        assertNotNull(((TextInputLayout) activity.findViewById(R.id.til_login_email)).getError());
        assertNotNull(((TextInputLayout) activity.findViewById(R.id.til_login_password)).getError());

        type(activity, R.id.et_login_email, "demo@example.com");
        type(activity, R.id.et_login_pw, "wrong");
        click(activity.findViewById(R.id.btn_login));
        assertEquals("The password is invalid.", dialogMessage());
        // A wrong password shows the error and opens no further screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void emailAccountWithoutPhoneLinksOneThenSignsUpWithIt() {
        backend();
        EmailLoginActivity login = Robolectric.buildActivity(EmailLoginActivity.class).setup().get();
        type(login, R.id.et_login_email, "mail@example.com");
        type(login, R.id.et_login_pw, "secret");
        click(login.findViewById(R.id.btn_login));
        EmailLinkPhoneActivity link = whenStarted(login, EmailLinkPhoneActivity.class);

        // The number is typed without the country code. The later checks show it stored as
        // "+60187654321".
        type(link, R.id.et_verify_phone, "187654321");
        click(link.findViewById(R.id.btn_verify_otp));
        // Verify is enabled only once the OTP has been sent, so the test waits before typing the
        // code.
        waitFor(() -> link.findViewById(R.id.btn_verify).isEnabled());
        type(link, R.id.et_verify_otp, smsCode("+60187654321"));
        click(link.findViewById(R.id.btn_verify));
        SignUpActivity signUp = whenStarted(link, SignUpActivity.class);
        // The verified phone is passed to sign-up under "ARG_PHONE" and is also linked to the
        // current user.
        assertEquals("+60187654321", signUp.getIntent().getStringExtra("ARG_PHONE"));
        assertEquals("+60187654321", FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());

        // Back on the link screen, Verify again: the phone is linked already, and the account stays.
        click(link.findViewById(R.id.btn_verify));
        assertEquals("User has already been linked to the given provider.", dialogMessage());
        assertEquals("mail-uid", FirebaseAuth.getInstance().getCurrentUser().getUid());
    }

    @Test
    public void signUpChecksItsFieldsThenRegistersWithTheReferralAndOpensMain() throws Exception {
        // This must be set before the sign-up screen is built, because that screen shows and fills
        // the referral field from it.
        System.setProperty("branch.params", "{\"referrer_code\":\"DEM1001\"}");
        String uid = signInByPhone("+60155500011");
        Intent intent = SignUpActivity.newIntent(RuntimeEnvironment.getApplication(), "+60155500011");
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, signUp.findViewById(R.id.til_signup_refer_code).getVisibility());
        assertEquals("DEM1001", ((TextView) signUp.findViewById(R.id.et_signup_refer_code)).getText().toString());

        // An invalid email and an empty name must both be flagged before any registration.
        type(signUp, R.id.et_signup_email, "not-an-email");
        click(signUp.findViewById(R.id.btn_signup));
        assertNotNull(((TextInputLayout) signUp.findViewById(R.id.til_signup_name)).getError());
        assertNotNull(((TextInputLayout) signUp.findViewById(R.id.til_signup_email)).getError());

        // Non-ASCII names must be stored unchanged.
        type(signUp, R.id.et_signup_name, "New Member 陈美玲");
        type(signUp, R.id.et_signup_email, "new.member@example.com");
        click(signUp.findViewById(R.id.btn_signup));
        whenStarted(signUp, MainActivity.class);
        JSONObject user = record("users", "uid", uid);
        assertEquals("New Member 陈美玲", user.getString("name"));
        assertEquals("DEM1001", user.getString("referral_id"));
        // Only the prefix of the generated member code is checked.
        assertTrue(user.getString("code").startsWith("NEW"));
        // The new member's Realtime Database record holds a new user's starting values.
        assertEquals("0.00", read(FirebaseDatabase.getInstance().getReference("users").child(uid).child("walletAmount")));
        // The point value reads back as a Long, so the expected value is 0L. An int 0 would box to
        // Integer and not be equal.
        assertEquals(0L, read(FirebaseDatabase.getInstance().getReference("users").child(uid).child("point")));
    }

    @Test
    public void facebookLogInOfANewAccountSignsUpWithAVerifiedPhoneAndTheReferral() throws Exception {
        System.setProperty("branch.params", "{\"referrer_code\":\"DEM1001\"}");
        backend();
        FirebaseAuth.getInstance().signOut();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.btn_login_fb));
        FacebookSignUpActivity signUp = whenStarted(login, FacebookSignUpActivity.class);
        TextView email = signUp.findViewById(R.id.et_signup_email);
        // The email is filled in asynchronously from the Facebook account, so the test waits for
        // it.
        waitFor(() -> email.getText().length() > 0);
        assertEquals("100000000000001@facebook.example", email.getText().toString());

        type(signUp, R.id.et_signup_name, "Face Book Łukasz");
        // As with the email link, the country code "+60" is added to the typed number, as the
        // phone check below shows.
        type(signUp, R.id.et_signup_phone, "177700022");
        click(signUp.findViewById(R.id.btn_signup_otp));
        waitFor(() -> signUp.findViewById(R.id.btn_signup).isEnabled());
        type(signUp, R.id.et_signup_otp, smsCode("+60177700022"));
        click(signUp.findViewById(R.id.btn_signup));
        whenStarted(signUp, MainActivity.class);
        JSONObject user = record("users", "uid", FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertEquals("Face Book Łukasz", user.getString("name"));
        assertEquals("+60177700022", user.getString("phone"));
        assertEquals("100000000000001@facebook.example", user.getString("email"));
        assertEquals("DEM1001", user.getString("referral_id"));
    }
}
