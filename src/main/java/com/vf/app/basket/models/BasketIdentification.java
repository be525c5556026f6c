/*
 * Carries a basket id and its ETag between service calls, plus an error flag and the string
 * resource id of the message to show when a call fails. The flag starts false, and in the shown
 * service code the message id is set only together with the flag.
 */
package com.vf.app.basket.models;

public class BasketIdentification {

    private String basketId;
    private String eTag;
    private boolean errorResponse;
    private int errorMessageId;

    public BasketIdentification() {
        errorResponse = false;
    }

    public String getETag() {
        return eTag;
    }

    public void setETag(String eTag) {
        this.eTag = eTag;
    }

    public String getBasketId() {
        return basketId;
    }

    public void setBasketId(String basketId) {
        this.basketId = basketId;
    }

    public boolean isErrorResponse() {
        return errorResponse;
    }

    public void setErrorResponse(boolean errorResponse) {
        this.errorResponse = errorResponse;
    }

    public int getErrorMessageId() { return errorMessageId; }

    public void setErrorMessageId(int errorMessageId) {
        this.errorMessageId = errorMessageId;
    }

}
