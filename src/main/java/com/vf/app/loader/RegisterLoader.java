/*
 * Registers a new account in the background. The constructor captures every form value plus the
 * token, and the load passes them unchanged to the auth service's registration call, returning its
 * response.
 */
package com.vf.app.loader;

import android.content.Context;

import com.vf.app.ServiceFactory;
import com.vf.app.account.models.Gender;
import com.vf.app.account.models.RegisterResponse;

import java.util.Date;

public class RegisterLoader extends GenericLoader<RegisterResponse> {

    private String email;
    private String firstName;
    private String lastName;
    private String password;
    private Date birthDate;
    private boolean loyaltyOptIn;
    private boolean newsLetterOptIn;
    private Gender gender;
    /**
     * Kept alongside the base loader's context and passed as the first argument of the
     * registration call.
     */
    private Context context;
    private String token;

    public RegisterLoader(Context context,
                          String email,
                          String firstName,
                          String lastName,
                          String password,
                          Date birthDate,
                          boolean loyaltyOptIn,
                          boolean newsLetterOptIn,
                          Gender gender,
                          String token) {
        super(context);

        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.password = password;
        this.birthDate = birthDate;
        this.loyaltyOptIn = loyaltyOptIn;
        this.newsLetterOptIn = newsLetterOptIn;
        this.gender = gender;
        this.token = token;
        this.context = context;
    }

    @Override
    public RegisterResponse loadInBackground() {
        // Arguments go in this exact order, with context first, last name ahead of first name, and
        // token last. Swapping two values of the same type, such as the names or the two opt-in
        // flags, still compiles but sends each value in the other's position.
        data = ServiceFactory.getInstance().getAuthService().registerUser(context, email,
                                                               lastName,
                                                               firstName,
                                                               password,
                                                               birthDate,
                                                               loyaltyOptIn,
                                                               newsLetterOptIn,
                                                               gender,
                                                               token);
        return data;
    }

}
