/*
 * Stores CMS items per page and per gender in one map from a string key to a list. A key is either
 * a bare page name or a gender's category id joined to a page name with KEY_FORMAT. addItem(page,
 * item, gender) decides which keys an item is filed under, and getItemsForPage reads them back
 * with fallbacks.
 */
package com.vf.app.cms.models;

import android.os.Build;

import com.vf.app.account.models.Gender;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public abstract class CmsItems<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final String KEY_FORMAT = "%s-%s";

    /**
     * Lists are created on first insert and handed out by reference, so a list returned by
     * getItemsForPage is the stored one itself.
     */
    protected final HashMap<String, ArrayList<T>> items = new HashMap<String, ArrayList<T>>();

	/**
	 * True only when the running API level is below 19.
	 */
	public boolean isLowResDevice() {
		boolean lowResDevice = false;
		if (Build.VERSION.SDK_INT < 19) {
			lowResDevice = true;
		}
		return lowResDevice;
	}

	/**
	 * Looks up the bare page key first; for home it uses the category-home key instead. Next it
	 * tries the category-page key, then, for an UNKNOWN gender only, the male category-page key.
	 * If none match it returns an immutable empty list. Page and gender must be non-null.
	 */
	public List<T> getItemsForPage(String page, Gender gender) {
		String key = page;
		List<T> temporaryList = Collections.emptyList();
		String category = Gender.genderToCategoryId(gender.getGenderValue());

		if(page.equals("home")) {
			key = String.format(KEY_FORMAT, category, "home");
		}

		if (items.containsKey(key)) {
			temporaryList = items.get(key);
		} else {
			key = String.format(KEY_FORMAT, category, page);
			if (items.containsKey(key)) {
				temporaryList = items.get(key);
			} else {
				if (gender == Gender.UNKNOWN) {
					category = Gender.genderToCategoryId(Gender.MALE.getGenderValue());
					key = String.format(KEY_FORMAT, category, page);
					if (items.containsKey(key)) {
						return items.get(key);
					}
				}
			}
		}

		return temporaryList;
	}


	/**
	 * Adds items for page
	 *
	 * @param page   String page name
	 * @param item   T item [BannerItem or AppContent]
	 * @param gender Gender on which category you want this item added
	 */
	public void addItem(String page, T item, Gender gender) {
		String key = page;

		if (!gender.equals(Gender.UNKNOWN)) {
			String genderExtension = Gender.genderToCategoryId(gender.getGenderValue());

			// With a known gender, the pages men and women are filed under that gender's home key.
			if (page.equals("men") || page.equals("women")) {
				key = String.format(KEY_FORMAT, genderExtension, "home");
			} else {
				key = String.format(KEY_FORMAT, genderExtension, page);
			}
		}

		// Home items with an UNKNOWN gender go into both the male and the female home lists, as
		// well as the bare home key.
		if ((page.equals("home")) && gender.equals(Gender.UNKNOWN)) {
			String men = Gender.genderToCategoryId(Gender.MALE.getGenderValue());
			String women = Gender.genderToCategoryId(Gender.FEMALE.getGenderValue());

			String menKey = String.format(KEY_FORMAT, men, "home");
			String womenKey = String.format(KEY_FORMAT, women, "home");

			addItem(menKey, item);
			addItem(womenKey, item);
		}

		addItem(key, item);
	}


    protected void addItem(String key, T item) {

        ArrayList<T> list;

        if (items.containsKey(key)) {
            list = items.get(key);
        } else {
            list = new ArrayList<T>();
            items.put(key, list);
        }

        // A banner or content object has no equals override, so this check stops the same instance
        // from being added twice under one key.
        if (!list.contains(item)) {
            list.add(item);
        }
    }

}
