/*
 * Resolves a string resource by its name and puts its text on a TextView, replacing each miss with
 * a visible placeholder so untranslated keys stand out on screen. Views call it once while they
 * are constructed.
 */
package com.vf.app.i18n;

import android.content.Context;
import android.widget.TextView;

import com.vf.app.ServiceFactory;

public class TranslationHelper {

    public static final String NO_TRANSLATION = "??? no translation key ??";
    public static final String NOT_FOUND      = "??? not found: ";

    public static void setTranslation(Context context, String key, TextView textView) {
        if (key != null) {
            // getIdentifier returns 0 when the app package has no string resource of this name,
            // which the branch below turns into a placeholder.
            int resId = context.getResources().getIdentifier( key, "string", context.getPackageName());

            // In the layout editor the key itself is shown and the localisation service is not
            // called.
            if (textView.isInEditMode()) {
                textView.setText(key);
            }
            else {
                CharSequence text = null;
                if (resId == 0) {
                    text = NOT_FOUND + key + " ???";
                }
                else {
                    text = ServiceFactory.getLocalisationService().getCharSequence(context, resId, key);
                }

                // A resolved but empty string counts as missing, so key "x" shows "??? not found:
                // x ???".
                if (text == null || text.equals("")) {
                    text = NOT_FOUND + key + " ???";
                    textView.setText(text);
                }
                else {
                    textView.setText(text);
                }
            }
        }
        else {
            // A null key, for example from a layout without the key attribute, shows the fixed
            // no-translation marker.
            textView.setText(NO_TRANSLATION);
        }
    }
}
