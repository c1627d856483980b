// Stand-in replacement of Firebase Realtime Database (stubs/): one in-memory tree per database URL.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Data the app never writes itself comes from a JSON seed file named by the system property
 * {@code firebase.seed} (a path; no property means empty databases). It is read at first use and
 * read again, replacing all data and dropping all listeners, whenever the property has changed
 * (so a test can point it at its own file). Format:
 * <pre>
 * {
 *   "database":  { ...tree of the default database (getInstance())... },
 *   "databases": { "&lt;url&gt;": { ...tree of the database getInstance(url) returns... } },
 *   "firestore": { "&lt;collection&gt;": { "&lt;docId&gt;": { "&lt;field&gt;": value, ...,
 *                    "&lt;field&gt;": {"$timestamp": "2021-01-01T00:00:00Z"},
 *                    "$collections": { "&lt;sub-collection&gt;": { "&lt;docId&gt;": {...} } } } } }
 * }
 * </pre>
 * A tree is plain JSON (objects, strings, numbers, booleans). The "firestore" part is read by
 * com.google.firebase.firestore.FirebaseFirestore: "$timestamp" (ISO-8601) gives a Timestamp, and
 * "$collections" holds a document's sub-collections (a document holding only "$collections"
 * does not itself exist). Callbacks are delivered on the main looper; Tasks complete at once.
 */
public class FirebaseDatabase {

    private static final Map<String, FirebaseDatabase> INSTANCES = new HashMap<>();
    private static String seedPath;
    private static JSONObject seed = new JSONObject();

    private final String url;
    /** Plain tree (see Mapper); maps along a written path are replaced, never changed in place. */
    private Object root;
    private final List<Registration> listeners = new CopyOnWriteArrayList<>();

    private FirebaseDatabase(String url) {
        this.url = url;
        reset();
    }

    public static FirebaseDatabase getInstance() {
        return getInstance("");
    }

    public static synchronized FirebaseDatabase getInstance(String url) {
        seed();
        FirebaseDatabase db = INSTANCES.get(url);
        if (db == null) {
            db = new FirebaseDatabase(url);
            INSTANCES.put(url, db);
        }
        return db;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, join("", path));
    }

    /**
     * The seed file named by firebase.seed, which the Firestore replacement reads too; read again,
     * resetting every database, only when the property has changed.
     */
    public static synchronized JSONObject seed() {
        String path = System.getProperty("firebase.seed");
        if (!Objects.equals(path, seedPath)) {
            seedPath = path;
            seed = readSeed(path);
            for (FirebaseDatabase db : INSTANCES.values()) {
                db.reset();
            }
        }
        return seed;
    }

    private static JSONObject readSeed(String path) {
        if (path == null) {
            return new JSONObject();
        }
        try {
            return new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot read firebase.seed " + path, e);
        }
    }

    private synchronized void reset() {
        JSONObject databases = seed.optJSONObject("databases");
        Object tree = url.isEmpty() ? seed.opt("database") : databases == null ? null : databases.opt(url);
        root = Mapper.toPlain(fromJson(tree));
        listeners.clear();
    }

    private static Object fromJson(Object json) {
        if (!(json instanceof JSONObject)) {
            return json == JSONObject.NULL ? null : json;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, fromJson(((JSONObject) json).opt(key)));
        }
        return map;
    }

    static String join(String base, String path) {
        StringBuilder out = new StringBuilder(base);
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                out.append(out.length() == 0 ? "" : "/").append(segment);
            }
        }
        return out.toString();
    }

    private static String[] keys(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    synchronized Object read(String path) {
        Object node = root;
        for (String key : keys(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, String[] keys, int i, Object value) {
        if (i == keys.length) {
            return value;
        }
        Map<String, Object> map = node instanceof Map ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<>();
        Object child = put(map.get(keys[i]), keys, i + 1, value);
        if (child == null) {
            map.remove(keys[i]);
        } else {
            map.put(keys[i], child);
        }
        return map.isEmpty() ? null : map;
    }

    private void set(String path, Object plain) {
        root = put(root, keys(path), 0, plain);
    }

    synchronized void write(String path, Object plain) {
        set(path, plain);
        changed();
    }

    synchronized void update(String base, Map<String, Object> update) {
        Map<String, Object> plain = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) {
            plain.put(join(base, e.getKey()), Mapper.toPlain(e.getValue()));
        }
        for (Map.Entry<String, Object> e : plain.entrySet()) {
            set(e.getKey(), e.getValue());
        }
        changed();
    }

    void transact(DatabaseReference ref, Transaction.Handler handler) {
        DatabaseError error = null;
        boolean committed = false;
        DataSnapshot current;
        synchronized (this) {
            try {
                Transaction.Result result = handler.doTransaction(new MutableData(read(ref.path)));
                if (result != null && result.success) {
                    set(ref.path, result.value);
                    committed = true;
                }
            } catch (RuntimeException e) {
                error = new DatabaseError("User code threw an exception in the transaction: " + e.getMessage());
            }
            current = new DataSnapshot(ref.key(), read(ref.path));
            changed();
        }
        DatabaseError finalError = error;
        boolean finalCommitted = committed;
        post(() -> handler.onComplete(finalError, finalCommitted, current));
    }

    synchronized void listen(Query query, ValueEventListener listener, boolean keep) {
        Registration r = new Registration(query, listener);
        r.last = query.value();
        if (keep) {
            listeners.add(r);
        }
        deliver(r, !keep);
    }

    void unlisten(ValueEventListener listener) {
        listeners.removeIf(r -> r.listener == listener);
    }

    /** Tells every listener whose data changed. */
    private void changed() {
        for (Registration r : listeners) {
            Object now = r.query.value();
            if (!Objects.equals(now, r.last)) {
                r.last = now;
                deliver(r, false);
            }
        }
    }

    private void deliver(Registration r, boolean once) {
        DataSnapshot snapshot = new DataSnapshot(r.query.key(), r.last);
        post(() -> {
            if (once || listeners.contains(r)) {
                r.listener.onDataChange(snapshot);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static final class Registration {
        final Query query;
        final ValueEventListener listener;
        Object last;

        Registration(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }
}
