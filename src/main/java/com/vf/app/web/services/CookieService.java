package com.vf.app.web.services;

import java.net.HttpCookie;
import java.util.List;

/**
 * Service handling Http-Cookies.
 */
public interface CookieService {

    /**
     * Adds or replaces a set of cookies.
     *
     * @param cookies the cookies to set.
     */
    public abstract void addOrReplaceCookies(List<HttpCookie> cookies);

    /**
     * Adds or replaces the given single cookie
     *
     * @param cookie the cookie to set.
     */
    public abstract void addOrReplaceCookie(HttpCookie cookie);

    /**
     * Returns all previously set cookies.
     *
     * @return all previously set cookies.
     */
    public abstract List<HttpCookie> getCookies();

}
