/*
 * Shows a toast centred on screen, using a custom white-text TextView on the platform toast frame.
 * The two overloads differ only in taking a string resource id or a plain string.
 */
package com.vf.app.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.vf.app.R;

public class ToastUtility {

	public static void showToast(final Context context, final int stringTextResId, final int toastLength) {
		TextView tv = new TextView(context);
		tv.setText(stringTextResId);
		tv.setTextColor(context.getResources().getColor(R.color.background_white));
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		tv.setBackgroundResource(android.R.drawable.toast_frame);
		Toast toast = new Toast(context);
		// toastLength goes straight to setDuration, so it should be Toast.LENGTH_SHORT or
		// Toast.LENGTH_LONG.
		toast.setDuration(toastLength);
		toast.setView(tv);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void showToast(final Context context, final String stringText, final int toastLength) {
		TextView tv = new TextView(context);
		tv.setText(stringText);
		tv.setTextColor(context.getResources().getColor(R.color.background_white));
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		tv.setBackgroundResource(android.R.drawable.toast_frame);
		Toast toast = new Toast(context);
		toast.setDuration(toastLength);
		toast.setView(tv);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

}
