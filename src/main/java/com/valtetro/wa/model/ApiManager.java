/*
 * Wraps Firebase Auth and the Realtime Database for the signed-in user. It builds references under
 * the users, rewards, user_rewards, laundries and points nodes, mostly keyed by the current auth
 * UID. It reads them either once or through live listeners, and writes profile and point records.
 * Results and errors reach callers only through the three callback interfaces. Each live fetch
 * returns its reference and listener as a pair, and the caller must later pass that pair to
 * removeListener to stop updates. Most methods reach getUid before checking anything, so they need
 * a signed-in user; only checkCurrentUserExistence and createNewUser test for one first.
 */
package com.valtetro.wa.model;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.facebook.login.LoginManager;
import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.loopj.android.http.AsyncHttpClient;
import com.valtetro.wa.model.firebase.Laundry;
import com.valtetro.wa.model.firebase.Point;
import com.valtetro.wa.model.firebase.Reward;
import com.valtetro.wa.model.firebase.User;
import com.valtetro.wa.util.Util;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiManager {
    private static final String TAG = ApiManager.class.getSimpleName();
    public static final int HTTP_TIMEOUT = 60;

    public static final String PRICE_PREMIUM = "premium";
    public static final String PRICE_SUPER = "super";
    public static final String PRICE_QUICK = "quick";

    public static final String PACKAGE_UPGRADE = "upgrade";
    public static final String PACKAGE_MEM = "mem";
    public static final String PACKAGE_NON = "non";
    public static final String PACKAGE_FREE = "free";

    private static String mUid;

    /**
     * Top-level node names; the per-user reference builders below append the auth UID, giving
     * paths such as user_rewards/<uid> and laundries/<uid>.
     */
    public static final String FBDS_USERS = "users";
    public static final String FBDS_REWARDS = "rewards";
    public static final String FBDS_POINTS = "points";
    public static final String FBDS_LAUNDRIES = "laundries";
    public static final String FBDS_MY_REWARDS = "user_rewards";

    /**
     * Single-value callback: data is a Boolean from checkCurrentUserExistence, a User from the
     * user fetches, the UID String from createNewUser, or null after the writes complete.
     */
    public interface OnReturnListener {
        void onSuccess(@Nullable Object data);
        void onFailed(@NonNull String error);
    }

    /**
     * List callback: data holds reward-code Strings from fetchMyRewardIds or Laundry objects from
     * the laundry fetches; those methods send an empty list rather than onFailed when the node has
     * no matching children.
     */
    public interface OnListReturnListener {
        void onSuccess(@Nullable List data);
        void onFailed(@NonNull String error);
    }

    /**
     * Map callback used by fetchRewards, keyed by reward node key with Reward values.
     */
    public interface OnCollectionReturnListener {
        void onSuccess(@Nullable Map data);
        void onFailed(@NonNull String error);
    }

    /**
     * Builds a fresh client on every call, so settings changed on one returned client do not
     * affect later ones.
     */
    public static AsyncHttpClient getAsyncHttpClient() {
        AsyncHttpClient client = new AsyncHttpClient();
        // HTTP_TIMEOUT is in seconds; setTimeout takes milliseconds.
        client.setTimeout(HTTP_TIMEOUT * 1000);
        return client;
    }

    /**
     * Reads the UID from FirebaseAuth on each call rather than from mUid; with no signed-in user
     * getCurrentUser returns null and this throws a NullPointerException, which propagates out of
     * every reference builder that calls it.
     */
    public static String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    public static void clearUid() {
        mUid = null;
    }

    /**
     * Clears local preferences, then signs out of the Facebook login session, FirebaseAuth and
     * AuthUI, and resets mUid; afterwards getUid and the per-user reference builders throw until
     * someone signs in again.
     */
    public static void logout(Context context) {
        Util.clearAllPreferences(context);
        LoginManager.getInstance().logOut();
        FirebaseAuth.getInstance().signOut();
        AuthUI.getInstance().signOut(context);
        clearUid();
    }

    public static DatabaseReference getUserWithUidRef() {
        return getUsersRef().child(getUid());
    }

    public static DatabaseReference getUsersRef() {
        return FirebaseDatabase.getInstance().getReference(FBDS_USERS);
    }

    public static DatabaseReference getRewardsRef() {
        return FirebaseDatabase.getInstance().getReference(FBDS_REWARDS);
    }

    /**
     * Children here are keyed by reward code with the value true, as written by submitSpentPoint.
     */
    public static DatabaseReference getMyRewardsRef() {
        return FirebaseDatabase.getInstance().getReference(FBDS_MY_REWARDS).child(getUid());
    }

    public static DatabaseReference getMyLaundriesRef() {
        return FirebaseDatabase.getInstance().getReference(FBDS_LAUNDRIES).child(getUid());
    }

    /**
     * Reports existence as data rather than as an error: onSuccess(true) or onSuccess(false) for
     * users/<uid>, and onFailed only when no auth user is signed in or the read is cancelled.
     */
    public static void checkCurrentUserExistence(@NonNull final OnReturnListener callBack) {
        DatabaseReference userRef = getUsersRef();

        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            final String firebaseUid = getUid();
            Log.d(TAG, "Firebase UID: " + firebaseUid);
            // A single-value listener fires once and is then detached by the SDK, so nothing needs
            // removing later.
            userRef.child(firebaseUid).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {
                        callBack.onSuccess(true);
                    } else {
                        callBack.onSuccess(false);
                    }
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    // Failed to read value
                    Log.w(TAG, "Failed to read value.", error.toException());
                    callBack.onFailed(error.toException().getLocalizedMessage());
                }
            });
        } else {
            Log.d(TAG, "No logged in user auth.");
            callBack.onFailed("No logged in user auth.");
        }
    }

    /**
     * One-shot read of users/<uid> mapped into a User. Unlike checkCurrentUserExistence, a missing
     * node arrives as onFailed("User not found."). The reference is built before any check, so a
     * signed-out caller gets an exception instead of a callback.
     */
    public static void fetchUserOnce(@NonNull final OnReturnListener callBack) {
        getUserWithUidRef().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists() && dataSnapshot.getChildren() != null) {
                    User value = dataSnapshot.getValue(User.class);
                    callBack.onSuccess(value);
                } else {
                    Log.d(TAG, "User not found.");
                    callBack.onFailed("User not found.");
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Failed to read value
                Log.w(TAG, "Failed to read value.", error.toException());
                callBack.onFailed(error.toException().getLocalizedMessage());
            }
        });
    }

    /**
     * Live version of fetchUserOnce: the callback runs again on every change to users/<uid> until
     * removeListener is given the returned pair, and a later deletion of the node arrives as
     * onFailed. addValueEventListener returns the listener it was given, so the pair holds the
     * exact object to remove.
     */
    public static Pair<DatabaseReference, ValueEventListener> fetchUser(@NonNull final OnReturnListener callBack) {
        DatabaseReference ref = getUserWithUidRef();
        return Pair.create(ref, ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // This method is called once with the initial value and again
                // whenever data at this location is updated.
                if (dataSnapshot.exists() && dataSnapshot.getChildren() != null) {
                    User value = dataSnapshot.getValue(User.class);
                    callBack.onSuccess(value);
                } else {
                    Log.d(TAG, "User not found.");
                    callBack.onFailed("User not found.");
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Failed to read value
                Log.w(TAG, "Failed to read value.", error.toException());
                callBack.onFailed(error.toException().getLocalizedMessage());
            }
        }));
    }

    /**
     * Listens to rewards whose isCommon child equals true and delivers only the rewards inside
     * their date window, again on every change. If the node has children but all fall outside
     * their windows, onSuccess receives an empty map; onFailed("No rewards.") means no reward
     * matched isCommon at all.
     */
    public static Pair<DatabaseReference, ValueEventListener> fetchRewards(@NonNull final OnCollectionReturnListener callBack) {
        DatabaseReference ref = getRewardsRef();
        return Pair.create(ref, ref.orderByChild("isCommon").equalTo(true).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // This method is called once with the initial value and again
                // whenever data at this location is updated.
                if (dataSnapshot.exists() && dataSnapshot.getChildren() != null) {
                    Map<String, Reward> rewards = new HashMap<>();
                    for (DataSnapshot child : dataSnapshot.getChildren()) {
                        Reward value = child.getValue(Reward.class);
                        if (value == null) continue;
                        // The key is not part of the deserialized value, so it is copied from the
                        // snapshot for callers that need to refer back to the node.
                        value.setKey(child.getKey());
                        String startDate = value.getStartDate();
                        String endDate = value.getEndDate();
                        // Window rules: with no dates the reward is kept; with only an end date it
                        // is kept until that moment passes; with only a start date it is kept once
                        // that moment passes. For example, a start of yesterday and an end of
                        // tomorrow passes isStarted and fails isExpired, so it is kept.
                        if (startDate == null && endDate == null) {
                            rewards.put(child.getKey(), value);
                            continue;
                        }

                        if (startDate == null && !isExpired(endDate)) {
                            rewards.put(child.getKey(), value);
                            continue;
                        }

                        if (endDate == null && isStarted(startDate)) {
                            rewards.put(child.getKey(), value);
                            continue;
                        }

                        // Reached only when both dates are set, or when one date is set and its
                        // check already failed; startDate != null drops the case of a null start
                        // and an expired end. A null end with an unstarted start stops at
                        // isStarted, so isExpired never sees null here.
                        if (startDate != null && isStarted(startDate) && !isExpired(endDate)) {
                            rewards.put(child.getKey(), value);
                        }

                    }
                    callBack.onSuccess(rewards);
                } else {
                    Log.d(TAG, "No rewards.");
                    callBack.onFailed("No rewards.");
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Failed to read value
                Log.w(TAG, "Failed to read value.", error.toException());
                callBack.onFailed(error.toException().getLocalizedMessage());
            }
        }));
    }

    /**
     * Delivers only the child keys of user_rewards/<uid>, which are reward codes; the stored
     * values are ignored. A missing node yields an empty list through onSuccess.
     */
    public static Pair<DatabaseReference, ValueEventListener> fetchMyRewardIds(@NonNull final OnListReturnListener callBack) {
        DatabaseReference ref = getMyRewardsRef();
        return Pair.create(ref, ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // This method is called once with the initial value and again
                // whenever data at this location is updated.
                if (dataSnapshot.exists() && dataSnapshot.getChildren() != null) {
                    List<String> rewardIds = new ArrayList<>();
                    for (DataSnapshot child : dataSnapshot.getChildren()) {
                        rewardIds.add(child.getKey());
                    }
                    callBack.onSuccess(rewardIds);
                } else {
                    Log.d(TAG, "No my rewards.");
                    callBack.onSuccess(new ArrayList());
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Failed to read value
                Log.w(TAG, "Failed to read value.", error.toException());
                callBack.onFailed(error.toException().getLocalizedMessage());
            }
        }));
    }

    /**
     * Live list of this user's laundries whose status equals "running", each with its node key
     * set; no matches yields an empty list rather than onFailed.
     */
    public static Pair<DatabaseReference, ValueEventListener> fetchMyRunningLaundries(@NonNull final OnListReturnListener callBack) {
        DatabaseReference ref = getMyLaundriesRef();
        return Pair.create(ref, ref.orderByChild("status").equalTo("running").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // This method is called once with the initial value and again
                // whenever data at this location is updated.
                if (dataSnapshot.exists() && dataSnapshot.getChildren() != null) {
                    List<Laundry> laundries = new ArrayList<>();
                    for (DataSnapshot child : dataSnapshot.getChildren()) {
                        Laundry value = child.getValue(Laundry.class);
                        if (value == null) continue;
                        value.setKey(child.getKey());
                        laundries.add(value);
                    }
                    callBack.onSuccess(laundries);
                } else {
                    Log.d(TAG, "No my laundries.");
                    callBack.onSuccess(new ArrayList());
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Failed to read value
                Log.w(TAG, "Failed to read value.", error.toException());
                callBack.onFailed(error.toException().getLocalizedMessage());
            }
        }));
    }

    /**
     * Same as fetchMyRunningLaundries, but filters on status "complete".
     */
    public static Pair<DatabaseReference, ValueEventListener> fetchMyHistoryLaundries(@NonNull final OnListReturnListener callBack) {
        DatabaseReference ref = getMyLaundriesRef();
        return Pair.create(ref, ref.orderByChild("status").equalTo("complete").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // This method is called once with the initial value and again
                // whenever data at this location is updated.
                if (dataSnapshot.exists() && dataSnapshot.getChildren() != null) {
                    List<Laundry> laundries = new ArrayList<>();
                    for (DataSnapshot child : dataSnapshot.getChildren()) {
                        Laundry value = child.getValue(Laundry.class);
                        if (value == null) continue;
                        value.setKey(child.getKey());
                        laundries.add(value);
                    }
                    callBack.onSuccess(laundries);
                } else {
                    Log.d(TAG, "No laundries.");
                    callBack.onSuccess(new ArrayList());
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Failed to read value
                Log.w(TAG, "Failed to read value.", error.toException());
                callBack.onFailed(error.toException().getLocalizedMessage());
            }
        }));
    }

    /**
     * Checks for a signed-in user before calling getUid, so a signed-out caller gets onFailed
     * instead of an exception.
     */
    public static void createNewUser(final String name, final String email, final String address,
                                     final OnReturnListener callBack) {
        DatabaseReference userRef = getUsersRef();

        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            final String firebaseUid = getUid();
            Log.d(TAG, "Firebase UID: " + firebaseUid);
            Map<String, Object> newUser = new User(null).toMap();
            // put replaces any same-named entries from toMap, so these three arguments win over
            // the User's starting values.
            newUser.put("name", name);
            newUser.put("email", email);
            newUser.put("address", address);
            // setValue replaces the whole users/<uid> node with a new User's starting values and
            // the given fields. On success the callback receives the UID.
            userRef.child(firebaseUid).setValue(newUser).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    callBack.onSuccess(firebaseUid);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    callBack.onFailed(e.getLocalizedMessage());
                }
            });
        } else {
            Log.d(TAG, "No logged in user auth.");
            callBack.onFailed("No logged in user auth.");
        }
    }

    /**
     * updateChildren writes only the listed children of users/<uid> and leaves every other field
     * as it was, unlike the full replace in createNewUser. A null name, email or address is
     * written as null, which removes that child. avatarUrl is added only when non-null, so passing
     * null keeps the stored avatar.
     */
    public static void updateUserProfile(final String name, final String email, final String address, String avatarUrl,
                                         final OnReturnListener callBack) {
        DatabaseReference userRef = getUserWithUidRef();

        // Profile fields to update
        Map<String, Object> userValues = new HashMap<>();
        userValues.put("/name", name);
        userValues.put("/email", email);
        userValues.put("/address", address);
        if (avatarUrl != null) {
            userValues.put("/avatarUrl", avatarUrl);
        }

        userRef.updateChildren(userValues).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                callBack.onSuccess(null);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                callBack.onFailed(e.getLocalizedMessage());
            }
        });
    }

    /**
     * Records a spent point and marks its reward code as owned in one multi-path update from the
     * database root. Both paths are applied together or the update fails as a whole. Spending the
     * same code again adds a second points entry and rewrites the same user_rewards flag to true.
     */
    public static void submitSpentPoint(Point spentPoint, final OnReturnListener callBack) {
        // get new point ID
        DatabaseReference pointRef = FirebaseDatabase.getInstance().getReference(FBDS_POINTS).child(getUid());
        // push() creates a unique child key on the client without writing anything; the key is
        // used only to build the path below.
        String newPointKey = pointRef.push().getKey();

        Map<String, Object> pointValues = new HashMap<>();
        Map<String, Object> spentPointMap = spentPoint.toMap();
        // adding to points
        pointValues.put("/" + FBDS_POINTS + "/" + getUid() + "/" + newPointKey, spentPointMap);
        // adding to my rewards
        pointValues.put("/" + FBDS_MY_REWARDS + "/" + getUid() + "/" + spentPoint.getCode(), true);

        FirebaseDatabase.getInstance().getReference().updateChildren(pointValues)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        callBack.onSuccess(null);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                callBack.onFailed(e.getLocalizedMessage());
            }
        });
    }

    /**
     * Does nothing for a null pair or a pair with a null member, so a caller can pass a field that
     * was never assigned.
     */
    public static void removeListener(Pair<DatabaseReference, ValueEventListener> listener) {
        if (listener != null && listener.first != null && listener.second != null) {
            listener.first.removeEventListener(listener.second);
        }
    }

    /**
     * True when the device's current time is strictly after the parsed end date. An end date that
     * fails to parse also counts as expired, so fetchRewards drops a reward with an unreadable end
     * date.
     */
    private static boolean isExpired(String endDate) {
        Date curDate = Calendar.getInstance().getTime();
        Calendar endCal = Calendar.getInstance();
        try {
            endCal.setTime(Reward.DATE_FORMAT.parse(endDate));
            return curDate.after(endCal.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * True when the current time is strictly after the parsed start date, so a start equal to the
     * current millisecond is not yet started. An unparseable start counts as started, which is the
     * opposite of isExpired, so a bad start date alone does not hide a reward.
     */
    private static boolean isStarted(String startDate) {
        Date curDate = Calendar.getInstance().getTime();
        Calendar startCal = Calendar.getInstance();
        try {
            startCal.setTime(Reward.DATE_FORMAT.parse(startDate));
            return curDate.after(startCal.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return true;
    }
}
