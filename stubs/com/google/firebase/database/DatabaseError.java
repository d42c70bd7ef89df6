/* Stand-in for Firebase Realtime Database's DatabaseError, as the local store reports it. */
package com.google.firebase.database;

public class DatabaseError {
    public static final int WRITE_CANCELED = -25;
    /**
     * The library has no such constant; there this code is USER_CODE_EXCEPTION.
     */
    public static final int WRITE_FAILED = -11;

    private final int mCode;
    private final String mMessage;
    private final String mDetails;

    DatabaseError(int code, String message, String details) {
        mCode = code;
        mMessage = message;
        mDetails = details;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getDetails() {
        return mDetails;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + mMessage;
    }
}
