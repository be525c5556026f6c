/*
 * Assembles an OkHttp Request from a base Uri, an already encoded path, a chosen method, query or
 * form parameters or a JSON object, and headers. Callers pick a method with get(), post(),
 * postJson() or delete(), add parameters, headers or a body, then call build. build appends the
 * path and query to the Uri and attaches the body that matches the method. It then adds the JSON
 * Accept header unless skipped and, for authenticated requests, may add a basic Authorization
 * header.
 */
package com.vf.app.connector;

import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.vf.app.connector.config.Domain;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Credentials;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Builder class used for creating requests to the demandware server, with optional query and post parameters.
 */
public class RequestBuilder {
    private static final String LOG_TAG = "RequestBuilder";
    /**
     * Media type for the body that createJsonRequestBody writes.
     */
    private static final MediaType JSON  = MediaType.parse("application/json; charset=utf-8");

    private Uri uri;
    private final String path;
    /**
     * Collects headers as addHeader runs; build sets the URL, method and extra headers on this
     * same builder, so each build call appends to it again.
     */
    private Request.Builder okHttpBuilder;
    /**
     * Query parameters for every method; a repeated name keeps only its last value, and HashMap
     * gives no fixed order in the URL.
     */
    private Map<String, String> getParameters;
    /**
     * Form fields, read only for POST and DELETE.
     */
    private Map<String, String> postParameters;
    /**
     * Stays NOT_SET until a method setter runs, and build throws on NOT_SET; the last setter
     * called wins.
     */
    private Method method;
    private boolean skipAcceptHeader = false;
    private Object jsonBody;

    public RequestBuilder(Uri uri, String path) {
        method = Method.NOT_SET;
        okHttpBuilder = new Request.Builder();
        getParameters = new HashMap<>();
        postParameters = new HashMap<>();
        this.uri = uri;
        this.path = path;
    }

    public RequestBuilder(String path) {
        method = Method.NOT_SET;
        okHttpBuilder = new Request.Builder();
        getParameters = new HashMap<>();
        postParameters = new HashMap<>();
        // Reads Domain's Uri once, here, so a later Domain.setUri does not change the target of
        // this builder.
        this.uri = Domain.getUri();
        this.path = path;
    }

    /**
     * Sets the request type to GET, replacing any type set before
     */
    public RequestBuilder get() {
        method = Method.GET;
        return this;
    }

    /**
     * Sets the request type to POST, replacing any type set before
     */
    public RequestBuilder post() {
        method = Method.POST;
        return this;
    }

    /**
     * Sets the request type to DELETE, replacing any type set before
     */
    public RequestBuilder delete() {
        method = Method.DELETE;
        return this;
    }

    /**
     * Request type POST containing the set json object in the body
     */
    public RequestBuilder postJson() {
        method = Method.POST_JSON;
        return this;
    }

    public RequestBuilder addHeader(String name, String value) {
        // A null name or value is logged and skipped instead of being passed to OkHttp.
        if(name != null && value != null){
            okHttpBuilder.addHeader(name, value);
        } else {
            Log.e(LOG_TAG, "FAILURE adding header name: " + name + ", value: " + value);
        }
        return this;
    }

    /**
     * Serialized with Gson only for POST_JSON; if never set, Gson writes the text null as the
     * body.
     */
    public RequestBuilder setJsonBody(Object json){
        this.jsonBody = json;
        return this;
    }

    /**
     * Build request for future api call
     */
    public Request build(boolean authenticated) {
        Uri.Builder uriBuilder = uri.buildUpon().appendEncodedPath(path);

        switch (method) {
            case POST:
                okHttpBuilder.url(addRequestQueryParameters(uriBuilder).build().toString())
                        .post(createRequestBody());
                break;
            case GET:
                okHttpBuilder.url(addRequestQueryParameters(uriBuilder).build().toString())
                        .get();
                break;
            case POST_JSON:
                okHttpBuilder.url(addRequestQueryParameters(uriBuilder).build().toString())
                        .post(createJsonRequestBody());
                break;
            case PUT_JSON:
                okHttpBuilder.url(addRequestQueryParameters(uriBuilder).build().toString())
                        .put(createJsonRequestBody());
                break;
            case DELETE:
                // DELETE sends the form body from postParameters, which is an empty form when none
                // were added.
                okHttpBuilder.url(addRequestQueryParameters(uriBuilder).build().toString())
                        .delete(createRequestBody());
                break;
            default:
                // Reached when no method setter was called.
                throw new IllegalArgumentException(" post() or get() method not used");
        }
        // Added after the URL and body; because headers accumulate, a second build call leaves two
        // Accept headers.
        addAcceptHeader();

        if (authenticated) {
            // Both strings come from Domain's current Uri, not from this builder's uri field; when
            // they are equal, a basic Authorization header is added.
            String stagingDomain = Domain.getUriString();
            String domainToCall = Domain.getUri().toString();

            if (stagingDomain.equals(domainToCall)) {
                // Add basic authentication
                okHttpBuilder.addHeader("Authorization", Credentials.basic("storefront", "<storefront-password>"));
            }
        }

        Request request = okHttpBuilder.build();
        return request;
    }


    private void addAcceptHeader() {
        if (!skipAcceptHeader) {
            addHeader("Accept", "application/json;charset=UTF-8");
        }
    }

    private Uri.Builder addRequestQueryParameters(Uri.Builder uriBuilder) {
        for (Map.Entry<String, String> entry : getParameters.entrySet()) {
            uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return uriBuilder;
    }

    public RequestBuilder addGetParameter(String name, String value) {
        getParameters.put(name, value);
        return this;
    }

    public RequestBuilder addPostParameter(String name, String value) {
        postParameters.put(name, value);
        return this;
    }

    public void skipAcceptHeader() {
        this.skipAcceptHeader = true;
    }

    /**
     * With no post parameters this builds an empty form body.
     */
    private RequestBody createRequestBody() {
        FormBody.Builder formBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : postParameters.entrySet()) {
            formBuilder.add(entry.getKey(), entry.getValue());
        }
        return formBuilder.build();
    }

    private RequestBody createJsonRequestBody(){
        Gson gson = new Gson();
        String json = gson.toJson(jsonBody);
        return RequestBody.create(JSON, json);
    }


    private enum Method {
        NOT_SET,
        GET,
        POST,
        POST_JSON,
        PUT_JSON,
        DELETE
    }
}
