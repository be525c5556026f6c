/*
 * Builds a two-level expandable menu from one or more root categories and opens the matching
 * screen when an entry is clicked. onActivityCreated splits the root ids from the arguments and
 * attaches one MenuItemClickListener for group and child events. It then starts a single loader
 * for all the roots. The result goes to handleCategoriesLoaded, which turns each root's categories
 * into MenuGroupData groups with child items, each holding the intent to launch. handleMenuClick,
 * reached through the listener, logs the click and starts that intent.
 */
package com.vf.app.categories;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.vf.app.R;
import com.vf.app.ServiceFactory;
import com.vf.app.brands.BrandsListActivity;
import com.vf.app.categories.models.Category;
import com.vf.app.categories.models.RootCategory;
import com.vf.app.constants.LoaderConstants;
import com.vf.app.dagger.ApplicationComponent;
import com.vf.app.dagger.ApplicationModule;
import com.vf.app.dagger.DaggerApplicationComponent;
import com.vf.app.loader.callback.GenericCallBack;
import com.vf.app.loader.callback.MultiCategoryLoaderCallback;
import com.vf.app.menu.MenuClick;
import com.vf.app.menu.MenuExpandableListItemsAdapter;
import com.vf.app.menu.MenuGroupData;
import com.vf.app.menu.MenuItemAction;
import com.vf.app.menu.MenuItemClickListener;
import com.vf.app.menu.SlidingActivity;
import com.vf.app.productsearch.ProductListActivity;

import java.util.ArrayList;
import java.util.List;

public class CategoryFragment extends Fragment implements MenuClick {

    private ExpandableListView listView;
    private MenuExpandableListItemsAdapter adapter;
    private List<MenuGroupData> categoryItems = new ArrayList<>();
    String[] catIds = new String[0];
    private static String ROOT_CATEGORY_IDS = "ROOTCATS";

    public static CategoryFragment newInstance(String rootCategoryIds) {
        CategoryFragment categoryFragment = new CategoryFragment();

        Bundle bundle = new Bundle();
        bundle.putString(ROOT_CATEGORY_IDS, rootCategoryIds);
        categoryFragment.setArguments(bundle);

        return categoryFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // listView must be set here, because onActivityCreated attaches the listeners to it
        // afterwards.
        View view = inflater.inflate(R.layout.fragment_categorylist, null, false);
        listView = (ExpandableListView) view.findViewById(R.id.list_view);

        String titleText = ServiceFactory.getLocalisationService().getTextResource(getActivity(), R.string.categories, "");
        SlidingActivity.showSissyBoyTitle(titleText, getActivity());

        if (SlidingActivity.isSissyBoy(getActivity()))
            view.findViewById(R.id.listHeader).setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Example: "men,women" gives two ids, and the loader callback receives both.
        catIds = getArguments().getString(ROOT_CATEGORY_IDS).split(",");

        MenuItemClickListener listener = new MenuItemClickListener(this, listView);
        listView.setOnGroupClickListener(listener);
        listView.setOnGroupExpandListener(listener);
        listView.setOnGroupCollapseListener(listener);
        listView.setOnChildClickListener(listener);

        MultiCategoryLoaderCallback categoryLoaderCallback = new MultiCategoryLoaderCallback(this.getActivity(), new GenericCallBack<List<RootCategory>>() {
            @Override
            public void handleResult(List<RootCategory> result) {
                handleCategoriesLoaded(result);
            }
        }, catIds);

        // initLoader reuses any existing loader for this id instead of creating a new one.
        getLoaderManager().initLoader(LoaderConstants.CATEGORY_LIST_RANGE, this.getArguments(), categoryLoaderCallback);

        getView().findViewById(R.id.loading_indicator).setVisibility(View.VISIBLE);
    }

    /**
     * Entries with a null or empty name are skipped. A group gets a product-list action only when
     * it has subcategories. A group without any gets a null action, so handleMenuClick does
     * nothing for it.
     */
    private void buildCategoryView(RootCategory rootCategory) {
        List<Category> categories = rootCategory.getCategories();
        for (int i = 0; i < categories.size(); i++) {

            String name = categories.get(i).getName();
            if (name == null || name.equals(""))
                continue;
            MenuItemAction action = null;
            Category category = categories.get(i);

            if (category.getCategories().size() > 0) {
                action = createProductListIntent(category.getId(), category.getName());
            }
            MenuGroupData groupMenuInfo = new MenuGroupData(name, action);
            getSubMenuInfo(i, groupMenuInfo, category);
            categoryItems.add(groupMenuInfo);
        }
    }

    /**
     * Subcategories become child items in list order. A child opens the brands list when its
     * parent or the child itself has the id "brands" (case ignored), and the product list
     * otherwise. The "brands-kids" entry is never added; its boys and girls replacements, with
     * localized labels, are appended after all other children.
     */
    private void getSubMenuInfo(int i, MenuGroupData groupMenuInfo, Category category) {
        List<Category> subCategories = category.getCategories();

        boolean addBrandsKids = false;

        for (int j = 0; j < subCategories.size(); j++) {
            Category subCategory = subCategories.get(j);

            String label = subCategory.getName();
            if (subCategory.getId().equalsIgnoreCase("brands-kids")) {
                addBrandsKids = true;
                continue;
            }

            MenuItemAction action;

            if (category.getId().equalsIgnoreCase("brands") || subCategory.getId().equalsIgnoreCase("brands")) {
                action = createBrandIntent(subCategory.getId(), label);
            } else {
                action = createProductListIntent(subCategory.getId(), label);
            }

            groupMenuInfo.addSubMenuItem(new MenuGroupData(label, action));
        }

        // the kids brands are split into separate boys and girls entries
        if (addBrandsKids) {
            String boys = getActivity().getString(R.string.menu_item_boys);
            String girls = getActivity().getString(R.string.menu_item_girls);

            groupMenuInfo.addSubMenuItem(new MenuGroupData(boys, createBrandIntent("brands-boys", boys)));
            groupMenuInfo.addSubMenuItem(new MenuGroupData(girls, createBrandIntent("brands-girls", girls)));
        }
    }

    /**
     * Builds an application component on each click to reach the analytics service, logs the
     * label, then launches the stored intent if there is one.
     */
    @Override
    public void handleMenuClick(MenuGroupData navigationMenuItem) {
        // log the click event

        ApplicationComponent appComponent = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(getActivity()))
                .build();

        appComponent.getAnalyticsService().logNavigationClick(navigationMenuItem.getLabel(), getActivity());

        if (navigationMenuItem != null && navigationMenuItem.getAction() != null) {
            Intent intent = navigationMenuItem.getAction().getIntent();

            // If the target activity is already in the task, the activities above it are finished
            // rather than a new copy being stacked on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getActivity().startActivity(intent);
        }
    }

    private MenuItemAction createProductListIntent(String categoryId, String categoryName) {
        return new MenuItemAction(MenuItemAction.Type.ACTIVITY,
                ProductListActivity.createIntent(getActivity(), categoryId, categoryName));
    }

    private MenuItemAction createBrandIntent(String categoryId, String categoryName) {
        return new MenuItemAction(MenuItemAction.Type.ACTIVITY,
                BrandsListActivity.createIntent(getActivity(), categoryId, categoryName));
    }

    /**
     * The menu is built only while categoryItems is still empty, so a later delivery of results
     * leaves the existing menu unchanged. Roots are added in list order, each root's groups after
     * those of the previous root.
     */
    private void handleCategoriesLoaded(List<RootCategory> rootCategories) {
        if (categoryItems == null || categoryItems.size() <= 0) {
            categoryItems = new ArrayList<>();
            for (RootCategory rootCategory : rootCategories) {
                buildCategoryView(rootCategory);
            }
            adapter = new MenuExpandableListItemsAdapter(getActivity(), categoryItems);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            getView().findViewById(R.id.loading_indicator).setVisibility(View.GONE);
        }
    }
}
