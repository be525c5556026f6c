/*
 * Launch splash that initialises ServiceFactory and then picks the next screen: the gender picker
 * if no gender is stored, otherwise the start screen. It shows the splash layout for a fixed delay
 * and then opens that screen. onDestroy removes anything still posted on the handler.
 */
package com.vf.app.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.vf.app.R;
import com.vf.app.ServiceFactory;
import com.vf.app.StartActivity;
import com.vf.app.account.models.Gender;

public class SplashMAW extends FullScreenActivity {
    /**
     * The delay in milliseconds, so the splash stays up for one second.
     */
    public static final long TIME_SHOWING_SPLASH_SCREEN = 1000l;
    private final Handler handler = new Handler();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        // ServiceFactory is initialised before getAuthStorage is used on the next lines.
        ServiceFactory.init(this);

        Intent intent;
        final Gender gender = ServiceFactory.getAuthStorage().getGender(this);
        // Only Gender.UNKNOWN sends the user to the gender picker; any stored gender skips it.
        if (gender == Gender.UNKNOWN) {
            intent = SelectMenWomen.getIntent(this);
        } else {
            intent = StartActivity.createIntent(this);
        }
        // CLEAR_TOP removes any instance of the target already on the stack above its previous
        // entry, so it is not stacked twice.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        final Intent nextIntent = intent;

        // The next screen starts after the delay, and finish removes the splash so Back cannot
        // return to it. A splash destroyed before then (Back, rotation) drops the pending start.
        handler.postDelayed(new Runnable() {
            public void run() {
                startActivity(nextIntent);
                finish();
            }
        }, TIME_SHOWING_SPLASH_SCREEN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every callback and message on this handler, including the delayed
        // start.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public String getTrackingName() {
        return "SPLASH_ACTIVITY";
    }


}
