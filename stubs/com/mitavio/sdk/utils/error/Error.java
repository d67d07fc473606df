package com.mitavio.sdk.utils.error;

/**
 * Stand-in for the mediation SDK's error (an ad service, not rebuilt).
 */
public class Error {
    private final int mErrorCode;
    private final String mErrorMessage;

    public Error(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    @Override
    public String toString() {
        return "Error{code=" + mErrorCode + ", message='" + mErrorMessage + "'}";
    }
}
