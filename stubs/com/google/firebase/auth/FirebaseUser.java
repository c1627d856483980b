// Stand-in for Firebase Authentication's FirebaseUser: one in-memory account of the FirebaseAuth stand-in.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseUser {

    private final FirebaseAuth auth;
    private final String uid;
    String email;
    String password;
    /** Provider -> the phone number or Facebook token linked to this account. */
    final Map<String, String> ids = new HashMap<>();

    FirebaseUser(FirebaseAuth auth, String uid) {
        this.auth = auth;
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public String getPhoneNumber() {
        return ids.get(PhoneAuthCredential.PROVIDER);
    }

    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        String id = credential.id(auth);
        if (id == null) return FirebaseAuth.failure(AuthCredential.INVALID);
        if (ids.containsKey(credential.provider())) {
            return FirebaseAuth.failure("User has already been linked to the given provider.");
        }
        if (auth.find(credential.provider(), id) != null) {
            return Tasks.forException(new FirebaseAuthUserCollisionException("This credential is already associated with a different user account."));
        }
        ids.put(credential.provider(), id);
        return Tasks.forResult(new AuthResult());
    }

    /**
     * Always succeeds at once. Firebase can fail with FirebaseAuthRecentLoginRequiredException
     * when the user's last sign-in is too old.
     */
    public Task<Void> delete() {
        auth.remove(this);
        return Tasks.forResult(null);
    }
}
