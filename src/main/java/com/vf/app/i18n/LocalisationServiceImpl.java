/*
 * Reads localised text by resource id straight from the context's resources and reports one fixed
 * locale code.
 */
package com.vf.app.i18n;

import android.content.Context;

public class LocalisationServiceImpl implements LocalisationService {

	@Override
	public String getCurrentLocale() {
		return "nl_NL";
	}

	@Override
	public String getTextResource(Context context, int key, String fallback) {
		// getString flattens any styling to plain text, while getCharSequence below uses getText
		// and keeps spans; an id missing from the resources throws Resources.NotFoundException.
		String text = context.getString(key);
		return text;
	}

	@Override
	public CharSequence getCharSequence(Context context, int key, String fallback) {
		CharSequence charSequence = context.getText(key);
		return charSequence;
	}

}
