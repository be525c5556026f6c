/*
 * Adds nothing to BaseAuthResponseModel and only gives reset-password results their own type.
 */
package com.vf.app.account.models;

public class ResetPasswordResponse extends BaseAuthResponseModel {
}
