package com.vf.app.connector;

import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Cookie store that can be set at the construction.
 * Stores the cookies per host; a saved cookie replaces the one of the same name.
 *
 * The DW URL is used to find the cookies when they need to be added.
 *
 */
public class VarovaCookieJar implements CookieJar {
    /**
     * Keyed by host only. Each save merges into the list for that host.
     */
    private final HashMap<String, List<Cookie>> cookieStore = new HashMap<>();

    public VarovaCookieJar(List<HttpCookie> cookies, String urlString){
        List<Cookie> okCookies = new ArrayList<>();
        // Every seeded cookie gets this URL's host as its domain and path "/", so it goes with
        // requests to any path on that host.
        URI uri = URI.create(urlString);

        for(HttpCookie cookie : cookies){
            Cookie.Builder cookieBuilder = new Cookie.Builder();
            Cookie okCookie = cookieBuilder.name(cookie.getName()).domain(uri.getHost()).value(cookie.getValue()).path("/").build();
            okCookies.add(okCookie);
        }

        HttpUrl url = HttpUrl.get(uri);
        saveFromResponse(url,okCookies);
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // Cookies set by a response replace the saved cookies of the same name for that host; the
        // others, such as the seeded session cookies, stay.
        List<Cookie> merged = new ArrayList<>(loadForRequest(url));
        for (Cookie cookie : cookies) {
            for (Iterator<Cookie> saved = merged.iterator(); saved.hasNext(); ) {
                if (saved.next().name().equals(cookie.name())) {
                    saved.remove();
                }
            }
            merged.add(cookie);
        }
        cookieStore.put(url.host(), merged);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = cookieStore.get(url.host());
        // An unknown host gives an empty list, never null.
        return cookies != null ? cookies : new ArrayList<Cookie>();
    }
}
