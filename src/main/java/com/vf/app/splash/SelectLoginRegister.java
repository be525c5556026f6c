/*
 * Full-screen choice between logging in, registering and skipping straight to the start screen.
 * The background image is loaded in two steps: a CMS content loader runs first, and its callback
 * is handed the image loader callback, the target view and the content and image keys. Login and
 * register each receive a Bundle holding a start-screen Intent under LOGIN_INTENT_KEY. Every path
 * opens its next screen with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.vf.app.splash;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.vf.app.R;
import com.vf.app.StartActivity;
import com.vf.app.account.LoginActivity;
import com.vf.app.account.LoginFormActivity;
import com.vf.app.account.RegisterAccountFormActivity;
import com.vf.app.constants.AppContentConstants;
import com.vf.app.constants.LoaderConstants;
import com.vf.app.loader.callback.CmsAppContentCallback;
import com.vf.app.loader.callback.ImageLoaderCallback;
import com.vf.app.loader.callback.LoadCmsCallBack;
import com.vf.app.loader.callback.LoadImageCallBack;
import com.vf.app.views.SpinnerImageView;

public class SelectLoginRegister extends FullScreenActivity {

    protected CmsAppContentCallback cmsAppContentCallback;
    protected ImageLoaderCallback imageLoaderCallback;

    public static Intent createIntent(final Context context) {
        return new Intent(context, SelectLoginRegister.class);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_select_login_register);

        SpinnerImageView imageView = (SpinnerImageView) findViewById(R.id.splash_select_login_register);
        // The spinner inside the image view is shown until the CMS-driven image load replaces it.
        imageView.findViewById(R.id.image_loader).setVisibility(View.VISIBLE);
        imageLoaderCallback = new ImageLoaderCallback(this, new LoadImageCallBack(imageView));
        cmsAppContentCallback = new CmsAppContentCallback(this, new LoadCmsCallBack(this, imageLoaderCallback, imageView, AppContentConstants.SELECT_LOGIN_REGISTER, LoaderConstants.SELECT_LOGIN_REGISTER_IMAGE, getLoaderManager()));
        // initLoader, unlike restartLoader, reuses an existing CMS_CONTENT loader when the
        // activity is re-created instead of starting a new one.
        getLoaderManager().initLoader(LoaderConstants.CMS_CONTENT, null, cmsAppContentCallback);

        final SelectLoginRegister activity = this;

        findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Intent intent = StartActivity.createIntent(activity);
                // Cancel opens the start screen as the root of a fresh task, which removes this
                // screen and anything below it from the back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                openActivity(intent);
            }
        });

        findViewById(R.id.button_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Bundle startActivityBundle = getStartActivityBundle();
                final Intent intent = LoginFormActivity.createIntent(activity);
                // For login, the start-screen bundle is nested as one extra under
                // AFTER_LOGIN_ACTION.
                intent.putExtra(LoginActivity.AFTER_LOGIN_ACTION, startActivityBundle);
                openActivity(intent);
            }
        });

        findViewById(R.id.button_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Bundle startActivityBundle = getStartActivityBundle();
                final Intent intent = RegisterAccountFormActivity.createIntent(activity);
                // For register, the same bundle's entries are merged straight into the intent's
                // extras, so LOGIN_INTENT_KEY sits at the top level instead.
                intent.putExtras(startActivityBundle);
                openActivity(intent);
            }
        });
    }

    /**
     * Builds an Intent that opens the start screen as the root of a new task, wrapped in a Bundle
     * under LOGIN_INTENT_KEY.
     */
    private Bundle getStartActivityBundle() {
        final Intent loginIntent = StartActivity.createIntent(this);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        final Bundle startActivityBundle = new Bundle();
        startActivityBundle.putParcelable("LOGIN_INTENT_KEY", loginIntent);
        return startActivityBundle;
    }

    /**
     * Every navigation from this screen goes through here, so each one also gets
     * FLAG_ACTIVITY_CLEAR_TOP.
     */
    private void openActivity(final Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public String getTrackingName() {
        return "SELECT_LOGIN_REGISTER_ACTIVITY";
    }

}
