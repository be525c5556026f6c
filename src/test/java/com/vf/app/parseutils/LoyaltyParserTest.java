/*
 * Feeds hand-built OkHttp responses to LoyaltyParser and checks what it writes into a
 * LoyaltyResponse: the parsed card or voucher, or an error kind from LoyaltyErrors. The constants
 * are JSON fragments spliced into bodies, so each case drops or changes one part. response builds
 * the HTTP answer, card runs the card parser on it, and assertError checks the error flag, its
 * kind and the absence of data.
 */
package com.vf.app.parseutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vf.app.loyalty.model.CreateVoucher;
import com.vf.app.loyalty.model.DeleteVoucher;
import com.vf.app.loyalty.model.LoyaltyCard;
import com.vf.app.loyalty.model.LoyaltyResponse;
import com.vf.app.loyalty.service.LoyaltyService.LoyaltyErrors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** What LoyaltyParser makes of the loyalty API's answers: data, or which error. */
@RunWith(RobolectricTestRunner.class)
public class LoyaltyParserTest {

    /**
     * JSON members without their outer braces, so tests can combine them; OK is the status part,
     * WALLET and CARD the two parts a card needs.
     */
    private static final String OK = "\"result\":{\"status\":\"ok\"}";
    private static final String WALLET = "\"wallet\":{\"total_amount\":12.5,\"currency_symbol\":\"€\"}";
    private static final String CARD = "\"user_entity_card\":{\"code\":\"2900000050017\"}";

    /**
     * Only the status code and body vary per case; the request, protocol and empty message are
     * there to satisfy the builder.
     */
    private static Response response(int code, String body) {
        return new Response.Builder()
                .request(new Request.Builder().url("http://127.0.0.1/get-card.json").build())
                .protocol(Protocol.HTTP_1_1).code(code).message("")
                .body(ResponseBody.create(MediaType.parse("application/json"), body))
                .build();
    }

    private static LoyaltyResponse<LoyaltyCard> card(int code, String body) {
        LoyaltyResponse<LoyaltyCard> card = new LoyaltyResponse<>();
        // The parser fills the object it is given instead of returning a new one.
        LoyaltyParser.parseCardResponse(response(code, body), card);
        return card;
    }

    private static void assertError(LoyaltyErrors expected, LoyaltyResponse<?> response) {
        assertTrue(response.isErrorResponse());
        assertEquals(expected, response.getError());
        assertNull(response.getData());
    }

    @Test
    public void aCardNeedsStatusOkAWalletAndACard() {
        LoyaltyResponse<LoyaltyCard> ok = card(200, "{" + OK + ",\"results\":{" + WALLET + "," + CARD
                + ",\"unlocked_amount\":10,\"basket_vouchers\":[{\"voucher_key\":\"k1\",\"voucher_amount\":5,\"voucher_id\":7},\"x\"]}}");
        assertFalse(ok.isErrorResponse());
        assertEquals(12.5, ok.getData().getTotalSavedAmount(), 0);
        assertEquals("€", ok.getData().getCurrencySymbol());
        assertEquals("2900000050017", ok.getData().getLoyaltyId());
        assertEquals(10, ok.getData().getUnlockedAmount(), 0);
        // The array entry "x" is not an object, so only the one voucher object is kept.
        assertEquals(1, ok.getData().getBasketVouchers().size());
        assertEquals("k1", ok.getData().getBasketVouchers().get(0).getVoucherKey());
        assertEquals(5, ok.getData().getBasketVouchers().get(0).getVoucherAmount(), 0);

        // Without basket_vouchers the list is empty rather than null.
        assertTrue(card(200, "{" + OK + ",\"results\":{" + WALLET + "," + CARD + "}}").getData().getBasketVouchers().isEmpty());
        assertError(LoyaltyErrors.RESULT_NOT_OK, card(200, "{\"result\":{\"status\":\"error\"},\"results\":{" + WALLET + "," + CARD + "}}"));
        assertError(LoyaltyErrors.RESULT_NOT_OK, card(200, "{\"result\":{},\"results\":{" + WALLET + "," + CARD + "}}"));
        assertError(LoyaltyErrors.RESULT_NOT_OK, card(200, "{\"results\":{" + WALLET + "," + CARD + "}}"));
        assertError(LoyaltyErrors.RESULT_NOT_OK, card(200, "{" + OK + "}"));
        assertError(LoyaltyErrors.NO_WALLET, card(200, "{" + OK + ",\"results\":{" + CARD + "}}"));
        assertError(LoyaltyErrors.NO_WALLET, card(200, "{" + OK + ",\"results\":{" + WALLET + "}}"));
    }

    @Test
    public void httpErrorsAndUnreadableBodies() {
        // 401 and 404 both map to UNAUTHORIZED whatever the body; a 500 is UNKNOWN even with a
        // valid body, and so is a 200 whose body is not JSON.
        assertError(LoyaltyErrors.UNAUTHORIZED, card(401, "{\"result\":{\"status\":\"error\"}}"));
        assertError(LoyaltyErrors.UNAUTHORIZED, card(404, ""));
        assertError(LoyaltyErrors.UNKNOWN, card(500, "{" + OK + ",\"results\":{" + WALLET + "," + CARD + "}}"));
        assertError(LoyaltyErrors.UNKNOWN, card(200, "<html>busy</html>"));
    }

    @Test
    public void createdAndDeletedVouchers() {
        LoyaltyResponse<CreateVoucher> created = new LoyaltyResponse<>();
        LoyaltyParser.parseCreateVoucher(response(200, "{" + OK + ",\"results\":{\"voucher_key\":\"k2\",\"voucher_id\":8,"
                + "\"voucher_status\":\"claimed\",\"voucher_amount\":7.5}}"), created);
        assertFalse(created.isErrorResponse());
        assertEquals("k2", created.getData().getVoucherKey());
        assertEquals(7.5, created.getData().getVoucherAmount(), 0);

        LoyaltyResponse<CreateVoucher> refused = new LoyaltyResponse<>();
        LoyaltyParser.parseCreateVoucher(response(200, "{\"result\":{\"status\":\"error\",\"code\":400},\"errors\":"
                + "{\"invalid_voucher_amount\":{\"name\":\"invalid_voucher_amount\",\"code\":400}}}"), refused);
        // A refused voucher reports only RESULT_NOT_OK; the named entry under errors does not
        // become its own kind.
        assertError(LoyaltyErrors.RESULT_NOT_OK, refused);

        LoyaltyResponse<DeleteVoucher> deleted = new LoyaltyResponse<>();
        LoyaltyParser.parseDeleteVoucher(response(200, "{" + OK + "}"), deleted);
        assertFalse(deleted.isErrorResponse());
        // A successful delete carries no data; the ok status alone marks success.
        assertNull(deleted.getData());

        LoyaltyResponse<DeleteVoucher> unknown = new LoyaltyResponse<>();
        LoyaltyParser.parseDeleteVoucher(response(200, "{\"result\":{\"status\":\"error\"},\"errors\":"
                + "{\"voucher_not_found\":{\"name\":\"voucher_not_found\",\"description\":\"No voucher.\",\"code\":404}}}"), unknown);
        assertTrue(unknown.isErrorResponse());
        assertEquals(LoyaltyErrors.RESULT_NOT_OK, unknown.getError());
        // Unlike the other errors, a failed delete with an errors object still gets data, so
        // assertError, which expects null data, is not used here.
        assertNotNull(unknown.getData());

        LoyaltyResponse<DeleteVoucher> noResult = new LoyaltyResponse<>();
        LoyaltyParser.parseDeleteVoucher(response(200, "{}"), noResult);
        // An empty object has no result, so it is an error without data.
        assertError(LoyaltyErrors.RESULT_NOT_OK, noResult);
    }
}
