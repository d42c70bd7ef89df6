package com.dradania.casiolib.email;

/**
 * Callback interface that run after check the new mail.
 */
public interface IOnFinishedMailCheckListener {

    /** Call When Check Finished */
    void onFinishedMailCheck(NewMailInfo aNewMailInfo, ResultCode aCode);

}
