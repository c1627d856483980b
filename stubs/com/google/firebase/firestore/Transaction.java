// Stand-in replacement of Cloud Firestore (stubs/): reads and buffered updates applied together at the end.
package com.google.firebase.firestore;

import java.util.LinkedHashMap;
import java.util.Map;

public class Transaction {

    public interface Function<TResult> {
        TResult apply(Transaction transaction) throws FirebaseFirestoreException;
    }

    private final FirebaseFirestore db;
    /** Document path to the fields to change in it. */
    final Map<String, Map<String, Object>> updates = new LinkedHashMap<>();

    Transaction(FirebaseFirestore db) {
        this.db = db;
    }

    public DocumentSnapshot get(DocumentReference documentRef) throws FirebaseFirestoreException {
        return db.read(documentRef);
    }

    /** Sets one field of an existing document when the transaction commits. */
    public Transaction update(DocumentReference documentRef, String field, Object value) {
        updates.computeIfAbsent(documentRef.path, p -> new LinkedHashMap<>()).put(field, value);
        return this;
    }
}
