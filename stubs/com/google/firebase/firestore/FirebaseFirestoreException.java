// Stand-in replacement of Cloud Firestore (stubs/): a failed read, write or transaction.
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {

    public enum Code { ABORTED, NOT_FOUND }

    private final Code code;

    public FirebaseFirestoreException(String detailMessage, Code code) {
        super(detailMessage);
        this.code = code;
    }

    public Code getCode() {
        return code;
    }
}
