/* Stand-in for Firebase Realtime Database's DatabaseReference: a path in the local store of FirebaseDatabase. */
package com.google.firebase.database;

import java.security.SecureRandom;

public class DatabaseReference {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final FirebaseDatabase mDatabase;
    private final String mPath;

    DatabaseReference(FirebaseDatabase database, String path) {
        mDatabase = database;
        mPath = path.replaceAll("^/+|/+$", "");
    }

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(mDatabase, mPath.isEmpty() ? pathString : mPath + "/" + pathString);
    }

    /** A child under a new key: 8 characters of the time, then 12 random ones, so keys sort by time. */
    public DatabaseReference push() {
        final char[] key = new char[20];
        long now = System.currentTimeMillis();
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        // Fresh random characters are drawn on every call, so keys pushed in the same millisecond
        // may sort out of order, while the library increments the previous key's random part.
        for (int i = 8; i < key.length; i++) {
            key[i] = PUSH_CHARS.charAt(RANDOM.nextInt(64));
        }
        return child(new String(key));
    }

    public String getKey() {
        return mPath.isEmpty() ? null : mPath.substring(mPath.lastIndexOf('/') + 1);
    }

    String getPath() {
        return mPath;
    }

    public void setValue(Object value, CompletionListener listener) {
        mDatabase.write(this, value, listener);
    }
}
