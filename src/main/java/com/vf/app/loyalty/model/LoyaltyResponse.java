package com.vf.app.loyalty.model;

import com.vf.app.loyalty.service.LoyaltyService;

/**
 * Wraps a service result with an error flag and an error code, so that a failure can be reported
 * without returning null.
 */
public class LoyaltyResponse<T> {

    /**
     * Data is never set on the IOException paths in LoyaltyServiceImpl, so it can be null whenever
     * the response is an error.
     */
    T data;
    /**
     * A new response reports success with NO_ERROR until something sets these. The flag and the
     * code are set separately, so each caller has to set both.
     */
    boolean isErrorResponse = false;
    LoyaltyService.LoyaltyErrors error = LoyaltyService.LoyaltyErrors.NO_ERROR;

    public boolean isErrorResponse() {
        return isErrorResponse;
    }

    public void setErrorResponse(boolean errorResponse) {
        isErrorResponse = errorResponse;
    }

    public LoyaltyService.LoyaltyErrors getError() {
        return error;
    }

    public void setError(LoyaltyService.LoyaltyErrors error) {
        this.error = error;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
