/* Stand-in for the AWS Mobile SDK's AmazonClientException. */
package com.amazonaws;

public class AmazonClientException extends RuntimeException {
    public AmazonClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
