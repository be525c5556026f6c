/*
 * Holds the app's HTTP cookies in memory as a list with one entry per name, starting with a single
 * app-agent cookie built from the device's Android release. Adding a cookie drops the stored one
 * with the same name and appends the new one, so a replaced cookie moves to the end of the list.
 * All three methods lock on the instance.
 */
package com.vf.app.web.services;

import android.os.Build;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implementation of the {@link CookieService} interface.
 * <p/>
 * Starts out with the "x-maw-app-agent" cookie; cookies with the same name are replaced.
 */
public class CookieServiceImpl implements CookieService {

    private List<HttpCookie> cookies = new ArrayList<HttpCookie>();

    public CookieServiceImpl() {
        String cookieValue = String.format("shop-app_platform:Android_platformversion:%s_appversion:3.0", Build.VERSION.RELEASE);
        HttpCookie cookie = new HttpCookie("x-maw-app-agent", cookieValue);
        // A max age of Long.MAX_VALUE seconds keeps the cookie from expiring in practice, and path
        // "/" matches every request path.
        cookie.setMaxAge(Long.MAX_VALUE);
        cookie.setPath("/");
        cookies.add(cookie);
    }

    @Override
    public synchronized void addOrReplaceCookies(List<HttpCookie> cookiesToStore) {
        for (HttpCookie cookieToStore : cookiesToStore) {
            addOrReplaceCookie(cookieToStore);
        }
    }

    @Override
    public synchronized void addOrReplaceCookie(HttpCookie cookieToSet) {
        Iterator<HttpCookie> itr = cookies.iterator();
        while (itr.hasNext()) {
            HttpCookie storedCookie = itr.next();
            // Names are compared exactly, case included; because every add through this class
            // passes here, at most one stored cookie can match.
            if (cookieToSet.getName().equals(storedCookie.getName())) {
                itr.remove();
                break;
            }
        }
        cookies.add(cookieToSet);
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        // The stored list itself is returned, not a copy, so later additions show up in it.
        return cookies;
    }
}
