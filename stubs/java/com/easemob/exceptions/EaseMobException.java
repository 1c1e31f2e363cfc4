/*
 * Stand-in for the Easemob 2.x SDK's EaseMobException (com.easemob.exceptions): a chat call's
 * failure with its numeric error code.
 */
package com.easemob.exceptions;

public class EaseMobException extends Exception {

    private final int errorCode;

    public EaseMobException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
