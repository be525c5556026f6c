/*
 * Button whose text comes from a string resource named in XML through the Translatable styleable's
 * key attribute, applied by TranslationHelper while the view is constructed.
 */
package com.vf.app.i18n;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.vf.app.R;

public class TranslatableButton extends Button {

	public TranslatableButton(Context context) {
		super(context);
		// A button built in code has no attribute set, so no text is applied here and the caller
		// must set it.
		init(null);
	}

	public TranslatableButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public TranslatableButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		// Only inflation from XML supplies attributes, so only that path looks up a translation.
		if (attrs != null) {
			TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.Translatable);
			// the translation key is the first attribute of the Translatable styleable
			String key = styledAttributes.getString(0);
			TranslationHelper.setTranslation(getContext(), key, this);
			// recycle hands the TypedArray back to the framework pool, so it must come after the
			// key has been read and not be used again.
			styledAttributes.recycle();
		}
	}
}
