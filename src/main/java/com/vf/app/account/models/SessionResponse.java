package com.vf.app.account.models;

import java.net.HttpCookie;
import java.util.List;

public class SessionResponse extends BaseAuthResponseModel {
    /**
     * The cookies the session call set, handed on to web views and the cookie client.
     */
    private List<HttpCookie> cookies;

    public List<HttpCookie> getCookies() {
        return cookies;
    }

    public void setCookies(List<HttpCookie> cookies) {
        this.cookies = cookies;
    }
}
