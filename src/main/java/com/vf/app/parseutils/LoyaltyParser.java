/*
 * Turns loyalty HTTP responses into LoyaltyResponse objects. Failures are recorded as an error
 * code plus an error flag on that object rather than thrown. Each public parser reads the status
 * code and body, then passes isInvalidRequest. The card and create-voucher parsers also pass
 * areResultsValid before any field is read. The first failing check sets the error and the parser
 * returns without setting data. Absent fields fall back to 0 or empty defaults.
 */
package com.vf.app.parseutils;

import android.util.Log;

import com.vf.app.loyalty.model.CreateVoucher;
import com.vf.app.loyalty.model.DeleteVoucher;
import com.vf.app.loyalty.model.LoyaltyCard;
import com.vf.app.loyalty.model.LoyaltyResponse;
import com.vf.app.loyalty.model.Voucher;
import com.vf.app.loyalty.service.LoyaltyService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoyaltyParser {
    private static final String LOG_TAG = "LoyaltyParser";

    public static void parseCardResponse(Response response, LoyaltyResponse<LoyaltyCard> loyaltyResponse) {

        int statusCode = response.code();
        JSONObject jsonData = parseJson(response);

        // jsonData is null when the body could not be parsed, so this check must precede any
        // access to it. It also turns a 200 with an unreadable body into an error.
        if (isInvalidRequest(statusCode, loyaltyResponse, jsonData)) return;

        // The envelope needs both "result", which holds the status, and "results", which holds the
        // payload. areResultsValid rejects the response when either is absent.
        JSONObject results = jsonData.optJSONObject("results");
        JSONObject result = jsonData.optJSONObject("result");

        if (!areResultsValid(result, results, loyaltyResponse)) return;

        JSONObject wallet = results.optJSONObject("wallet");

        // A missing wallet and a missing user card both report NO_WALLET. Only the log text tells
        // them apart.
        if (wallet == null) {
            loyaltyResponse.setError(LoyaltyService.LoyaltyErrors.NO_WALLET);
            loyaltyResponse.setErrorResponse(true);
            Log.e(LOG_TAG, "FAILURE parsing request " + "no wallet in response");
            return;
        }

        JSONObject userCard = results.optJSONObject("user_entity_card");

        if (userCard == null) {
            loyaltyResponse.setError(LoyaltyService.LoyaltyErrors.NO_WALLET);
            loyaltyResponse.setErrorResponse(true);
            Log.e(LOG_TAG, "FAILURE parsing request " + "no user card in response");
            return;
        }

        double totalSavedAmount = wallet.optDouble("total_amount", 0);
        String currencySymbol = wallet.optString("currency_symbol", "");

        // optString without a fallback still returns an empty string when "code" is absent.
        String loyaltyId = userCard.optString("code");
        // When basket_vouchers is absent or empty, parseVouchers returns an empty list, so the
        // card gets an empty list rather than null.
        List<Voucher> vouchers = parseVouchers(results.optJSONArray("basket_vouchers"));

        LoyaltyCard loyaltyCard = new LoyaltyCard();
        loyaltyCard.setBasketVouchers(vouchers);
        loyaltyCard.setTotalSavedAmount(totalSavedAmount);
        loyaltyCard.setCurrencySymbol(currencySymbol);
        loyaltyCard.setLoyaltyId(loyaltyId);
        // unlocked_amount is read from "results" itself, not from the wallet object.
        loyaltyCard.setUnlockedAmount(results.optDouble("unlocked_amount", 0));

        loyaltyResponse.setData(loyaltyCard);
    }


    public static void parseCreateVoucher(Response response, LoyaltyResponse<CreateVoucher> loyaltyResponse) {
        int statusCode = response.code();
        JSONObject jsonData = parseJson(response);

        if (isInvalidRequest(statusCode, loyaltyResponse, jsonData)) return;

        JSONObject results = jsonData.optJSONObject("results");
        JSONObject result = jsonData.optJSONObject("result");

        if (!areResultsValid(result, results, loyaltyResponse)) return;

        // Each field defaults to empty or 0, so an ok response with missing fields still yields a
        // CreateVoucher.
        String voucherKey = results.optString("voucher_key", "");
        String voucherId = results.optString("voucher_id", "");
        String status = results.optString("voucher_status", "");
        double voucherAmount = results.optDouble("voucher_amount", 0);


        CreateVoucher data = new CreateVoucher();
        data.setVoucherId(voucherId);
        data.setVoucherKey(voucherKey);
        data.setVoucherAmount(voucherAmount);
        data.setVoucherStatus(status);

        loyaltyResponse.setData(data);
    }

    /**
     * "results" is not required here. An ok status sets no data at all; only a non-ok status
     * produces a DeleteVoucher, which carries the server's error detail.
     */
    public static void parseDeleteVoucher(Response response, LoyaltyResponse<DeleteVoucher> loyaltyResponse) {
        int statusCode = response.code();
        JSONObject jsonData = parseJson(response);

        if (isInvalidRequest(statusCode, loyaltyResponse, jsonData)) return;

        JSONObject result = jsonData.optJSONObject("result");

        if (result == null) {
            loyaltyResponse.setError(LoyaltyService.LoyaltyErrors.RESULT_NOT_OK);
            loyaltyResponse.setErrorResponse(true);
            Log.e(LOG_TAG, "FAILURE parsing request " + "No result in response");
        } else {
            // On a non-ok status, isStatusOK has already set RESULT_NOT_OK and the error flag
            // before parseDeleteError fills in the details.
            boolean statusOk = isStatusOK(result, loyaltyResponse);

            if (!statusOk) {
                DeleteVoucher deleteVoucher = parseDeleteError(jsonData, loyaltyResponse);
                // parseDeleteError also calls setData when it finds an error entry. This call
                // additionally stores an empty DeleteVoucher when there is none.
                loyaltyResponse.setData(deleteVoucher);
            }
        }
    }

    /**
     * Returns null after logging on any exception, such as non-JSON text. The body string can be
     * consumed only once, so each parser reads it here exactly once.
     */
    private static JSONObject parseJson(Response response) {
        JSONObject jsonData = null;
        try {
            jsonData = new JSONObject(response.body().string());
        } catch (Exception e) {
            Log.e(LOG_TAG, "FAILURE parsing request " + e.getMessage(), e);
        }
        return jsonData;
    }


    /**
     * Presence is checked before status, so isStatusOK is never handed a null result.
     */
    private static boolean areResultsValid ( JSONObject result, JSONObject results, LoyaltyResponse loyaltyResponse){
        if (result == null || results == null) {
            loyaltyResponse.setError(LoyaltyService.LoyaltyErrors.RESULT_NOT_OK);
            loyaltyResponse.setErrorResponse(true);
            Log.e(LOG_TAG, "FAILURE parsing request " + "No results and result in response");
            return false;
        }

        return isStatusOK(result, loyaltyResponse);
    }

    /**
     * Copies the first entry of "errors", in keys() order, whose value is an object; non-object
     * entries are skipped. With no "errors" or no object entry, the returned DeleteVoucher keeps
     * its unset fields.
     */
    private static DeleteVoucher parseDeleteError(JSONObject jsonObject, LoyaltyResponse loyaltyResponse) {
        DeleteVoucher delete = new DeleteVoucher();
        JSONObject errors = jsonObject.optJSONObject("errors");

        if (errors == null)
            return delete;

        Iterator<String> itr = errors.keys();
        JSONObject object;

        while (itr.hasNext()) {
            String key = itr.next();
            object = errors.optJSONObject(key);

            if (object == null)
                continue;

            delete.setDescription(object.optString("description", ""));
            delete.setName(object.optString("name", ""));
            delete.setErrorCode(object.optInt("code", 0));
            loyaltyResponse.setData(delete);
            break;
        }
        return delete;
    }

    private static boolean isStatusOK(JSONObject result, LoyaltyResponse loyaltyResponse) {
        // A missing status reads as empty and fails like any value other than "ok". The comparison
        // is case-sensitive.
        if (!result.optString("status", "").equals("ok")) {
            loyaltyResponse.setError(LoyaltyService.LoyaltyErrors.RESULT_NOT_OK);
            loyaltyResponse.setErrorResponse(true);
            Log.e(LOG_TAG, "FAILURE parsing request " + "no status in response");
            return false;
        }
        return true;
    }

    private static boolean isInvalidRequest(int statusCode, LoyaltyResponse loyaltyResponse, JSONObject jsonData) {
        // Any 4xx, for example 401 or 404, gives UNAUTHORIZED, and 500 gives UNKNOWN. A 200 whose
        // body failed to parse also gives UNKNOWN, since 200 lies outside 400–499.
        if (statusCode != 200 || jsonData == null) {
            if (statusCode >= 400 && statusCode < 500)
                loyaltyResponse.setError(LoyaltyService.LoyaltyErrors.UNAUTHORIZED);
            else
                loyaltyResponse.setError(LoyaltyService.LoyaltyErrors.UNKNOWN);

            loyaltyResponse.setErrorResponse(true);
            return true;

        }
        return false;
    }

    private static List<Voucher> parseVouchers(JSONArray json) {
        List<Voucher> vouchers = new ArrayList<>();
        if (json == null || json.length() == 0)
            return vouchers;

        // Non-object entries are dropped, so the list can be shorter than the array. Missing
        // voucher fields default to 0 or empty.
        for (int i = 0; i < json.length(); i++) {
            JSONObject jsonObject = json.optJSONObject(i);
            if (jsonObject != null) {
                Voucher voucher = new Voucher();
                voucher.setVoucherAmount(jsonObject.optDouble("voucher_amount", 0));
                voucher.setVoucherStatus(jsonObject.optString("voucher_status", ""));
                voucher.setVoucherKey(jsonObject.optString("voucher_key", ""));
                voucher.setCampaignId(jsonObject.optInt("campaign_id", 0));
                voucher.setVoucherId(jsonObject.optInt("voucher_id", 0));
                vouchers.add(voucher);
            }
        }
        return vouchers;
    }

}
