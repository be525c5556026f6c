/*
 * Fetches search suggestions for a term over HTTP and keeps successful results in the CachingBase
 * cache, keyed by the term. A cache hit returns at once. Otherwise a GET to the suggestions
 * pipeline path is built, sent through the shared OkHttp client and parsed into a fresh
 * SearchResult, which is cached before it is returned.
 */
package com.vf.app.search.services;

import android.util.Log;

import com.vf.app.ServiceFactory;
import com.vf.app.cache.CachingBase;
import com.vf.app.connector.RequestBuilder;
import com.vf.app.connector.config.Config;
import com.vf.app.parser.SearchParser;
import com.vf.app.search.model.SearchResult;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Response;

public class SearchServiceImpl extends CachingBase<SearchResult> implements SearchService {

    public static final String LOGTAG = "ProductSearchServiceImp";

    public static final String SEARCH_GETJSON_SUGGESTION = "Search-GetJsonSuggestions";

    public SearchServiceImpl() {
        super(5, 360);
    }


    @Override
    public SearchResult searchCatalog(String searchTerm) {
        SearchResult result = getItemFromCache(searchTerm);
        if (result != null) {
            return result;
        }

        result = new SearchResult();

        try {
            final RequestBuilder builder = new RequestBuilder(Config.PIPELINE_PATH + SEARCH_GETJSON_SUGGESTION);
            final OkHttpClient client = ServiceFactory.getHttpClientFactory().getClient();

            // A null or empty term sends the request without a q parameter, yet its result is
            // still cached under that same term.
            if (searchTerm != null && !searchTerm.equals("")) {
                // Add search query
                builder.addGetParameter("q", searchTerm);
            }

            // The call is synchronous and blocks the calling thread until the server answers or an
            // IOException is thrown.
            Response response = client.newCall(builder.get().build(true)).execute();
            SearchParser.parseSearchResponse( response, result);

        } catch(IOException e) {
            // failed requests are returned but not cached
            Log.e(LOGTAG, "FAILURE execute request " + e.toString(), e);
            return result;
        }

        putItemInCache(searchTerm, result);
        return result;
    }


}
