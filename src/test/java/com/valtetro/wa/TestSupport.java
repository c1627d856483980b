package com.valtetro.wa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.valtetro.wa.controller.MainActivity;
import com.valtetro.wa.controller.QRScannerActivity;

import backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Helpers shared by the tests: the replacement backend, sign-in, waiting, dialogs, screens. */
public final class TestSupport {

    private static final Random RANDOM = new Random();

    private TestSupport() {
    }

    /** The replacement backend of stubs/backend, started in this JVM once. */
    public static BackendServer backend() {
        return BackendServer.start();
    }

    /**
     * Signs a new member in through the phone sign-in of the Firebase Auth stand-in and gives it a
     * backend account with the wallet given; returns its uid.
     */
    public static String signInNewMember(String wallet) throws JSONException {
        String phone = "+601" + (10000000 + RANDOM.nextInt(89999999));
        String uid = signInByPhone(phone);
        JSONObject data = backend().data();
        synchronized (data) {
            data.getJSONArray("users").put(new JSONObject().put("id", uid).put("uid", uid).put("name", "Test Member")
                    .put("email", uid + "@example.com").put("phone", phone).put("wallet_amount", wallet)
                    .put("point", 0).put("code", uid.substring(0, 8)).put("account_status", true));
        }
        return uid;
    }

    /** Signs in the phone's account of the Firebase Auth stand-in (made when new), as its SMS sign-in does. */
    public static String signInByPhone(String phone) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.signOut();
        String[] verificationId = new String[1];
        PhoneAuthProvider.verifyPhoneNumber(PhoneAuthOptions.newBuilder(auth).setPhoneNumber(phone)
                .setTimeout(60L, TimeUnit.SECONDS)
                .setCallbacks(new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override public void onVerificationCompleted(PhoneAuthCredential credential) { }
                    @Override public void onVerificationFailed(FirebaseException e) { }
                    @Override public void onCodeSent(String id, PhoneAuthProvider.ForceResendingToken token) {
                        verificationId[0] = id;
                    }
                }).build());
        waitFor(() -> verificationId[0] != null);
        auth.signInWithCredential(PhoneAuthProvider.getCredential(verificationId[0], smsCode(phone)));
        return auth.getCurrentUser().getUid();
    }

    /** The backend's record in the list whose field holds the value, or null. */
    public static JSONObject record(String list, String field, String value) throws JSONException {
        JSONObject data = backend().data();
        synchronized (data) {
            JSONArray array = data.getJSONArray(list);
            for (int i = 0; i < array.length(); i++) {
                if (array.getJSONObject(i).optString(field).equals(value)) return array.getJSONObject(i);
            }
            return null;
        }
    }

    /** The wallet amount of the member's backend record. */
    public static String wallet(String uid) throws JSONException {
        return record("users", "uid", uid).getString("wallet_amount");
    }

    /** The value at a Realtime Database reference, read once through the Firebase API. */
    public static Object read(DatabaseReference ref) {
        Object[] value = new Object[1];
        boolean[] done = new boolean[1];
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
                done[0] = true;
            }
            @Override public void onCancelled(DatabaseError error) { }
        });
        waitFor(() -> done[0]);
        return value[0];
    }

    /** The code the Firebase Auth stand-in "sent by SMS" to the phone last. */
    public static String smsCode(String phone) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PhoneAuthProvider");
        for (int i = logs.size() - 1; i >= 0; i--) {
            String msg = logs.get(i).msg;
            if (msg.startsWith("SMS to " + phone + ": ")) {
                return msg.substring(("SMS to " + phone + ": ").length(), msg.indexOf(" is your"));
            }
        }
        throw new AssertionError("no code sent to " + phone);
    }

    /**
     * Clicks the view with the main looper run before and after, so that ButterKnife's click
     * debouncing (re-enabled by a posted task) never drops the next click.
     */
    public static void click(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper, its clock moving as time passes, until the condition holds; server
     * answers arrive from other threads.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 15 s");
            }
            pause(10);
        }
    }

    /** Runs the main looper for a second, for the answers that nothing can wait for. */
    public static void settle() {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            pause(20);
        }
    }

    /** Waits for the list to lay out its row at the position and returns the row's view. */
    public static View row(RecyclerView list, int position) {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Waits for an alert with a message to show and returns the message. */
    public static String dialogMessage() {
        waitFor(() -> alert() != null && alert().findViewById(android.R.id.message) != null);
        return ((TextView) alert().findViewById(android.R.id.message)).getText().toString();
    }

    /** The newest alert showing (progress dialogs and dialog fragments aside). */
    private static AlertDialog alert() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i) instanceof AlertDialog) {
                return (AlertDialog) dialogs.get(i);
            }
        }
        return null;
    }

    /** Presses the positive button of the latest dialog. */
    public static void pressDialogOk() {
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches the activity that `from` started last, as the system would, checking its class. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for `from` to start an activity, then launches it as next does. */
    public static <T extends Activity> T whenStarted(Activity from, Class<T> type) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, type);
    }

    /** Hands the result of the finished activity back to the one that started it, as the system would. */
    public static void returnResult(Activity to, Activity finished) {
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Opens the screen of a drawer entry of the main screen, as a tap on the entry does. */
    public static <T extends Activity> T fromDrawer(int itemId, Class<T> type) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        return next(main, type);
    }

    /** Opens the QR scanner as the bottom navigation does and hands it a text as its camera would. */
    public static QRScannerActivity scan(String text) {
        QRScannerActivity scanner = Robolectric.buildActivity(QRScannerActivity.class).setup().get();
        scanner.handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
        return scanner;
    }

    /** Scans the text as scan does and launches the screen it opens, checking its class. */
    public static <T extends Activity> T scan(String text, Class<T> type) {
        return next(scan(text), type);
    }

    /** The text of the activity's text view. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Saves a PNG of the activity's window (the test class needs @GraphicsMode(NATIVE)). */
    public static void screenshot(Activity activity, File png) throws IOException {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
