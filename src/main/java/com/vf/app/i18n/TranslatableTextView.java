/*
 * TextView whose text comes from a string resource named in XML through the Translatable
 * styleable's key attribute, applied by TranslationHelper while the view is constructed.
 */
package com.vf.app.i18n;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.vf.app.R;

public class TranslatableTextView extends TextView {

    public static final String NO_TRANSLATION = "??? no translation key ??";
    public static final String NOT_FOUND      = "??? not found: ";

    public TranslatableTextView(Context context) {
        super(context);
        // A view built in code has no attribute set, so no text is applied here and the caller
        // must set it.
        init(null);
    }

    public TranslatableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TranslatableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Only inflation from XML supplies attributes, so only that path looks up a translation.
        if (attrs != null) {
            TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.Translatable);
            // the translation key is the first attribute of the Translatable styleable
            String key = styledAttributes.getString(0);
            // When the layout omits the key attribute, getString returns null and
            // TranslationHelper shows the no-translation placeholder text.
            TranslationHelper.setTranslation(getContext(), key, this);
            // recycle hands the TypedArray back to the framework pool, so it must come after the
            // key has been read.
            styledAttributes.recycle();
        }
    }
}
