/*
 * Builds the two gender menus for the navigation drawer as lists of MenuGroupData, where each
 * entry pairs a label with a MenuItemAction wrapping the Intent of the screen it opens. A gender
 * menu starts with one group per top-level category from the static category lists, each holding
 * one sub-item per child category that opens a product list. Fixed groups follow for new arrivals,
 * sale, brands, looks, store locator, inbox and scanner. Labels come partly from the localisation
 * service and partly from literals. The category lists are static, so they are shared by every
 * instance, and getGenderCategories hands out the list objects themselves.
 */
package com.vf.app.menu;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.vf.app.R;
import com.vf.app.ServiceFactory;
import com.vf.app.account.LoggedInMemberActivity;
import com.vf.app.account.models.Gender;
import com.vf.app.brands.BrandsListActivity;
import com.vf.app.categories.models.Category;
import com.vf.app.connector.config.Domain;
import com.vf.app.gender.GenderHelper;
import com.vf.app.productsearch.ProductListActivity;
import com.vf.app.push.InboxActivity;
import com.vf.app.scanner.ProductScannerActivity;
import com.vf.app.search.SearchActivity;
import com.vf.app.shopbylook.ShopByLookActivity;
import com.vf.app.stores.StoreLocatorActivity;
import com.vf.app.web.CookieWebActivity;
import com.vf.app.wishlist.WishListActivity;

import java.util.ArrayList;
import java.util.List;

public class MenuModel {

    private Activity activity;

    /**
     * Static, so every MenuModel reads the same category trees at the moment a menu is built; an
     * empty list just yields a menu holding only the fixed groups.
     */
    private static List<Category> categoriesMen = new ArrayList<Category>();
    private static List<Category> categoriesWomen = new ArrayList<Category>();

    /**
     * Parallel to brandIds: entry i of each array forms one brand sub-item, so both must keep the
     * same order and length (ten each); a longer brandLabels would throw
     * ArrayIndexOutOfBoundsException in getGroupMenuInfoBrands.
     */
    private static String[] brandLabels = {"8MM.", "Nike", "Alpha Industries", "Less", "Levi's", "Arkk", "J.C. Rags",
            "Minimum", "G-STAR", "Scotch & Soda"};

    private static String[] brandIds = {"8mm", "nike", "alpha", "less", "levi", "arkk", "jcr", "mini", "gst", "s&s"};

    /**
     * These lists are reused across calls and returned directly, so a caller still holding an
     * earlier result sees it cleared and refilled on the next build.
     */
    List<MenuGroupData> menuMen  = new ArrayList<MenuGroupData>();
    List<MenuGroupData> menuWomen = new ArrayList<MenuGroupData>();

    public MenuModel(Activity activity) {
        this.activity = activity;
    }


    public String getMenuButtonMen() {
        return ServiceFactory.getLocalisationService().getTextResource(activity, R.string.button_men, "");
    }

    public  String getMenuButtonWomen() {
        return ServiceFactory.getLocalisationService().getTextResource(activity, R.string.button_women, "");
    }

    public List getMenuMen() {
        // Clearing first stops repeated calls from appending duplicate groups; category groups
        // come first and seven fixed groups follow, so three top-level categories give ten
        // entries.
        menuMen.clear();
        getGroupMenuInfoMen(menuMen);
        menuMen.add(getGroupMenuInfoNewArrivals());
        menuMen.add(getGroupMenuInfoSale());
        menuMen.add(getGroupMenuInfoBrands());
        menuMen.add(getGroupMenuInfoShopTheLook());
        menuMen.add(getGroupMenuInfoStoreLocator());
        menuMen.add(getGroupMenuInfoInbox());
        menuMen.add(getGroupMenuInfoScanner());
        return menuMen;
    }

    public List getMenuWomen() {
        menuWomen.clear();
        // Only the category source differs from the men's menu; sale and new arrivals still pick
        // their category from the gender stored in auth storage, not from which menu is being
        // built.
        getGroupMenuInfoWomen(menuWomen);
        menuWomen.add(getGroupMenuInfoNewArrivals());
        menuWomen.add(getGroupMenuInfoSale());
        menuWomen.add(getGroupMenuInfoBrands());
        menuWomen.add(getGroupMenuInfoShopTheLook());
        menuWomen.add(getGroupMenuInfoStoreLocator());
        menuWomen.add(getGroupMenuInfoInbox());
        menuWomen.add(getGroupMenuInfoScanner());
        return menuWomen;
    }

    @NonNull
    private MenuGroupData getGroupMenuInfoInbox() {
        MenuGroupData groupMenuInfo = new MenuGroupData("Inbox", createInboxIntent());
        return groupMenuInfo;
    }

    @NonNull
    private MenuGroupData getGroupMenuInfoSearch() {
        MenuGroupData groupMenuInfo = new MenuGroupData("Search", createSearchIntent());
        return groupMenuInfo;
    }

    @NonNull
    private MenuGroupData getGroupMenuInfoShopTheLook() {
        MenuGroupData groupMenuInfo = new MenuGroupData("Shop by look", createShopTheLookIntent());
        return groupMenuInfo;
    }

    @NonNull
    private void getGroupMenuInfoMen(List menuMen) {
        for (int i = 0; i < categoriesMen.size(); i++) {
            MenuGroupData groupMenuInfo = new MenuGroupData(categoriesMen.get(i).getName(), null);
            getSubMenuInfo(i, groupMenuInfo, categoriesMen);
            menuMen.add(groupMenuInfo);
        }
    }

    /**
     * i indexes the top-level category; each child becomes a sub-item that opens
     * ProductListActivity with the child's id and name, and a category with no children gives an
     * empty group.
     */
    private void getSubMenuInfo(int i, MenuGroupData groupMenuInfo, List<Category> categories) {
        List<Category> subCategories = categories.get(i).getCategories();
        for (int j = 0; j < subCategories.size(); j++ ) {
            String label = subCategories.get(j).getName();
            groupMenuInfo.addSubMenuItem( new MenuGroupData(label, createProductListIntent(subCategories.get(j).getId(), label)));
        }
    }

    private void getGroupMenuInfoWomen(List menuWomen) {
        for (int i = 0; i < categoriesWomen.size(); i++) {
            MenuGroupData groupMenuInfo = new MenuGroupData(categoriesWomen.get(i).getName(), null);
            getSubMenuInfo(i, groupMenuInfo, categoriesWomen);
            menuWomen.add(groupMenuInfo);
        }
    }

    @NonNull
    private MenuGroupData getGroupMenuInfoBrands() {
        MenuGroupData groupMenuInfo = new MenuGroupData("Brands", null);

        // The label at index i opens a product list for the id at the same index in brandIds,
        // passed as the category id; the all-brands entry is appended after the loop, so it is
        // always last.
        for (int i=0; i < brandLabels.length; i++){
            String label = brandLabels[i];
            groupMenuInfo.addSubMenuItem(new MenuGroupData(label, createProductListIntent(brandIds[i], label)));
        }
        String allBrands = ServiceFactory.getLocalisationService().
                getTextResource(activity, R.string.all_brands_a_z, "");

        groupMenuInfo.addSubMenuItem(new MenuGroupData(allBrands, createBrandsIntent()));

        return groupMenuInfo;
    }


    @NonNull
    private MenuGroupData getGroupMenuInfoSale() {
        // GenderHelper maps the stored gender to the sale category id, so this entry follows the
        // signed-in gender rather than the menu it sits in.
        Gender gender = ServiceFactory.getAuthStorage().getGender(activity);
        String label = ServiceFactory.getLocalisationService().
                getTextResource(activity, R.string.sale, "");

        return new MenuGroupData(label, createProductListIntent(GenderHelper.getSaleCat(gender), label));
    }

    @NonNull
    private MenuGroupData getGroupMenuInfoNewArrivals() {
        // Same gender lookup as the sale entry, here resolving the new-arrivals category id.
        Gender gender = ServiceFactory.getAuthStorage().getGender(activity);

        String label = ServiceFactory.getLocalisationService().
                getTextResource(activity, R.string.new_arrivals, "");


        return new MenuGroupData(label, createProductListIntent
                (GenderHelper.getNewArrivalsCat(gender),label));
    }

    @NonNull
    private MenuGroupData getGroupMenuInfoStoreLocator() {
        return new MenuGroupData("Store Locator", createStoreLocatorIntent());
    }

    @NonNull
    private MenuGroupData getGroupMenuInfoScanner() {
        return new MenuGroupData("Scanner", createScannerIntent());
    }

    /**
     * Both category ids and brand ids reach ProductListActivity through this one path as the
     * category id argument.
     */
    private MenuItemAction createProductListIntent(String categoryId, String categoryName) {
        return new MenuItemAction(MenuItemAction.Type.ACTIVITY, ProductListActivity.createIntent
                (activity, categoryId,  categoryName));
    }

    private MenuItemAction createShopTheLookIntent() {
        return new MenuItemAction(MenuItemAction.Type.ACTIVITY, ShopByLookActivity.createIntent(activity));
    }



    private MenuItemAction createShoppingBasketIntent() {
        // The locale fills the path and the result is appended to the domain URI string, e.g.
        // locale "nl" gives a URL ending in /s/MAW/nl/shoppingbasket.
        String path = String.format("/s/MAW/%s/shoppingbasket",ServiceFactory.getLocalisationService().getCurrentLocale());
        Uri uri = Domain.getUri();
        String url = uri.toString().concat(path);
        return new MenuItemAction(MenuItemAction.Type.ACTIVITY, CookieWebActivity.createIntent
                (activity,url,true,true ));
    }

    private MenuItemAction createWishListIntent() {
        return new MenuItemAction(MenuItemAction.Type.LOGGED_IN, WishListActivity.createIntent(activity));
    }

    private MenuItemAction createMemberIntent() {
        return new MenuItemAction(MenuItemAction.Type.LOGGED_IN, LoggedInMemberActivity.createIntent(activity));
    }

    private MenuItemAction createInboxIntent() {
        return new MenuItemAction(MenuItemAction.Type.ACTIVITY, InboxActivity.createIntent(activity));
    }

    private MenuItemAction createSearchIntent() {
        return new MenuItemAction(MenuItemAction.Type.ACTIVITY, SearchActivity.createIntent(activity));
    }

    private  MenuItemAction createCategoryListIntent(String categoryId, String categoryName){
        return new MenuItemAction(MenuItemAction.Type.ACTIVITY, null);
    }

    private MenuItemAction createStoreLocatorIntent() {
        return new MenuItemAction(MenuItemAction.Type.ACTIVITY, StoreLocatorActivity.createIntent(activity));
    }

    private MenuItemAction createScannerIntent() {
        return new MenuItemAction(MenuItemAction.Type.ACTIVITY, ProductScannerActivity.createIntent(activity));
    }

    private MenuItemAction createBrandsIntent() {
        // The localised text is passed as the list title, alongside the fixed key "brands".
        String brands = ServiceFactory.getLocalisationService().
                getTextResource(activity, R.string.brands, "");
        return new MenuItemAction(MenuItemAction.Type.ACTIVITY, BrandsListActivity.createIntent(activity,"brands", brands));
    }



    public List<Category> getGenderCategories(Gender gender) {
        // Any gender other than FEMALE, null included, gets the men's list; calling equals on the
        // constant means a null argument does not throw.
        return Gender.FEMALE.equals(gender) ? categoriesWomen : categoriesMen;
    }
}
