package com.vf.app.account.models;

/**
 * Shared result fields of the auth calls. The defaults mean no error, because a parser sets the
 * flag and type only when a call fails.
 */
public class BaseAuthResponseModel {

    public enum ErrorType {
        NO_ERROR, UNKNOWN, AUTH_FAILED, INVALID_TOKEN, TOKEN_HEADER_INVALID, CUSTOMER_ALREADY_REGISTERED, LOGIN_IN_USE, INVALID_PASSWORD, INVALID_EMAIL
    }

    private int statusCode;
    private boolean errorResponse = false;
    private ErrorType errorType = ErrorType.NO_ERROR;
    private String errorMessage = "";

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isErrorResponse() {
        return errorResponse;
    }

    public void setErrorResponse(boolean errorResponse) {
        this.errorResponse = errorResponse;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public void setErrorType(ErrorType errorType) {
        this.errorType = errorType;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
