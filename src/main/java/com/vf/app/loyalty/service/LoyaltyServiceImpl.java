package com.vf.app.loyalty.service;

import android.content.Context;
import android.util.Log;

import com.vf.app.ServiceFactory;
import com.vf.app.account.models.SessionResponse;
import com.vf.app.cache.CachingBase;
import com.vf.app.connector.RequestBuilder;
import com.vf.app.connector.config.Config;
import com.vf.app.connector.config.Domain;
import com.vf.app.loyalty.model.CreateVoucher;
import com.vf.app.loyalty.model.DeleteVoucher;
import com.vf.app.loyalty.model.LoyaltyCard;
import com.vf.app.loyalty.model.LoyaltyProfile;
import com.vf.app.loyalty.model.LoyaltyResponse;
import com.vf.app.parseutils.LoyaltyParser;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to the loyalty backend over OkHttp. getLoyaltyProfile must succeed first, because the
 * card, create and delete calls take its loyalty id and session key as auth headers. The profile
 * is fetched with the session's cookies and cached through CachingBase, keyed by the user id from
 * auth storage. clearCache drops that entry so the next call fetches again. The card and voucher
 * calls do no caching: an IOException becomes an UNKNOWN error, and any response that comes back
 * goes to LoyaltyParser.
 */
public class LoyaltyServiceImpl extends CachingBase<LoyaltyProfile> implements LoyaltyService {

    /**
     * This endpoint is joined onto Config.PIPELINE_PATH, unlike the three below, which are
     * resolved against Domain.getLoyaltyUri().
     */
    public static final String ENDPOINT_SPAAZA_CARD = "Spaaza-GetSpaazaCardAndLogin";

    public static final String ENDPOINT_LOYALTY_CARD = "get-card.json";
    public static final String ENDPOINT_CREATE_VOUCHER = "create-voucher.json";
    public static final String ENDPOINT_DELETE_VOUCHER = "delete-voucher.json";

    private static final String LOG_TAG = "LoyaltyServiceImpl";

    /**
     * Both values go to the CachingBase constructor, and the profile is the only type this class
     * caches.
     */
    private static final int ITEMS_IN_CACHE = 1;
    private static final int CACHE_LIFETIME = 6 * 60;


    public LoyaltyServiceImpl() {
        super(ITEMS_IN_CACHE, CACHE_LIFETIME);
    }

    @Override
    public LoyaltyProfile getLoyaltyProfile(Context ctx, SessionResponse session) {
        LoyaltyProfile ret = null;

        String userId = ServiceFactory.getAuthStorage().getUserId(ctx);
        if (userId == null) {
            Log.e(LOG_TAG, "FAILURE getting userid ");
            return null;
        }

        // On a cache hit the method skips both the request and the notification registration
        // below.
        ret = getItemFromCache(userId);

        if (ret == null) {
            try {
                String url = Config.PIPELINE_PATH + ENDPOINT_SPAAZA_CARD;
                RequestBuilder builder = new RequestBuilder(url);
                // The session is only dereferenced on a cache miss, so a null session causes no
                // failure while a profile is cached.
                OkHttpClient client = ServiceFactory.getHttpClientFactory().getCookieClient(Domain.getUriString(), session.getCookies());
                Request request = builder.get().build(true);

                Response response = client.newCall(request).execute();
                // There are two checks: the transport status here, then an httpStatus field in the
                // JSON body. If that field is missing it defaults to "" and fails the "200"
                // comparison.
                if (!response.isSuccessful()) {
                    Log.e(LOG_TAG, "FAILURE non 200 response code");
                    response.close();
                    return null;
                }

                JSONObject json = new JSONObject(response.body().string());
                String httpStatus = json.optString("httpStatus", "");
                if (!httpStatus.equals("200")) {
                    Log.e(LOG_TAG, "FAILURE non 200 response code");
                    return null;
                }

                ret = new LoyaltyProfile();
                // Missing fields fall back to a balance of 0, "€" and empty strings. An empty id
                // or key would still be cached and later sent as auth headers.
                double balance = json.optDouble("spaaza_cashback_total_balance", 0);
                String currencySymbol = json.optString("spaaza_cashback_currency_symbol", "€");
                String sessionKey = json.optString("spaaza_user_session_key", "");
                String loyaltyId = json.optString("spaazaUserID", "");
                ret.setTotalBalance(balance);
                ret.setCurrencySymbol(currencySymbol);
                ret.setSpaazaSessionKey(sessionKey);
                ret.setLoyaltyId(loyaltyId);
                // The profile is cached before the notification call, so it stays cached even if
                // that call throws.
                putItemInCache(userId, ret);

                // The balance is registered only on a fresh fetch, not on a cache hit.
                ServiceFactory.getNotificationService().registerAmountSaved(balance);

            } catch (IOException | JSONException e) {
                Log.e(LOG_TAG, "FAILURE execute request " + e.toString(), e);
                ret = null;
            }
        }
        return ret;
    }

    @Override
    public void clearCache(Context ctx){
        String userId = ServiceFactory.getAuthStorage().getUserId(ctx);
        if (userId == null) {
            Log.e(LOG_TAG, "FAILURE getting userid ");
            return;
        }
        // Only the current user's entry is removed. If no user id is available, nothing is
        // cleared.
        removeItemFromCache(userId);
    }


    @Override
    public LoyaltyResponse<LoyaltyCard> getLoyaltyCard(LoyaltyProfile loyaltyProfile) {
        RequestBuilder requestBuilder = new RequestBuilder(Domain.getLoyaltyUri(), ENDPOINT_LOYALTY_CARD);
        addAuthHeaders(requestBuilder, loyaltyProfile);

        LoyaltyResponse<LoyaltyCard> loyaltyResponse = new LoyaltyResponse<>();

        Response response;

        try {
            // This uses the plain client rather than the cookie client, and authenticates only
            // through the headers added above.
            response = ServiceFactory.getHttpClientFactory().getClient().newCall(requestBuilder.get().build(false)).execute();
        } catch (IOException e) {
            Log.e(LOG_TAG, "FAILURE execute request " + e.getMessage(), e);
            loyaltyResponse.setErrorResponse(true);
            loyaltyResponse.setError(LoyaltyErrors.UNKNOWN);
            return loyaltyResponse;
        }

        LoyaltyParser.parseCardResponse(response, loyaltyResponse);

        return loyaltyResponse;
    }

    @Override
    public LoyaltyResponse<CreateVoucher> createVoucher(LoyaltyProfile loyaltyProfile, double amount) {
        RequestBuilder requestBuilder = new RequestBuilder(Domain.getLoyaltyUri(), ENDPOINT_CREATE_VOUCHER);
        addAuthHeaders(requestBuilder, loyaltyProfile);

        // A fixed campaign id is sent, along with set_claimed and delete_existing both set to
        // "true".
        requestBuilder.addPostParameter("campaign_id", "57");
        // The amount gets at least one integer digit and exactly two decimals, so 12.5 becomes
        // "12.50" and 0.5 becomes "0.50". The separator is a point whatever the device locale.
        requestBuilder.addPostParameter("voucher_amount", new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(amount));
        requestBuilder.addPostParameter("set_claimed", "true");
        requestBuilder.addPostParameter("delete_existing", "true");

        LoyaltyResponse<CreateVoucher> loyaltyResponse = new LoyaltyResponse<>();

        Response response;

        try {
            // This call and the ones in getLoyaltyCard and deleteVoucher set both the flag and the
            // UNKNOWN code on an IOException.
            response = ServiceFactory.getHttpClientFactory().getClient().newCall(requestBuilder.post().build(false)).execute();
        } catch (IOException e) {
            Log.e(LOG_TAG, "FAILURE execute request " + e.getMessage(), e);
            loyaltyResponse.setErrorResponse(true);
            loyaltyResponse.setError(LoyaltyErrors.UNKNOWN);
            return loyaltyResponse;
        }

        LoyaltyParser.parseCreateVoucher(response, loyaltyResponse);

        return loyaltyResponse;
    }

    @Override
    public LoyaltyResponse<DeleteVoucher> deleteVoucher(LoyaltyProfile loyaltyProfile, String voucherKey) {
        RequestBuilder requestBuilder = new RequestBuilder(Domain.getLoyaltyUri(), ENDPOINT_DELETE_VOUCHER);
        addAuthHeaders(requestBuilder, loyaltyProfile);

        // The key is sent both as a query parameter and as a body parameter of the DELETE request.
        requestBuilder.addGetParameter("voucher_key", voucherKey);
        requestBuilder.addPostParameter("voucher_key", voucherKey);

        LoyaltyResponse<DeleteVoucher> loyaltyResponse = new LoyaltyResponse<>();

        Response response;

        try {
            response = ServiceFactory.getHttpClientFactory().getClient().newCall(requestBuilder.delete().build(false)).execute();
        } catch (IOException e) {
            Log.e(LOG_TAG, "FAILURE execute request " + e.getMessage(), e);
            loyaltyResponse.setErrorResponse(true);
            loyaltyResponse.setError(LoyaltyErrors.UNKNOWN);
            return loyaltyResponse;
        }

        LoyaltyParser.parseDeleteVoucher(response, loyaltyResponse);

        return loyaltyResponse;
    }

    private void addAuthHeaders(RequestBuilder requestBuilder, LoyaltyProfile loyaltyProfile) {

        // loyaltyProfile is dereferenced without a check, so passing null throws before any
        // request is built.
        requestBuilder.addHeader("session_user_id", loyaltyProfile.getLoyaltyId());
        requestBuilder.addHeader("session_key", loyaltyProfile.getSpaazaSessionKey());
        requestBuilder.addHeader("X-MyPrice-App-Hostname", "loyalty-app.example");
    }
}
