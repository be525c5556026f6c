/*
 * Contract for a locale code and for localised plain or styled text looked up by resource id.
 */
package com.vf.app.i18n;

import android.content.Context;

public interface LocalisationService {
    public String getCurrentLocale();
    public String getTextResource(Context context, int key, String fallback);
    public CharSequence getCharSequence(Context context, int key, String fallback);
}
