package com.vf.app.loyalty.model;

/**
 * Error details of a failed delete-voucher call: description, name and code of the first error.
 */
public class DeleteVoucher {
    private String description;
    private String name;
    private int errorCode;

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
