/*
 * Every visit starts by placing the root category fragment. The launching intent, and later each
 * new intent, then passes through two handlers in a fixed order. The notification handler
 * initialises ServiceFactory first, then opens the notification, sometimes after starting a
 * product list. The URL handler matches only the path of a browsable VIEW link. For /myaccount it
 * restarts the profile loader, and the finish callback chooses the member or login screen.
 */
package com.vf.app;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.vf.app.account.LoggedInMemberActivity;
import com.vf.app.account.LoginActivity;
import com.vf.app.account.models.UserProfile;
import com.vf.app.constants.LoaderConstants;
import com.vf.app.constants.LoggerConstants;
import com.vf.app.fragments.RootCategoryFragment;
import com.vf.app.loader.ProfileLoader;
import com.vf.app.menu.SlidingActivity;
import com.vf.app.productsearch.ProductListActivity;
import com.vf.app.push.InboxActivity;
import com.vf.app.stores.StoreLocatorActivity;

import java.util.Set;

import re.notifica.model.NotificareNotification;

/**
 * Home screen showing the root categories. It is also the entry point for opened notifications and
 * browsable links, which are handled both on first creation and when a new intent arrives. The loader
 * callbacks serve the profile lookup behind the /myaccount link.
 */
public class StartActivity extends SlidingActivity implements LoaderManager.LoaderCallbacks<UserProfile> {
    private static final String LOG_TAG = "StartActivity";
    /**
     * The fragment is committed under this tag so that a recreated activity can fetch the instance
     * the fragment manager restored.
     */
    private static final String TAG_ROOT="ROOTCATEGORYFRAGMENT";

    private RootCategoryFragment rootCategoryFragment;

    /**
     * Construct a new Intent for this Activity
     */
    public static Intent createIntent(Context context){
        Intent intent=  new Intent(context, StartActivity.class);
        // When this intent is started, activities above an existing StartActivity in the same task
        // are closed, bringing the home screen back to the top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        // A non-null bundle means the fragment manager restores the earlier fragment itself;
        // committing a new one would replace it and lose its state.
        if(savedInstanceState==null){
            // RootCategoryFragment (no intent needed)
            rootCategoryFragment=RootCategoryFragment.newInstance();
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.rootcategory_framelayout, rootCategoryFragment, TAG_ROOT);
            ft.commit();
        }
        else{
            rootCategoryFragment=(RootCategoryFragment)getFragmentManager().findFragmentByTag(TAG_ROOT);
        }

        // Notification handling runs first because it calls ServiceFactory.init, and the URL and
        // loader handling rely on those services. A recreated activity has handled its intent
        // already, so it only initialises the services.
        Intent intent = savedInstanceState == null ? getIntent() : null;
        handleNotificationOpened(intent);
        handleUrlScheme(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is passed on directly, because getIntent() would still return the
        // creating intent while setIntent is not called.
        handleNotificationOpened(intent);
        handleUrlScheme(intent);
    }

    /**
     * When a notification is opened, handle the notification
     */
    private void handleNotificationOpened(Intent intent){
        // Runs even for a null intent, which is how a recreated activity gets its services
        // initialised.
        ServiceFactory.init(this);
        if(intent!=null && intent.hasExtra("re.notifica.intent.extra.Notification")) {
            NotificareNotification notification = intent.getParcelableExtra("re.notifica.intent.extra.Notification");

            // getExtras() is non-null here because hasExtra just found an extra. With a category
            // extra, the product list for that category starts first and the notification is still
            // opened afterwards.
            if (intent.getExtras().containsKey("category")) {
                String categorie=intent.getStringExtra("category");
                Intent i=ProductListActivity.createIntent(this,categorie,null);
                // setFlags replaces every flag already on the intent returned by createIntent,
                // leaving only NEW_TASK.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
            ServiceFactory.getNotificationService().openNotification(this, notification);
        }
    }

    /**
     * Handle incoming request for URL scheme and open correct page
     */
    private void handleUrlScheme(Intent intent){
        // Handle url request
        if(intent != null) {
            String action = intent.getAction();
            Set<String> categories = intent.getCategories();
            // Requires a non-null action, a category set, and BROWSABLE within that set; any other
            // intent skips URL handling.
            if (action != null && categories != null && categories.contains(Intent.CATEGORY_BROWSABLE)) {
                //noinspection ConstantConditions
                if (intent.getAction().equals(Intent.ACTION_VIEW)) {
                    Uri intentSchemeURI = intent.getData();
                    if (intentSchemeURI != null) {
                        Log.i(LOG_TAG, LoggerConstants.RECEIVED_INTENT + intentSchemeURI.toString());
                        // The path is matched exactly, with case; scheme and host are ignored. A
                        // link with path /category and id=42 opens category 42, while /category/
                        // matches no branch and does nothing.
                        String urlAction = intentSchemeURI.getPath();
                        if (urlAction != null) {
                            if("/category".equals(urlAction)) {
                                String categoryId = intentSchemeURI.getQueryParameter("id");
                                // A link without an id parameter is dropped silently.
                                if (categoryId != null) {
                                    Intent productListIntent = ProductListActivity.createIntent(this, categoryId, null);
                                    startActivity(productListIntent);
                                }
                            }else if("/myaccount".equals(urlAction)) {
                                // onLoadFinished hides the indicator again. restartLoader discards
                                // any earlier result, so opening the link twice loads the profile
                                // afresh.
                                showHideLoader(View.VISIBLE);
                                // Profile loader
                                getLoaderManager().restartLoader(LoaderConstants.START_ACTIVITY_PROFILE_LOADER_ID, null, this);
                            }else if("/storelocator".equals(urlAction)) {
                                Intent storeLocatorIntent=StoreLocatorActivity.createIntent(this);
                                startActivity(storeLocatorIntent);
                            }else if("/inbox".equals(urlAction)) {
                                Intent inboxIntent=InboxActivity.createIntent(this);
                                startActivity(inboxIntent);
                            }
                        }
                    }
                }
            }
        }
    }


    @Override
    public Loader<UserProfile> onCreateLoader(int id, Bundle args) {
        // The user id is read when the /myaccount branch restarts the loader, so it reflects
        // whoever is signed in at that moment.
        String userId = ServiceFactory.getAuthStorage().getUserId(this);
        return new ProfileLoader(this, userId);
    }

    @Override
    public void onLoadFinished(Loader<UserProfile> loader, UserProfile data) {
        // A null result, whatever its cause, leads to the login screen; a profile leads to the
        // member screen.
        showHideLoader(View.GONE);
        Intent loginActivity=LoginActivity.createIntent(this, null);
        if(data!=null){
            loginActivity=LoggedInMemberActivity.createIntent(this);
        }
        startActivity(loginActivity);
    }

    @Override
    public void onLoaderReset(Loader<UserProfile> loader) {}

    @Override
    public String getTrackingName() {
        return "START_ACTIVITY";
    }
}
