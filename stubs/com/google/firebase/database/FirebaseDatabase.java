/* Stand-in for Firebase Realtime Database: writes are kept in a JSON file in the app's files folder, which plays the server. */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    /** The store's file name under the app's files folder. */
    public static final String STORE_FILE = "firebase-database.json";

    private static FirebaseDatabase sInstance;

    private final FirebaseApp mApp;
    private final File mStore;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /** Writes not yet committed to the store; each is confirmed on the main thread, in order. */
    private final List<Write> mPending = new ArrayList<>();

    private FirebaseDatabase(FirebaseApp app) {
        mApp = app;
        mStore = new File(app.getApplicationContext().getFilesDir(), STORE_FILE);
    }

    /** The default app's database. */
    public static synchronized FirebaseDatabase getInstance() {
        final FirebaseApp app = FirebaseApp.getInstance();
        if (sInstance == null || sInstance.mApp != app) {
            sInstance = new FirebaseDatabase(app);
        }
        return sInstance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    /** Cancels every write not yet committed; its listener hears WRITE_CANCELED. */
    public void purgeOutstandingWrites() {
        final List<Write> canceled;
        synchronized (mPending) {
            canceled = new ArrayList<>(mPending);
            mPending.clear();
        }
        for (final Write write : canceled) {
            complete(write, new DatabaseError(DatabaseError.WRITE_CANCELED,
                    "The write was canceled by the user.", ""));
        }
    }

    void write(DatabaseReference ref, Object value, DatabaseReference.CompletionListener listener) {
        final Write write = new Write(ref, toJson(value), listener);
        synchronized (mPending) {
            mPending.add(write);
        }
        // The commit runs on the main thread and rereads and rewrites the whole file each time,
        // while the library persists writes off the main thread.
        mMainHandler.post(() -> commit(write));
    }

    private void commit(Write write) {
        synchronized (mPending) {
            if (!mPending.remove(write)) {
                return; // purged
            }
        }
        DatabaseError error = null;
        try {
            synchronized (this) {
                JSONObject root = mStore.exists()
                        ? new JSONObject(new String(Files.readAllBytes(mStore.toPath()), StandardCharsets.UTF_8))
                        : new JSONObject();
                put(root, write.ref.getPath(), write.value);
                Files.write(mStore.toPath(), root.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException | JSONException e) {
            error = new DatabaseError(DatabaseError.WRITE_FAILED, "The write failed.", e.toString());
        }
        complete(write, error);
    }

    private void complete(final Write write, final DatabaseError error) {
        if (write.listener != null) {
            mMainHandler.post(() -> write.listener.onComplete(error, write.ref));
        }
    }

    private static void put(JSONObject root, String path, Object value) throws JSONException {
        final String[] keys = path.split("/");
        JSONObject node = root;
        for (int i = 0; i < keys.length - 1; i++) {
            JSONObject next = node.optJSONObject(keys[i]);
            if (next == null) {
                next = new JSONObject();
                node.put(keys[i], next);
            }
            node = next;
        }
        node.put(keys[keys.length - 1], value);
    }

    /** Turns a value into the store's form: scalars as they are, maps, lists and arrays, and objects by their public fields. */
    private static Object toJson(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Number) {
            return value;
        }
        if (value instanceof Character || value instanceof Enum) {
            return value.toString();
        }
        try {
            if (value instanceof Map) {
                final JSONObject object = new JSONObject();
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    object.put(String.valueOf(entry.getKey()), toJson(entry.getValue()));
                }
                return object;
            }
            // Arrays are stored as lists here, while the library refuses to serialize arrays and
            // asks for Lists.
            if (value instanceof Collection || value.getClass().isArray()) {
                final JSONArray array = new JSONArray();
                if (value instanceof Collection) {
                    for (Object item : (Collection<?>) value) {
                        array.put(toJson(item));
                    }
                } else {
                    for (int i = 0; i < Array.getLength(value); i++) {
                        array.put(toJson(Array.get(value, i)));
                    }
                }
                return array;
            }
            final JSONObject object = new JSONObject();
            // Only public fields are read here, while the library's mapper also reads public
            // getters, so a value reached only through a getter is left out.
            for (Field field : value.getClass().getFields()) {
                final int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)
                        && !field.isAnnotationPresent(Exclude.class)) {
                    object.put(field.getName(), toJson(field.get(value)));
                }
            }
            return object;
        } catch (JSONException | IllegalAccessException e) {
            // The library reports a value it cannot store with DatabaseException, while here
            // setValue throws IllegalArgumentException.
            throw new IllegalArgumentException("Cannot store " + value.getClass().getName(), e);
        }
    }

    private static final class Write {
        final DatabaseReference ref;
        final Object value;
        final DatabaseReference.CompletionListener listener;

        Write(DatabaseReference ref, Object value, DatabaseReference.CompletionListener listener) {
            this.ref = ref;
            this.value = value;
            this.listener = listener;
        }
    }
}
