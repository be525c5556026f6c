/*
 * Sets up the app at start: after the base application's own setup, it makes brandon_light.otf the
 * default font, with R.attr.fontPath as the per-view font attribute.
 */
package com.vf.app.application;

import com.vf.app.R;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class MAWapplication extends VarovaApplication{

    @Override
    public void onCreate() {
        super.onCreate();

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                        .setDefaultFontPath("brandon_light.otf")
                        .setFontAttrId(R.attr.fontPath)
                        .build()
        );
    }
}
