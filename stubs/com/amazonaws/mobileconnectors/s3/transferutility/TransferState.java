/* Stand-in for the AWS Mobile SDK's TransferState (the states the local transfer goes through). */
package com.amazonaws.mobileconnectors.s3.transferutility;

/**
 * Only five AWS states; paused or network-waiting states never occur here.
 */
public enum TransferState {
    WAITING,
    IN_PROGRESS,
    COMPLETED,
    CANCELED,
    FAILED
}
