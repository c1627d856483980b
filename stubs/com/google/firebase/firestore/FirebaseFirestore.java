// Stand-in replacement of Cloud Firestore (stubs/): an in-memory store of documents by path.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.Timestamp;
import com.google.firebase.database.FirebaseDatabase;

import org.json.JSONObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Documents the app never writes itself come from the "firestore" part of the JSON seed file
 * named by the system property {@code firebase.seed} (a path), read at first use and read again,
 * replacing all documents, whenever the property has changed. The whole file format is described
 * in com.google.firebase.database.FirebaseDatabase; this part is
 * <pre>
 * "firestore": { "&lt;collection&gt;": { "&lt;docId&gt;": { "&lt;field&gt;": value, ...,
 *                  "&lt;field&gt;": {"$timestamp": "2021-01-01T00:00:00Z"},
 *                  "$collections": { "&lt;sub-collection&gt;": { "&lt;docId&gt;": {...} } } } } }
 * </pre>
 * "$timestamp" (ISO-8601) gives a Timestamp; "$collections" holds the document's sub-collections,
 * and a document holding only "$collections" does not itself exist. Tasks complete at once.
 */
public class FirebaseFirestore {

    private static FirebaseFirestore instance;
    /** The seed that the documents were loaded from. */
    private static JSONObject seed;

    /** Document path ("collection/doc[/collection/doc...]") to its fields; the field maps are never changed. */
    private final Map<String, Map<String, Object>> documents = new TreeMap<>();

    public static synchronized FirebaseFirestore getInstance() {
        JSONObject current = FirebaseDatabase.seed();
        if (instance == null || current != seed) {
            FirebaseFirestore db = instance == null ? new FirebaseFirestore() : instance;
            synchronized (db) {
                db.documents.clear();
                db.load("", current.optJSONObject("firestore"));
            }
            seed = current;
            instance = db;
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /**
     * Runs the function, then applies its updates together; an exception thrown by the function,
     * or an update of a missing document, fails the task and writes nothing.
     */
    public <TResult> Task<TResult> runTransaction(Transaction.Function<TResult> updateFunction) {
        synchronized (this) {
            try {
                Transaction transaction = new Transaction(this);
                TResult result = updateFunction.apply(transaction);
                for (String path : transaction.updates.keySet()) {
                    if (!documents.containsKey(path)) {
                        throw new FirebaseFirestoreException("No document to update: " + path,
                                FirebaseFirestoreException.Code.NOT_FOUND);
                    }
                }
                for (Map.Entry<String, Map<String, Object>> e : transaction.updates.entrySet()) {
                    Map<String, Object> fields = new LinkedHashMap<>(documents.get(e.getKey()));
                    fields.putAll(normalize(e.getValue()));
                    documents.put(e.getKey(), fields);
                }
                return Tasks.forResult(result);
            } catch (Exception e) {
                return Tasks.forException(e);
            }
        }
    }

    synchronized DocumentSnapshot read(DocumentReference ref) {
        return new DocumentSnapshot(ref.getId(), documents.get(ref.path));
    }

    synchronized void write(String path, Map<String, Object> data) {
        documents.put(path, normalize(data));
    }

    synchronized QuerySnapshot query(String collectionPath) {
        List<DocumentSnapshot> found = new ArrayList<>();
        String prefix = collectionPath + "/";
        for (Map.Entry<String, Map<String, Object>> e : documents.entrySet()) {
            if (!e.getKey().startsWith(prefix)) {
                continue;
            }
            String rest = e.getKey().substring(prefix.length());
            if (rest.indexOf('/') < 0) {
                found.add(new DocumentSnapshot(rest, e.getValue()));
            }
        }
        return new QuerySnapshot(found);
    }

    /** Stores whole numbers as Long, other numbers as Double, server timestamps and Dates as Timestamps. */
    private static Map<String, Object> normalize(Map<String, Object> data) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : data.entrySet()) {
            out.put(e.getKey(), normalize(e.getValue()));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static Object normalize(Object value) {
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof FieldValue) {
            return Timestamp.now();
        }
        if (value instanceof Date) {
            return new Timestamp((Date) value);
        }
        return value instanceof Map ? normalize((Map<String, Object>) value) : value;
    }

    @SuppressWarnings("unchecked")
    private void load(String prefix, JSONObject collections) {
        if (collections == null) {
            return;
        }
        for (Iterator<String> c = collections.keys(); c.hasNext(); ) {
            String collection = c.next();
            JSONObject docs = collections.optJSONObject(collection);
            for (Iterator<String> d = docs.keys(); d.hasNext(); ) {
                String id = d.next();
                String path = prefix + collection + "/" + id;
                JSONObject doc = docs.optJSONObject(id);
                load(path + "/", doc.optJSONObject("$collections"));
                if (!doc.has("$collections") || doc.length() > 1) {
                    documents.put(path, (Map<String, Object>) fromJson(doc));
                }
            }
        }
    }

    private static Object fromJson(Object json) {
        if (!(json instanceof JSONObject)) {
            return normalize(json == JSONObject.NULL ? null : json);
        }
        JSONObject object = (JSONObject) json;
        if (object.has("$timestamp")) {
            return new Timestamp(Date.from(Instant.parse(object.optString("$timestamp"))));
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.equals("$collections")) {
                map.put(key, fromJson(object.opt(key)));
            }
        }
        return map;
    }
}
