/*
 * Fetches app content entries from the content endpoint with a blocking HTTP GET. Each JSON object
 * becomes a CmsAppContent filed by page and gender. getAppContent first checks the cache inherited
 * from CachingBase and stores a result there only after the fetch and parse both succeed.
 * parseAppContentAndAddToItems does the work for each entry.
 */
package com.vf.app.cms.services;

import android.util.Log;

import com.vf.app.ServiceFactory;
import com.vf.app.account.models.Gender;
import com.vf.app.cache.CachingBase;
import com.vf.app.cms.models.CmsAppContent;
import com.vf.app.cms.models.CmsAppContentItems;
import com.vf.app.connector.RequestBuilder;
import com.vf.app.connector.config.Domain;
import com.vf.app.constants.LoggerConstants;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmsAppContentServiceImpl extends CachingBase<CmsAppContentItems> implements CmsAppContentService {

	public final static String LOG_TAG = "CmsAppContentServiceImp";
	
	public final static String ENDPOINT_APPCONTENT = "on/demandware.store/Sites-MAW-Site/nl_NL/AppContent-Get";

    public static final String CACHEKEY = "BANNER_CACHE_KEY";

	public CmsAppContentServiceImpl() {
		super(1,360);
	}

	@Override
	public CmsAppContentItems getAppContent(){

		// A cached store is returned as is, with no request made.
		CmsAppContentItems contentItems = getItemFromCache(CACHEKEY);

		if (contentItems != null) {
			return contentItems;
		}

		contentItems = new CmsAppContentItems();

		try {

			RequestBuilder request = new RequestBuilder(Domain.getUri(), ENDPOINT_APPCONTENT);

            Call call = ServiceFactory.getHttpClientFactory().getClient().newCall(request.get().build(true));
            // execute() blocks the calling thread until the response arrives.
            Response response = call.execute();

			JSONArray jsonData = new JSONArray(response.body().string());

			// Array entries that are not JSON objects are skipped.
			for (int i = 0; i < jsonData.length(); i++) {
				JSONObject jsonAppContent = jsonData.optJSONObject(i);

				if (jsonAppContent != null) {
					parseAppContentAndAddToItems(jsonAppContent, contentItems);
				}
			}

		} catch (IOException | JSONException exception) {
			// Entries parsed before the failure stay in the returned store.
			Log.e(LOG_TAG, LoggerConstants.FAILURE_EXECUTE_REQUEST + exception.toString(), exception);
			// failed results are not cached
			return contentItems;
		}

        putItemInCache(CACHEKEY, contentItems);
		return contentItems;
	}

	/**
	 * Drops an entry unless it has both image objects and non-empty Pages and Gender arrays. One
	 * CmsAppContent instance is filed under every page and gender pair, skipping empty strings.
	 * For example, two pages and two genders make four addItem calls.
	 */
	public void parseAppContentAndAddToItems(JSONObject jsonAppContent, CmsAppContentItems appContentItems) {
		JSONObject smallResolutionImageObject = jsonAppContent.optJSONObject("SmallResolutionImage");
		JSONObject largeResolutionImageObject = jsonAppContent.optJSONObject("LargeResolutionImage");

		JSONArray jsonPages = jsonAppContent.optJSONArray("Pages");
		JSONArray jsonGender = jsonAppContent.optJSONArray("Gender");

		if (smallResolutionImageObject == null || largeResolutionImageObject == null
                || jsonPages == null || jsonGender == null
                || jsonPages.length() == 0 || jsonGender.length() == 0) {
			return;
		}


		// A missing Url gives an empty string rather than dropping the entry.
		String smallUrl = smallResolutionImageObject.optString("Url", "");
		String largeUrl = largeResolutionImageObject.optString("Url", "");

		CmsAppContent appContent = new CmsAppContent(smallUrl, largeUrl);

		String page;
		for (int i = 0; i < jsonPages.length(); i++) {
			page = jsonPages.optString(i, "");

			if ("".equals(page)) {
				continue;
			}

			String genderName;
			for (int j = 0; j < jsonGender.length(); j++) {
				genderName = jsonGender.optString(j, "");

				if ("".equals(genderName)) {
					continue;
				}

				Gender gender = Gender.determineGenderByString(genderName);
				appContentItems.addItem(page, appContent, gender);
			}
		}
	}
}
