/*
 * Base for the full-screen entry activities. Each time one resumes and has a tracking name, it
 * builds an application component and logs the screen open through its analytics service. Its base
 * context is wrapped by Calligraphy.
 */
package com.vf.app.splash;

import android.app.Activity;
import android.content.Context;

import com.vf.app.analytics.Trackable;
import com.vf.app.dagger.ApplicationComponent;
import com.vf.app.dagger.ApplicationModule;
import com.vf.app.dagger.DaggerApplicationComponent;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class FullScreenActivity extends Activity implements Trackable {

    @Override
    public void onResume() {
        super.onResume();
        // A subclass whose getTrackingName returns null is not logged.
        if (getTrackingName() != null) {
            final ApplicationComponent applicationComponent = DaggerApplicationComponent.builder()
                    .applicationModule(new ApplicationModule(this))
                    .build();
            applicationComponent.getAnalyticsService().logOpenScreen(FullScreenActivity.this, this);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the context here, before any view is inflated, makes Calligraphy's font
        // handling apply to this activity's layouts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}
