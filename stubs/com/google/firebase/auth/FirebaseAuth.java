// Stand-in for Firebase Authentication (FirebaseAuth): accounts are kept in memory. E-mail/password accounts (the app
// has no e-mail sign-up) are loaded from the JSON file named by the system property "auth.accounts", e.g.
// [{"uid":"demo-uid","email":"demo@example.com","password":"secret","phone":"+60123456789"}].
package com.google.firebase.auth;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {

    private static final String TAG = "FirebaseAuth";
    private static final String NO_USER = "There is no user record corresponding to this e-mail address.";
    private static FirebaseAuth instance;
    private static String loadedFile;

    private final List<FirebaseUser> users = new ArrayList<>();
    /** Verification id -> {phone number, code sent to it}. */
    final Map<String, String[]> verifications = new HashMap<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        String file = System.getProperty("auth.accounts");
        if (file != null && !file.equals(loadedFile)) {
            loadedFile = file;
            instance.load(file);
        }
        return instance;
    }

    private void load(String file) {
        try {
            JSONArray accounts = new JSONArray(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            for (int i = 0; i < accounts.length(); i++) {
                JSONObject account = accounts.getJSONObject(i);
                FirebaseUser user = new FirebaseUser(this, account.optString("uid", newUid()));
                user.email = account.optString("email", null);
                user.password = account.optString("password", null);
                if (account.has("phone")) user.ids.put(PhoneAuthCredential.PROVIDER, account.getString("phone"));
                users.add(user);
            }
        } catch (IOException | JSONException e) {
            Log.w(TAG, "Cannot load accounts from " + file, e);
        }
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        FirebaseUser user = findByEmail(email);
        if (user == null) return failure(NO_USER);
        if (!password.equals(user.password)) return failure("The password is invalid.");
        currentUser = user;
        return Tasks.forResult(new AuthResult());
    }

    /** Signs in the account holding the credential's phone number or Facebook token, creating it when new. */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String id = credential.id(this);
        if (id == null) return failure(AuthCredential.INVALID);
        FirebaseUser user = find(credential.provider(), id);
        if (user == null) {
            user = new FirebaseUser(this, newUid());
            user.ids.put(credential.provider(), id);
            users.add(user);
        }
        currentUser = user;
        return Tasks.forResult(new AuthResult());
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        FirebaseUser user = findByEmail(email);
        if (user == null) return failure(NO_USER);
        // Only logs the address. No e-mail is sent, unlike Firebase, which mails a password reset
        // link.
        Log.i(TAG, "Password reset e-mail sent to " + user.email);
        return Tasks.forResult(null);
    }

    private FirebaseUser findByEmail(String email) {
        for (FirebaseUser user : users) {
            if (email.equalsIgnoreCase(user.email)) return user;
        }
        return null;
    }

    FirebaseUser find(String provider, String id) {
        for (FirebaseUser user : users) {
            if (id.equals(user.ids.get(provider))) return user;
        }
        return null;
    }

    void remove(FirebaseUser user) {
        users.remove(user);
        if (currentUser == user) currentUser = null;
    }

    /** The phone number a verification code was sent to, or null when the id or the code is wrong. */
    String verifiedPhone(String verificationId, String code) {
        String[] sent = verifications.get(verificationId);
        return sent != null && sent[1].equals(code) ? sent[0] : null;
    }

    /**
     * Every failure here is a plain FirebaseException. Firebase Authentication raises subclasses
     * such as FirebaseAuthInvalidUserException or FirebaseAuthInvalidCredentialsException, so
     * instanceof checks for those never match this stub.
     */
    static <T> Task<T> failure(String message) {
        return Tasks.forException(new FirebaseException(message));
    }

    private static String newUid() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 28);
    }
}
