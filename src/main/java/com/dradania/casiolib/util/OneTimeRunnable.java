package com.dradania.casiolib.util;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * run()が1回しか呼び出されないRunnableです。
 * <p>
 * {@link #cancel()}メソッドにより、run()が呼び出されていない状態でcancel()が呼び出された場合は、
 * run()が呼び出されても何もしないようになります。
 */
public abstract class OneTimeRunnable implements Runnable {

    /** 実行状態を行わないために反転します。 */
    private final AtomicBoolean mClose = new AtomicBoolean(false);  // 閉じると true

    /**
     * run() が実行されないようにします。
     * 本メソッド実行後に run()を実行しても runTask() は実行されなくなります。
     */
    public void cancel() {
        // Cancelling after run has already begun does not stop a runTask in progress.
        mClose.set(true);
    }

    /**
     * getAndSet checks and closes in one atomic step, so runTask runs at most once across threads,
     * and never after cancel.
     */
    @Override
    public final void run() {
        // 閉じていないのなら 閉じずにRunnableを実行
        if (mClose.getAndSet(true)) {
            return;
        }
        runTask();
    }

    /**
     * 実行するRunnableを実装してください。
     */
    public abstract void runTask();

}
