/*
 * Fetches banners from the banners endpoint with a blocking HTTP GET, builds a typed CmsBanner
 * from each JSON object and files it by page and gender in a CmsBannerItems store. getBanners
 * checks the inherited cache first and caches only a fully parsed result.
 * parseBannerAndAddToBannerItems checks an entry and maps its type and size strings through the
 * two lookup helpers. It then lets getBanner build the right subclass and resolves a gender for
 * each page.
 */
package com.vf.app.cms.services;

import android.util.Log;

import com.vf.app.ServiceFactory;
import com.vf.app.account.models.Gender;
import com.vf.app.cache.CachingBase;
import com.vf.app.cms.models.CmsBanner;
import com.vf.app.cms.models.CmsBannerCarousel;
import com.vf.app.cms.models.CmsBannerItems;
import com.vf.app.cms.models.CmsBannerTextLinkImage;
import com.vf.app.connector.RequestBuilder;
import com.vf.app.connector.config.Domain;
import com.vf.app.constants.LoggerConstants;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmsBannerServiceImpl extends CachingBase<CmsBannerItems> implements CmsBannerService {

    public static final String CACHEKEY = "BANNER_CACHE_KEY";

    private final static String LOG_TAG = "CmsBannerServiceImpl";

    public final static String ENDPOINT_BANNERS = "on/demandware.store/Sites-MAW-Site/nl_NL/Banners-Get";

    public CmsBannerServiceImpl() {
        super(1, 360);
    }

    @Override
    public CmsBannerItems getBanners() {

        // A cached store skips the network request entirely.
        CmsBannerItems bannerItems = getItemFromCache(CACHEKEY);

        if (bannerItems != null) {
            return bannerItems;
        }

        bannerItems = new CmsBannerItems();

        try {
            RequestBuilder request = new RequestBuilder(Domain.getUri(), ENDPOINT_BANNERS);
            Call call = ServiceFactory.getHttpClientFactory().getClient().newCall(request.get().build(true));
            // execute() blocks the calling thread until the response arrives.
            Response response = call.execute();
            JSONArray jsonData = new JSONArray(response.body().string());

            for (int i = 0; i < jsonData.length(); i++) {
                JSONObject jsonBanner = jsonData.optJSONObject(i);
                parseBannerAndAddToBannerItems(jsonBanner, bannerItems);
            }
        } catch (IOException | JSONException exception) {
            // Banners parsed before the failure remain in the returned store, which is not cached.
            Log.e(LOG_TAG, LoggerConstants.FAILURE_EXECUTE_REQUEST + exception.toString(), exception);
            // failed results are not cached
            return bannerItems;
        }

        putItemInCache(CACHEKEY, bannerItems);

        return bannerItems;

    }

    /**
     * Drops the entry when BannerType is empty, when Pages is absent, or when the type maps to no
     * known banner. Otherwise one banner instance is added for every page.
     */
    private void parseBannerAndAddToBannerItems(JSONObject jsonBanner, CmsBannerItems bannerItems) {

        String bannerType = jsonBanner.optString("BannerType", "");
        String bannerSize = jsonBanner.optString("BannerSize", "");
        JSONArray jsonPages = jsonBanner.optJSONArray("Pages");
        JSONArray jsonGender = jsonBanner.optJSONArray("Gender");

        if ("".equals(bannerType) || jsonPages == null) {
            return;
        }

        BannerType bannerTypeEnum = getBannerTypeByString(bannerType);
        BannerSize bannerSizeEnum = getBannerSizeByString(bannerSize);

        CmsBanner banner = getBanner(bannerTypeEnum, bannerSizeEnum, jsonBanner);

        if (banner == null) {
            return;
        }

        String page;
        for (int i = 0; i < jsonPages.length(); i++) {
            page = jsonPages.optString(i);

            String men = Gender.genderToCategoryId(Gender.MALE.getGenderValue());
            String women = Gender.genderToCategoryId(Gender.FEMALE.getGenderValue());

            // The gender comes from the page string first. Only if that gives UNKNOWN and the
            // Gender array has exactly one entry is that entry used. With zero or several entries
            // the gender stays UNKNOWN, so addItem files the banner under the bare page key, and
            // for home also under both home lists.
            Gender gender = Gender.determineGenderByString(page);
            if (Gender.UNKNOWN.equals(gender)) {
                if (jsonGender != null && jsonGender.length() > 0) {
                    if (jsonGender.length() == 1) {
                        String newGender = jsonGender.optString(0, "");
                        gender = Gender.determineGenderByString(newGender);
                    }
                }
            }

            bannerItems.addItem(page, banner, gender);
        }

    }

    /**
     * Builds the subclass for the type. Carousels take Text and Category and are always full size.
     * Text-link images take Text, the nested Banner URL and LinkToCategory. BannerUnknown is
     * logged and gives null, which the caller treats as a skip.
     */
    private CmsBanner getBanner(BannerType bannerType, BannerSize bannerSize, JSONObject jsonBanner) {
        String text = jsonBanner.optString("Text", "");
        String url;
        switch (bannerType) {
            case BannerCarousel:
                String category = jsonBanner.optString("Category", "");
                return new CmsBannerCarousel(bannerType, text, category);
            case BannerTextLinkImage:
                // The text-link image URL comes from the nested "Banner" object. Without it the URL
                // is empty, which shows the no-image picture.
                JSONObject jsonBannerInfo = jsonBanner.optJSONObject("Banner");
                url = jsonBannerInfo == null ? "" : jsonBannerInfo.optString("Url", "");
                category = jsonBanner.optString("LinkToCategory", "");
                return new CmsBannerTextLinkImage(bannerType, bannerSize, url, text, category);
            default:
                Log.e(LOG_TAG, LoggerConstants.FAILURE_PARSING_BANNER);
                return null;
        }
    }

    /**
     * Matches exactly and case-sensitively. The JSON value BannerTextLink maps to
     * BannerTextLinkImage, and any other string, including empty, maps to BannerUnknown.
     */
    private BannerType getBannerTypeByString(String bannerType) {
        BannerType bannerTypeEnum;
        switch (bannerType) {
            case "BannerCarousel":
                bannerTypeEnum = BannerType.BannerCarousel;
                break;
            case "BannerTextLink":
                bannerTypeEnum = BannerType.BannerTextLinkImage;
                break;
            default:
                bannerTypeEnum = BannerType.BannerUnknown;
                break;
        }
        return bannerTypeEnum;
    }

    /**
     * Only Half gives Half. Any other value, including a missing size, gives Full.
     */
    private BannerSize getBannerSizeByString(String bannerSize) {
        BannerSize bannerSizeEnum;
        switch (bannerSize) {
            case "Half":
                bannerSizeEnum = BannerSize.Half;
                break;
            default:
                bannerSizeEnum = BannerSize.Full;
                break;
        }
        return bannerSizeEnum;
    }
}
