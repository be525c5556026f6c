/*
 * Full-screen gender picker whose background image is loaded through the CMS content loader and
 * then an image loader. Tapping a button stores that gender, disables the button, and moves on. On
 * first startup the next screen is the login/register choice, and the first-startup state is
 * updated. Otherwise the start screen opens in a cleared task. onResume enables both buttons
 * again.
 */
package com.vf.app.splash;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.vf.app.R;
import com.vf.app.ServiceFactory;
import com.vf.app.StartActivity;
import com.vf.app.account.models.Gender;
import com.vf.app.constants.AppContentConstants;
import com.vf.app.constants.LoaderConstants;
import com.vf.app.loader.callback.CmsAppContentCallback;
import com.vf.app.loader.callback.ImageLoaderCallback;
import com.vf.app.loader.callback.LoadCmsCallBack;
import com.vf.app.loader.callback.LoadImageCallBack;
import com.vf.app.views.SpinnerImageView;

public class SelectMenWomen extends FullScreenActivity {

    protected CmsAppContentCallback cmsAppContentCallback;
    protected ImageLoaderCallback imageLoaderCallback;

    public static Intent getIntent(final Context context) {
        return new Intent(context, SelectMenWomen.class);
    }

    /**
     * Buttons disabled by a tap are enabled again whenever the screen comes back into view, for
     * example after Back from the login/register screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        findViewById(R.id.button_women).setEnabled(true);
        findViewById(R.id.button_men).setEnabled(true);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_select_men_women);

        SpinnerImageView imageView = (SpinnerImageView) findViewById(R.id.splash_men_women_select);
        imageView.findViewById(R.id.image_loader).setVisibility(View.VISIBLE);
        imageLoaderCallback = new ImageLoaderCallback(this, new LoadImageCallBack(imageView));
        cmsAppContentCallback = new CmsAppContentCallback(this, new LoadCmsCallBack(this, imageLoaderCallback, imageView, AppContentConstants.SELECT_MEN_WOMEN, LoaderConstants.SELECT_MEN_WOMEN_IMAGE, getLoaderManager()));
        getLoaderManager().initLoader(LoaderConstants.CMS_CONTENT, null, cmsAppContentCallback);


        final SelectMenWomen activity = this;
        findViewById(R.id.button_women).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The gender is saved before navigating, so the next screens see the choice.
                // Disabling the button blocks a second tap from starting the next activity twice.
                ServiceFactory.getAuthStorage().storeGender(activity, Gender.FEMALE);
                findViewById(R.id.button_women).setEnabled(false);
                openNextActivity();
            }
        });

        findViewById(R.id.button_men).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ServiceFactory.getAuthStorage().storeGender(activity, Gender.MALE);
                findViewById(R.id.button_men).setEnabled(false);
                openNextActivity();
            }
        });
    }

    /**
     * Chooses between the login/register choice and the start screen; only the start-screen branch
     * clears the task.
     */
    private void openNextActivity() {
        Intent intent;
        if (ServiceFactory.getAuthStorage().isFirstStartup(this)) {
            // Recording first startup here means the next gender choice goes straight to the start
            // screen.
            ServiceFactory.getAuthStorage().storeFirstStartup(this);
            // This intent gets no task-clearing flags, so this screen stays on the back stack
            // beneath the login/register choice.
            intent = openRegisterLoginActivity();
        } else {
            intent = openStartActivity();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(intent);
    }

    private Intent openRegisterLoginActivity() {
        final Intent intent = SelectLoginRegister.createIntent(getBaseContext());
        return intent;
    }

    private Intent openStartActivity() {
        final Intent intent = StartActivity.createIntent(getBaseContext());
        return intent;
    }

    @Override
    public String getTrackingName() {
        return "SELECT_MEN_WOMEN_ACTIVITY";
    }

}
