/* Stand-in for the AWS Mobile SDK's TransferObserver: it reports one local transfer's states to its listener. */
package com.amazonaws.mobileconnectors.s3.transferutility;

public class TransferObserver {
    private final int mId;
    private TransferState mState = TransferState.WAITING;
    private TransferListener mListener;

    TransferObserver(int id) {
        mId = id;
    }

    /** A listener set after the transfer has moved on hears its current state at once. */
    public synchronized void setTransferListener(TransferListener listener) {
        mListener = listener;
        if (listener != null && mState != TransferState.WAITING) {
            listener.onStateChanged(mId, mState);
        }
    }

    synchronized void setState(TransferState state) {
        mState = state;
        if (mListener != null) {
            mListener.onStateChanged(mId, state);
        }
    }

    synchronized void setProgress(long bytesCurrent, long bytesTotal) {
        if (mListener != null) {
            mListener.onProgressChanged(mId, bytesCurrent, bytesTotal);
        }
    }

    synchronized void setError(Exception ex) {
        if (mListener != null) {
            mListener.onError(mId, ex);
        }
    }
}
