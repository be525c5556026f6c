/*
 * Navigation drawer fragment that shows men's or women's categories and launches the screens its
 * entries point to. The gender tabs store the chosen gender and ask CategoryManager for that
 * gender's categories; receivedCategories copies them into the MenuModel and rebuilds the list
 * adapter only if the stored gender still matches. List clicks reach handleMenuClick through
 * MenuItemClickListener. Plain entries start their intent directly, while LOGGED_IN entries and
 * the membership button restart the profile loader with the target intent in its bundle.
 * onLoadFinished then starts that intent if a profile came back, or the login screen otherwise.
 * The host must be a SlidingActivity, and its loadingIndicator progress bar is looked up by ID.
 */
package com.vf.app.menu;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import com.vf.app.R;
import com.vf.app.ServiceFactory;
import com.vf.app.StartActivity;
import com.vf.app.account.LoggedInMemberActivity;
import com.vf.app.account.LoginActivity;
import com.vf.app.account.models.Gender;
import com.vf.app.account.models.UserProfile;
import com.vf.app.categories.CategoryManager;
import com.vf.app.categories.models.Category;
import com.vf.app.constants.LoaderConstants;
import com.vf.app.loader.ProfileLoader;
import com.vf.app.search.SearchActivity;

import java.util.Iterator;
import java.util.List;

public class MenuFragment extends Fragment implements LoaderManager.LoaderCallbacks<UserProfile>,
        CategoryManager.CategoriesListener, MenuClick {

    private static final String LOG_TAG = "MenuFragment";
    /**
     * Bundle key for the intent to start once the profile loader confirms a profile.
     */
    public static final String LOGIN_INTENT_KEY = "LOGIN_INTENT_KEY";
    /**
     * Bundle key telling onLoadFinished whether to finish the host after starting the target.
     */
    private static final String FINISH_HOST_KEY = "FINISH_HOST_KEY";

    private ExpandableListView listView;
    private MenuExpandableListItemsAdapter adapter;
    private MenuModel menuModel;

    public static MenuFragment newInstance() {
        MenuFragment menuFragment = new MenuFragment();
        // An empty arguments bundle is set so the fragment has arguments whenever the framework
        // recreates it.
        menuFragment.setArguments(new Bundle());
        return menuFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_navigation_menu, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The model supplies the tab labels and holds the per-gender category lists and menus used
        // below.
        menuModel = new MenuModel(getActivity());

        Button menuMenBtn = (Button) this.getView().findViewById(R.id.menu_men);
        menuMenBtn.setText(menuModel.getMenuButtonMen());
        Button menuWomenBtn = (Button) this.getView().findViewById(R.id.menu_women);
        menuWomenBtn.setText(menuModel.getMenuButtonWomen());


        // Hamburger menu categories

        // title of MEN tab
        this.getView().findViewById(R.id.menu_men).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setCurrentGenderMen();
                    }
                }
        );

        // title of WOMEN tab
        this.getView().findViewById(R.id.menu_women).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setCurrentGenderWomen();
                    }
                }
        );
        // categories list (main + subcategories)
        listView = (ExpandableListView) this.getView().findViewById(R.id.scroller);

        listView.setVerticalFadingEdgeEnabled(true);
        listView.setHorizontalFadingEdgeEnabled(false);

        // One listener serves group clicks, expansion, collapse and child clicks, and calls back
        // into handleMenuClick.
        MenuItemClickListener clickListener =
                new MenuItemClickListener(this, listView);
        listView.setOnGroupClickListener(clickListener);
        listView.setOnGroupExpandListener(clickListener);
        listView.setOnGroupCollapseListener(clickListener);
        listView.setOnChildClickListener(clickListener);

        // change myaccountpanel

        final MenuFragment fragment = this;
        this.getView().findViewById(R.id.membership).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The spinner shows until onLoadFinished hides it.
                showHideLoader(View.VISIBLE);

                ((SlidingActivity) (getActivity())).closeDrawers();

                Intent intent = LoggedInMemberActivity.createIntent((getActivity()));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle b = new Bundle();
                // No FINISH_HOST_KEY is put here, so getBoolean returns false in onLoadFinished
                // and the host stays open.
                b.putParcelable(LOGIN_INTENT_KEY, intent);
                // restartLoader drops any earlier profile load under the same ID, so only the
                // latest request delivers.
                getLoaderManager().restartLoader(LoaderConstants.MENU_PROFILE_LOADER_ID, b, fragment);

            }
        });


        //change search
        this.getView().findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = SearchActivity.createIntent(getActivity());
                startActivity(intent);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume so the tabs and list follow the gender stored by any other screen.
        initGenderMenu();
    }

    private void initGenderMenu() {
        // set current menu
        Gender g = ServiceFactory.getAuthStorage().getGender(getActivity());
        // Any stored value other than FEMALE, including none, falls back to the men's menu.
        if (Gender.FEMALE.equals(g)) {
            setCurrentGenderWomen();
        } else {
            setCurrentGenderMen();
        }
    }

    private void setCurrentGenderMen() {
        Gender gender = Gender.MALE;

        this.getView().findViewById(R.id.menu_men).setActivated(true);
        this.getView().findViewById(R.id.menu_women).setActivated(false);

        // The gender is stored before the categories request so receivedCategories can tell
        // whether its response still matches the selected tab.
        ServiceFactory.getAuthStorage().storeGender(getActivity(), gender);

        // The category ID is derived from the enum's ordinal, so reordering Gender changes which
        // categories are requested.
        CategoryManager.getCategories(getActivity(), Gender.genderToCategoryId(Gender.MALE.ordinal()), this);
    }

    private void setCurrentGenderWomen() {
        Gender gender = Gender.FEMALE;

        this.getView().findViewById(R.id.menu_men).setActivated(false);
        this.getView().findViewById(R.id.menu_women).setActivated(true);

        ServiceFactory.getAuthStorage().storeGender(getActivity(), gender);

        CategoryManager.getCategories(getActivity(), Gender.genderToCategoryId(Gender.FEMALE.ordinal()), this);
    }

    @Override
    public void handleMenuClick(MenuGroupData navigationMenuItem) {
        final SlidingActivity activity = ((SlidingActivity) getActivity());
        ServiceFactory.getAnalyticsService().logNavigationClick(navigationMenuItem.getLabel(), getActivity());
        if (navigationMenuItem != null) {
            // StartActivity stays on the stack. Any other host activity is finished before the
            // target starts; for a LOGGED_IN target once the profile loader has delivered, as
            // finishing the host stops that loader.
            final boolean finishHost = !(getActivity() instanceof StartActivity);
            if (finishHost && (navigationMenuItem.getAction() == null
                    || navigationMenuItem.getAction().getType() != MenuItemAction.Type.LOGGED_IN)) {
                activity.finish();
            }
            // The drawer closes even when the entry has no action and nothing is started.
            activity.closeDrawers();
            MenuItemAction action = navigationMenuItem.getAction();
            if( action != null ){
                Intent intent = navigationMenuItem.getAction().getIntent();
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if(navigationMenuItem.getAction().getType() == MenuItemAction.Type.LOGGED_IN) {
                    Bundle b = new Bundle();
                    b.putParcelable(LOGIN_INTENT_KEY, intent);
                    // Carries the finishHost decision to onLoadFinished, where the host is
                    // finished only after the target is started.
                    b.putBoolean(FINISH_HOST_KEY, finishHost);
                    showHideLoader(View.VISIBLE);
                    getLoaderManager().restartLoader(LoaderConstants.MENU_PROFILE_LOADER_ID, b, this);

                } else {
                    // Non-LOGGED_IN entries with an action start immediately, without any sign-in
                    // check.
                    getActivity().startActivity(intent);
                }
            }
        }
    }


    private void showHideLoader(final int visibility) {

        // The progress bar is looked up in the host activity, not the fragment; a host without it
        // only gets an error log.
        ProgressBar bar = (ProgressBar) getActivity().findViewById(R.id.loadingIndicator);
        if (bar != null) {
            bar.setVisibility(visibility);
        } else {
            Log.e(LOG_TAG, "FAILURE accessing loader in activity " + getActivity().getLocalClassName());
        }
    }

    @Override
    public Loader<UserProfile> onCreateLoader(final int id, final Bundle args) {
        // The loader receives the stored user ID plus the caller's bundle, which onLoadFinished
        // reads back through getBundle.
        String userId = ServiceFactory.getAuthStorage().getUserId(getActivity());
        return new ProfileLoader(getActivity(), userId, args);
    }

    @Override
    public void onLoadFinished(final Loader<UserProfile> loader, final UserProfile data) {
        showHideLoader(View.GONE);

        Bundle b = ((ProfileLoader) loader).getBundle();
        //create the intent for start the next activity if the user is logged in or not.
        Intent intent = LoginActivity.createIntent((getActivity()), b);
        // A non-null profile means the user is signed in, and the intent saved under
        // LOGIN_INTENT_KEY replaces the login one.
        if (data != null) {
            intent = b.getParcelable(LOGIN_INTENT_KEY);
        }
        startActivity(intent);
        if (b.getBoolean(FINISH_HOST_KEY)) {
            getActivity().finish();
        }
    }

    @Override
    public void onLoaderReset(final Loader<UserProfile> loader) {

    }

    @Override
    public void receivedCategories(List<Category> categories,
                                   String categoryId) {
        // Any category ID other than the men's ID is treated as the women's response.
        if (Gender.genderToCategoryId(Gender.MALE.ordinal()).equals(categoryId)) {
            Iterator<Category> iterator = categories.iterator();
            fillMenuCategoriesList(iterator, Gender.MALE);
            Gender g = ServiceFactory.getAuthStorage().getGender(getActivity());
            // A late reply for the other gender only refills its list; for example, tapping Women
            // then Men stores MALE, so a women's reply arriving afterwards leaves the men's list
            // shown.
            if (Gender.MALE.equals(g))
                resetMenuAdapter(menuModel.getMenuMen());

        } else {
            Iterator<Category> iterator = categories.iterator();
            fillMenuCategoriesList(iterator, Gender.FEMALE);
            Gender g = ServiceFactory.getAuthStorage().getGender(getActivity());
            if (Gender.FEMALE.equals(g))
                resetMenuAdapter(menuModel.getMenuWomen());
        }
    }

    private void resetMenuAdapter(List items) {
        // A new adapter is built on every refresh; before the list view is bound it is only kept
        // in the field.
        adapter = new MenuExpandableListItemsAdapter(getActivity(), items);
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    private void fillMenuCategoriesList(Iterator<Category> iterator, Gender gender) {
        List<Category> genCategories = menuModel.getGenderCategories(gender);
        // The model's list is cleared in place and refilled, so its contents match the latest
        // response for that gender.
        genCategories.clear();
        while (iterator.hasNext()) {
            genCategories.add(iterator.next());
        }
    }
}
