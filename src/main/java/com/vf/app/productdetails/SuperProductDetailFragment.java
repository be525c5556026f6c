/*
 * Shows one product's detail screen and lets the user add the chosen variant to the basket or the
 * wishlist. onViewCreated starts a product loader, and its result flows through
 * handleOnLoadFinished. That method builds the color swatches first, then picks the current
 * variant, whose color's sizes fill the size spinner, and then fills the image carousel, name,
 * brand, price and property list. Swatch taps, size picks and the quantity spinner change the
 * shared fields currentVariant and quantity. The basket and wishlist buttons read those fields and
 * start their own loaders, whose callbacks re-enable the button and hide the loading indicator.
 * Subclasses supply the property rows through prepareListData.
 */
package com.vf.app.productdetails;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.vf.app.R;
import com.vf.app.ServiceFactory;
import com.vf.app.account.LoginFormActivity;
import com.vf.app.basket.AddToBasketLoader;
import com.vf.app.basket.BasketManager;
import com.vf.app.basket.models.BasketIdentification;
import com.vf.app.constants.LoaderConstants;
import com.vf.app.dagger.ApplicationComponent;
import com.vf.app.dagger.ApplicationModule;
import com.vf.app.dagger.DaggerApplicationComponent;
import com.vf.app.images.ImageLoaderFragment;
import com.vf.app.images.ImageResponseHolder;
import com.vf.app.loader.ImageLoader;
import com.vf.app.loader.WishListAddItemLoader;
import com.vf.app.menu.SlidingActivity;
import com.vf.app.models.Image;
import com.vf.app.models.ImageGroup;
import com.vf.app.models.LayoutType;
import com.vf.app.parser.ParseUtils;
import com.vf.app.productdetails.models.ColorViewItem;
import com.vf.app.productdetails.models.ProductDetail;
import com.vf.app.productdetails.models.ProductDetailInfoItem;
import com.vf.app.productdetails.models.Variant;
import com.vf.app.productsearch.models.Promotion;
import com.vf.app.views.PriceView;
import com.vf.app.views.SpinnerCarouselView;
import com.vf.app.views.SpinnerView;
import com.vf.app.views.ToastUtility;
import com.vf.app.views.ToolbarUtil;
import com.vf.app.wishlist.WishListManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Runs the shared product-detail flow and receives swatch taps from ColorListViewAdapter through
 * onClickColor. onCreateView must run before onActivityCreated, because the latter sets a layout
 * manager on colorListView, which onCreateView assigns.
 */
public abstract class SuperProductDetailFragment extends ImageLoaderFragment
        implements ColorListViewAdapter.Callback {

    /**
     * These resolution names are compared with each image group's view type to pick carousel and
     * swatch images, and the choice depends on the SDK level.
     */
    protected static final String RESOLUTION_SMALL = "small";
    protected static final String RESOLUTION_LARGE = "large";
    protected static final String RESOLUTION_SWATCH = "swatch";
    /**
     * Argument and saved-state key for the product id; ProductDetailLoader reads it to know which
     * product to fetch.
     */
    protected static final String PRODUCTID = "productId";
    /**
     * Argument key for the preferred color. An empty value makes variant selection fall back to
     * matching the product id instead.
     */
    protected static final String SWATCHCOLOR = "swatchColor";
    protected static final String SCREEN_NAME = "PRODUCT_DETAIL_ACTIVITY";
    /**
     * Request code for the login screen; onActivityResult retries the wishlist add only for this
     * code.
     */
    protected static final int REQUESTCODE_USER = 10;

    /**
     * Keys for the bundles handed to the basket and wishlist loaders. The same keys are read back
     * in their onCreateLoader methods.
     */
    protected static final String ORDER_PRODUCTID = "orderproductId";
    protected static final String ORDER_QUANTITIY = "orderQuantity";

    protected static final String PRODUCTINFOTYPETEXT = "text";
    protected static final String PRODUCTINFOTYPEHTML = "html";
    /**
     * One item per swatch. Its index is also the page index sent to that swatch's image loader, so
     * fillCarouselImage can put the bitmap on the right item. getAllSwatchColors rebuilds it on
     * each product load.
     */
    protected List<ColorViewItem> colorViewItems = new ArrayList<>();
    protected ProductDetail productDetail;
    protected ColorListViewAdapter colorListViewAdapter;
    /**
     * The variant that the basket, wishlist and price use. It stays null until
     * switchCurrentVariant is first called with a variant.
     */
    protected Variant currentVariant;
    protected RecyclerView colorListView;
    protected ArrayAdapter sizeAdapter;
    protected ArrayAdapter numberAdapter;
    /**
     * Holds the labels "1" to "10" for the optional quantity spinner.
     */
    protected List<String> numbers = new ArrayList<>();
    /**
     * Quantity sent with the basket request. It starts at 1 and is set to the spinner position
     * plus one.
     */
    protected int quantity = 1;

    /**
     * List of info items to display
     */
    protected List<ProductDetailInfoItem> productDetailInfoItems;

    /**
     * List view of product properties
     */
    protected ExpandableListView productPropertiesListView;

    /**
     * Adapter of products properties
     */
    protected ProductPropertiesAdapter productPropertiesAdapter;

    /**
     * Builds the concrete ProductDetailFragment with the product id and swatch color in its
     * arguments. The argument bundle is later passed to the product loader.
     */
    public static ProductDetailFragment newInstance(String productId, String swatchColor) {
        ProductDetailFragment aFragment = new ProductDetailFragment();
        Bundle aBundle = new Bundle();
        aBundle.putString(PRODUCTID, productId);
        aBundle.putString(SWATCHCOLOR, swatchColor);
        aFragment.setArguments(aBundle);
        return aFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state wins over the original arguments, so after recreation the screen reloads the
        // variant saved in onSaveInstanceState.
        if (savedInstanceState != null && savedInstanceState.getString(PRODUCTID) != null) {
            getArguments().putString(PRODUCTID, savedInstanceState.getString(PRODUCTID));
            getArguments().putString(SWATCHCOLOR, savedInstanceState.getString(SWATCHCOLOR));
        }
    }

    /**
     * Subclasses must fill productDetailInfoItems from the product. fillExpandableListView reads
     * that field right after this call to build the property adapter.
     */
    public abstract void prepareListData(ProductDetail product);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The product load starts before the quantity spinner is set up, and both need the view
        // that onCreateView inflated.
        startLoadingProductDetails();
        showOptionalQuantitySpinner();
    }

    private void showOptionalQuantitySpinner() {
        final String text_prefix = getString(R.string.quantity_prefix);
        // getIdentifier returns 0 when the layout defines no "quantity_spinner" id, so the
        // quantity spinner is only set up in layouts that have one.
        int quantity_spinner = getOptionalQuantitySpinner();

        if (quantity_spinner > 0) {
            numbers.clear();

            for (int i = 1; i < 11; i++) {
                numbers.add(String.valueOf(i));
            }

            fillNumbers("1", quantity_spinner);

            ((Spinner) getView().findViewById(quantity_spinner)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if (view != null && view.findViewById(R.id.spinner_item_text) != null) {
                        ((TextView) view.findViewById(R.id.spinner_item_text)).setText(text_prefix + " " + (i + 1));
                        quantity = i + 1;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }
    }

    private int getOptionalQuantitySpinner() {
        // The id is looked up by name at run time rather than through R, so the same code works
        // whether or not the layout includes the spinner.
        return getActivity().getResources().getIdentifier("quantity_spinner", "id", getActivity().getPackageName());
    }

    /**
     * Creates a new adapter over the shared numbers list and selects the entry equal to current.
     * For example, "1" is found at position 0.
     */
    private void fillNumbers(String current, int quantity_spinner) {
        numberAdapter = new ArrayAdapter(
                getActivity(),
                R.layout.view_spinner_item,
                R.id.spinner_item_text,
                numbers
        );
        Spinner spinnerView = (Spinner) getView().findViewById(quantity_spinner);
        spinnerView.setAdapter(numberAdapter);

        if (!"".equals(current)) {
            int spinnerPosition = numberAdapter.getPosition(current);
            spinnerView.setSelection(spinnerPosition);
        }
    }

    private void startLoadingProductDetails() {
        // initLoader reuses a loader already registered under this id, and forceLoad makes it
        // fetch again. The loader's id comes from ProductDetailLoader reading the fragment
        // arguments.
        getLoaderManager().initLoader(LoaderConstants.PRODUCT_LOADER_ID, getArguments(), productDetailLoaderCallback).forceLoad();
        View aView = getActivity().findViewById(R.id.loadingIndicator);
        if (aView != null) {
            aView.setVisibility(View.VISIBLE);
        }
    }

    private void handleOnLoadFinished(ProductDetail product) {

        // Only purchasable products get swatches, sizes, a current variant and a promo badge.
        // Other products show only name, brand, price and properties, and the basket button is
        // disabled.
        if (product.isPurchasable()) {
            productDetail = product;

            String link = "";
            List<Promotion> promotions = product.getPromotions();
            if (product.getPromotions().size() > 0) {
                String promotionString = "";
                // Each promotion adds its stripped markup plus a newline to the text. The last
                // promotion with a non-empty image URL supplies the badge link. For example, URLs
                // "a" then "" keep "a", while "a" then "b" keep "b".
                for (int i = 0; i < promotions.size(); i++) {
                    promotionString += ParseUtils.stripHTML(promotions.get(i).getPromotionMarkup()) + "\n";

                    String newLink = promotions.get(i).getImageUrl();

                    if (newLink != null && !newLink.equals("")) {
                        link = newLink;
                    }
                }

                TextView promotionView = (TextView) getView().findViewWithTag("promotion_string");

                if (promotionView != null) {
                    promotionView.setText(promotionString);
                }

                if (link != null && !link.equals("")) {
                    // restartLoader discards any earlier promo image request under this id, so the
                    // badge follows the latest load.
                    getLoaderManager().restartLoader(LoaderConstants.PRODUCT_IMAGE_PROMO_LOADER_ID, createLoaderBundle(link, R.id.promoBadge, "", "", "",
                            0, null), imagePromoLoaderCallback);
                }
            }
            // Swatches must exist before variants are chosen, because fillOrderableColorAndSize
            // attaches each variant's size to the swatch item of the same color.
            getAllSwatchColors(product);
            fillOrderableColorAndSize(product, getArguments().getString(PRODUCTID), getArguments().getString(SWATCHCOLOR));

            // If no variant was chosen, the image, name and property sections stay unfilled.
            if (currentVariant != null) {
                fillCarousel(product, currentVariant.getColor());
                fillFirstAvailableColor();
                fillName(product);
                fillBrand(product);
                fillExpandableListView(product);
                setProductAvailable(true);

                ((Spinner) getView().findViewById(R.id.size_spinner)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        String color = currentVariant.getColor();
                        String size = (String) adapterView.getItemAtPosition(i);
                        positionNewVariant(color, size);

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            }
        } else {
            setProductAvailable(false);
            fillName(product);
            fillBrand(product);
            fillPrice(product);
            fillExpandableListView(product);
        }

        // These steps run for both purchasable and non-purchasable products: the toolbar shows the
        // name and brand, the indicator is hidden and the page scrolls back to the top.
        ToolbarUtil.showProductDetailInfo(product.getName(), product.getBrand(), getActivity());
        stopSpinner();
        ((ScrollView) getView().findViewById(R.id.mainScrollView)).smoothScrollTo(0, 0);
    }

    private void startSpinner() {
        View aView = getActivity().findViewById(R.id.loadingIndicator);
        if (aView != null) {
            aView.setVisibility(View.VISIBLE);
        }
    }

    private void stopSpinner() {
        View aView = getActivity().findViewById(R.id.loadingIndicator);
        if (aView != null) {
            aView.setVisibility(View.GONE);
        }
    }

    private void fillFirstAvailableColor() {

        // With a single swatch there is nothing to choose between, so the swatch list is hidden.
        // The size row stays visible.
        if (colorViewItems.size() == 1) {
            getView().findViewById(R.id.color_list_view).setVisibility(View.GONE);
        }
    }

    /**
     * Walks every variant and records its size under its color's swatch. The first variant that
     * matches is made current, and its color's sizes fill the spinner with its own size selected.
     * With an empty swatch color the match is by product id, for example "123" selects the variant
     * whose product id is "123". Otherwise the match is by color.
     */
    private void fillOrderableColorAndSize(ProductDetail product, String inputProductId, String inputSwatchColor) {
        // The select flag ensures only the first matching variant becomes current, even if later
        // variants share the same color.
        boolean select = true;
        for (int i = 0; i < product.getVariants().size(); i++) {
            Variant variant = product.getVariants().get(i);
            if (variant != null) {
                String size = variant.getVariantSize();
                String color = variant.getColor();

                boolean variantToShow = false;
                if ("".equals(inputSwatchColor)) {

                    if (select && inputProductId.equals(variant.getProductId())) {
                        variantToShow = true;
                    }
                } else {
                    if (select && variant.getColor().equals(inputSwatchColor)) {
                        variantToShow = true;
                    }
                }

                addAvailableSizeToColorItem(color, size, variantToShow);
                if (variantToShow) {

                    switchCurrentVariant(variant);
                    select = false;
                }
            }
        }

        // If nothing matched, the first variant becomes current, and its color's sizes fill the
        // spinner. For a purchasable product the outer loop always stops on its first pass.
        if (currentVariant == null && product.getVariants().size() > 0) {
            for (int i = 0; i < product.getVariants().size(); i++) {
                Variant variant = product.getVariants().get(i);
                if (product.isPurchasable()) {
                    for (int j = 0; j < colorViewItems.size(); j++) {
                        if (variant.getColor().equals(colorViewItems.get(j).getColor())) {
                            fillSizes(colorViewItems.get(j).getOrderableSizes(), variant.getVariantSize());
                            break;
                        }
                    }
                    switchCurrentVariant(product.getVariants().get(0));
                    break;
                }
            }
        }
    }

    /**
     * Each variant matching both color and size is switched to in turn, so the last match becomes
     * current. When nothing matches, the current variant is left unchanged.
     */
    private void positionNewVariant(String color, String size) {
        for (int j = 0; j < productDetail.getVariants().size(); j++) {
            Variant variant = productDetail.getVariants().get(j);

            if (color.equals(variant.getColor()) && size.equals(variant.getVariantSize())) {
                switchCurrentVariant(variant);
            }
        }
    }

    /**
     * A size is recorded only for colors that have a swatch item. Variants whose color has no
     * swatch add no sizes anywhere.
     */
    private void addAvailableSizeToColorItem(String color, String size, boolean select) {
        for (int i = 0; i < colorViewItems.size(); i++) {
            if (color.equals(colorViewItems.get(i).getColor())) {

                colorViewItems.get(i).addToOrderableSizes(size);
                if (select) {
                    fillSizes(colorViewItems.get(i).getOrderableSizes(), size);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The swatch list scrolls horizontally. getAllSwatchColors sets the same kind of manager
        // again when it finds swatches.
        colorListView.setLayoutManager(layoutManager);
    }

    /**
     * Enables or disables the basket button and hides or shows the not-available notice to match.
     */
    private void setProductAvailable(boolean available) {
        getView().findViewById(R.id.add_to_basket_button).setEnabled(available);

        if (available) {
            getView().findViewById(R.id.product_not_available).setVisibility(View.GONE);
        } else {
            getView().findViewById(R.id.product_not_available).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the size spinner's adapter from the given list and selects the given size by its
     * list index. For example, sizes [S, M, L] with size M selects 1. An empty size leaves the
     * spinner's default selection.
     */
    private void fillSizes(List sizes, String size) {
        sizeAdapter = new ArrayAdapter(
                getActivity(),
                R.layout.view_spinner_item,
                R.id.spinner_item_text,
                sizes
        );
        ((Spinner) getView().findViewById(R.id.size_spinner)).setAdapter(sizeAdapter);

        if (!"".equals(size)) {
            int spinnerPosition = sizeAdapter.getPosition(size);

            ((Spinner) getView().findViewById(R.id.size_spinner)).setSelection(spinnerPosition);
        }
    }

    private void fillName(ProductDetail product) {
        // The displayed name is the product name with the brand removed by the product service,
        // since the brand has its own view.
        String name = ServiceFactory.getProductService().removeBrandFromProductName(product.getBrand(), product.getName());
        ((TextView) getView().findViewById(R.id.product_name)).setText(name);
    }

    private void fillBrand(ProductDetail product) {
        ((TextView) getView().findViewById(R.id.brand_name)).setText(product.getBrand());
    }

    /**
     * Uses the first image group of the chosen resolution whose variation value equals colorToGet.
     * If none matches, it falls back to the product's first image group of any type.
     */
    private void fillCarousel(ProductDetail product, String colorToGet) {
        String carousselResolution;
        if (Build.VERSION.SDK_INT > 17) {
            carousselResolution = RESOLUTION_LARGE;
        } else {
            carousselResolution = RESOLUTION_SMALL;
        }
        int loaderOffset = LoaderConstants.PRODUCT_IMAGE_LOADER_ID;

        if (product.getImageGroups() != null && product.getImageGroups().size() > 0) {
            ImageGroup imageGroup = product.getImageGroups().get(0);
            for (ImageGroup imageGroupFromList : product.getImageGroups()) {
                if (carousselResolution.equals(imageGroupFromList.getViewType())) {
                    String color = imageGroupFromList.getVariationValue();

                    if (color != null && color.equals(colorToGet)) {
                        imageGroup = imageGroupFromList;
                        break;
                    }
                }
            }

            List<Image> items = imageGroup.getImages();
            SpinnerCarouselView carousel = (SpinnerCarouselView) getView().findViewById(R.id.product_detail_caroussel);
            carousel.setNumberOfPages(items.size());
            carousel.setSwipeLoaderEnabled(false);

            // Each image gets its own loader id counting up from PRODUCT_IMAGE_LOADER_ID, with its
            // index as the page index. For example, three images use the base id, base+1 and
            // base+2 for pages 0, 1 and 2. restartLoader replaces the previous color's requests.
            for (int i = 0; i < items.size(); i++) {
                getLoaderManager().restartLoader(loaderOffset++, createLoaderBundle(items.get(i).getLink(),
                        R.id.product_detail_caroussel, "", "", "", i, LayoutType.PRODUCTDETAILS),
                        imageLoaderCallback);
            }
        }
    }

    private void getAllSwatchColors(ProductDetail product) {
        // Swatch image loaders take ids starting at 23000, one per swatch in list order.
        int loaderOffset = 23000;
        colorViewItems = new ArrayList<>();

        String swatchResolution;
        if (Build.VERSION.SDK_INT > 17) {
            swatchResolution = RESOLUTION_SMALL;
        } else {
            swatchResolution = RESOLUTION_SWATCH;
        }

        for (ImageGroup imageGroupFromList : product.getImageGroups()) {
            if (swatchResolution.equals(imageGroupFromList.getViewType())) {
                String color = imageGroupFromList.getVariationValue();
                String link = "";

                // A swatch is added only for a non-empty color that at least one variant carries
                // and a group that has an image. Its first image is used.
                if ("".equals(link) && !"".equals(color) && !imageGroupFromList.getImages().isEmpty()
                        && colorIsOrderableInAtleastOnSize(product, color)) {
                    colorViewItems.add(new ColorViewItem(color, imageGroupFromList.getImages().get(0).getLink()));
                    link = imageGroupFromList.getImages().get(0).getLink();
                    // The page index is the swatch's position in colorViewItems, which is how
                    // fillCarouselImage later finds the item for the returned bitmap.
                    getLoaderManager().initLoader(loaderOffset++, createLoaderBundle(link, R.id.color_list_view,
                            "", "", "", colorViewItems.size() - 1, LayoutType.PRODUCTDETAILS),
                            imageLoaderCallback);
                }
            }
        }

        colorListViewAdapter = new ColorListViewAdapter(colorViewItems, this, this);
        colorListView.setAdapter(colorListViewAdapter);
        int rowVisibility = View.GONE;

        if (colorViewItems.size() > 0) {
            rowVisibility = View.VISIBLE;
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            colorListView.setLayoutManager(layoutManager);
        }
        // The whole color and size row is hidden when no swatch qualifies.
        getView().findViewById(R.id.color_size_row).setVisibility(rowVisibility);
    }

    /**
     * Returns true as soon as any variant has this color. Sizes play no part despite the method's
     * name.
     */
    private boolean colorIsOrderableInAtleastOnSize(ProductDetail product, String color) {
        boolean result = false;
        for (int i = 0; i < product.getVariants().size(); i++) {
            Variant variant = product.getVariants().get(i);

            if (color.equals(variant.getColor())) {
                result = true;
                break;
            }
        }

        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // colorListView is stored here because onActivityCreated and getAllSwatchColors use it
        // later, after this method returns.
        View view = inflater.inflate(R.layout.fragment_product_detail, null, false);
        colorListView = (RecyclerView) view.findViewById(R.id.color_list_view);

        view.findViewById(R.id.add_to_basket_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps before a variant is chosen do nothing.
                if (currentVariant != null) {
                    ApplicationComponent component = DaggerApplicationComponent.builder()
                            .applicationModule(new ApplicationModule(getActivity()))
                            .build();

                    component.getAnalyticsService().logProductAddBasket(productDetail,
                            currentVariant, getActivity());
                    Bundle aBundle = new Bundle();
                    aBundle.putString(ORDER_PRODUCTID, currentVariant.getProductId());
                    aBundle.putInt(ORDER_QUANTITIY, quantity);
                    // The request carries the current variant's product id and the quantity. The
                    // button stays disabled until addToBasketLoader's onLoadFinished enables it
                    // again, which blocks repeat taps during the request.
                    getLoaderManager().restartLoader(LoaderConstants.BASKET_LOADER_ID, aBundle, addToBasketLoader).forceLoad();
                    getView().findViewById(R.id.add_to_basket_button).setEnabled(false);
                    startSpinner();
                }
            }
        });

        view.findViewById(R.id.add_to_wishlist_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (currentVariant != null) {
                    String userId = ServiceFactory.getAuthStorage().getUserId(getActivity());

                    // A missing user id sends the user to log in, and onActivityResult then
                    // retries the add.
                    if (userId != null) {
                        ApplicationComponent component = DaggerApplicationComponent.builder()
                                .applicationModule(new ApplicationModule(getActivity()))
                                .build();

                        component.getAnalyticsService().logAddWishlist(productDetail.getId(), getActivity());
                        startAddToWishListLoader();
                    } else {
                        startLoginActivity();
                    }
                }
            }
        });

        return view;
    }

    /**
     * Requires a non-null currentVariant. The button stays disabled until the wishlist callback
     * finishes.
     */
    private void startAddToWishListLoader() {
        Bundle aBundle = new Bundle();
        aBundle.putString(ORDER_PRODUCTID, currentVariant.getProductId());
        getLoaderManager().restartLoader(LoaderConstants.WISHLIST_LOADER_ID, aBundle, addToWishListLoader).forceLoad();
        getView().findViewById(R.id.add_to_wishlist_button).setEnabled(false);
        startSpinner();
    }

    @Override
    protected void setImageLoaderResult(ImageResponseHolder imageResponseHolder) {
        // Results for the swatch list store a bitmap on the matching swatch item. Any other target
        // id is treated as a SpinnerCarouselView and given the image page.
        if (imageResponseHolder.getTargetId() == R.id.color_list_view) {
            fillCarouselImage(imageResponseHolder);
        } else {
            ((SpinnerCarouselView) getView().findViewById(imageResponseHolder.getTargetId()))
                    .setData(imageResponseHolder, null);

            colorListViewAdapter.notifyDataSetChanged();
        }
    }

    private void fillCarouselImage(ImageResponseHolder imageResponseHolder) {
        // Ignores indexes outside the current list. For example, index 4 is dropped when only 3
        // swatches exist after a reload.
        if (imageResponseHolder.getPageIndex() < colorViewItems.size()) {
            Bitmap bitmap = imageResponseHolder.getImageData();
            if (bitmap != null) {
                colorViewItems.get(imageResponseHolder.getPageIndex()).setBitmap(bitmap);
            }
        }
    }

    private void fillExpandableListView(final ProductDetail product) {
        // Must run before the adapter is built, because it is what fills productDetailInfoItems.
        prepareListData(product);

        productPropertiesListView = (ExpandableListView) getView().findViewById(R.id.productPropertiesList);

        productPropertiesAdapter = new ProductPropertiesAdapter(productDetailInfoItems);
        productPropertiesListView.setAdapter(productPropertiesAdapter);
        productPropertiesAdapter.notifyDataSetChanged();

        // Listview Group click listener
        productPropertiesListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(final ExpandableListView parent, final View v, final int groupPosition, final long id) {
                // Expanding or collapsing a group also turns the adapter's triangle for that row.
                // Returning true stops the list's own toggle from running a second time.
                if (!parent.isGroupExpanded(groupPosition)) {
                    productPropertiesAdapter.setTriangle(true, v);
                    parent.expandGroup(groupPosition);
                } else {
                    productPropertiesAdapter.setTriangle(false, v);
                    parent.collapseGroup(groupPosition);
                }

                // The height is recalculated 100 ms later, once the list has laid out the new
                // group state.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setListViewHeight(parent);
                    }
                }, 100);

                return true;
            }
        });

        // The first group starts expanded, so the property list must contain at least one group.
        productPropertiesListView.expandGroup(0);
        setListViewHeight(productPropertiesListView);

        // get the first group's view and show its triangle as expanded
        View triangle = productPropertiesAdapter.getGroupView(0, false, null, productPropertiesListView);
        productPropertiesAdapter.setTriangle(true, triangle);
    }

    private void setListViewHeight(ExpandableListView listView) {
    }

    private void fillPrice(ProductDetail productDetail) {
        ((PriceView) getView().findViewById(R.id.priceView)).setData(productDetail.getPrices(), currentVariant);
    }

    final private LoaderManager.LoaderCallbacks<Boolean> addToWishListLoader = new LoaderManager.LoaderCallbacks<Boolean>() {

        @Override
        public Loader<Boolean> onCreateLoader(int id, Bundle args) {
            return new WishListAddItemLoader(getActivity(), args.getString(ORDER_PRODUCTID));
        }

        @Override
        public void onLoadFinished(Loader<Boolean> loader, Boolean result) {
            // The Boolean result is unboxed here. On success the wishlist is refreshed through the
            // host, which must be a SlidingActivity.
            if (result) {
                ToastUtility.showToast(getActivity(), R.string.wishlist_added, Toast.LENGTH_SHORT);
                WishListManager.getInstance(getActivity()).refreshWishList((SlidingActivity) getActivity(),
                        getActivity());
            } else {
                ToastUtility.showToast(getActivity(), R.string.generic_addedFailed, Toast.LENGTH_SHORT);
            }

            // Runs after both success and failure, so the button and indicator always recover.
            getView().findViewById(R.id.add_to_wishlist_button).setEnabled(true);
            getActivity().findViewById(R.id.loadingIndicator).setVisibility(View.GONE);
        }

        @Override
        public void onLoaderReset(Loader<Boolean> loader) {
        }
    };

    final private LoaderManager.LoaderCallbacks<BasketIdentification> addToBasketLoader = new LoaderManager.LoaderCallbacks<BasketIdentification>() {

        @Override
        public Loader<BasketIdentification> onCreateLoader(int id, Bundle args) {
            return new AddToBasketLoader(getActivity(), args.getString(ORDER_PRODUCTID), args.getInt(ORDER_QUANTITIY));
        }

        @Override
        public void onLoadFinished(Loader<BasketIdentification> loader,
                                   BasketIdentification basketIdentification) {
            if (basketIdentification != null) {

                // An error response clears the stored basket authorization and identification,
                // then shows the error's message. Success stores the new identification and
                // refreshes the basket through the SlidingActivity host.
                if (basketIdentification.isErrorResponse()) {
                    BasketManager.getInstance(getActivity()).setAuthorization(null);
                    BasketManager.getInstance(getActivity()).setBasketIdentification(null);
                    ToastUtility.showToast(getActivity(), basketIdentification.getErrorMessageId(), Toast.LENGTH_SHORT);
                } else {
                    ToastUtility.showToast(getActivity(), R.string.generic_added, Toast.LENGTH_SHORT);
                    BasketManager.getInstance(getActivity()).setBasketIdentification(basketIdentification);
                    BasketManager.getInstance(getActivity()).refreshBasket((SlidingActivity) getActivity(),
                            getActivity());

                }
            }
            // A null result skips both branches, but the button is still enabled again and the
            // spinner stopped.
            getView().findViewById(R.id.add_to_basket_button).setEnabled(true);
            stopSpinner();
        }

        @Override
        public void onLoaderReset(Loader<BasketIdentification> loader) {
        }
    };

    private final LoaderManager.LoaderCallbacks<ProductDetail> productDetailLoaderCallback = new LoaderManager.LoaderCallbacks<ProductDetail>() {

        @Override
        public Loader<ProductDetail> onCreateLoader(int id, Bundle args) {
            // The product id comes from the fragment arguments, which are the same bundle
            // startLoadingProductDetails passes as args.
            return new ProductDetailLoader(getActivity(), getArguments().getString(PRODUCTID));
        }

        @Override
        public void onLoadFinished(Loader<ProductDetail> loader, ProductDetail product) {
            handleOnLoadFinished(product);
        }

        @Override
        public void onLoaderReset(Loader<ProductDetail> loader) {

        }
    };

    @Override
    public void onClickColor(String colorToGet) {

        Spinner spinner = (Spinner) getView().findViewById(R.id.size_spinner);

        // A color tap is ignored until the size spinner has a selection.
        if (spinner != null && spinner.getSelectedItem() != null) {
            String currentSize = spinner.getSelectedItem().toString();

            fillCarousel(productDetail, colorToGet);
            for (int i = 0; i < colorViewItems.size(); i++) {
                if (colorToGet.equals(colorViewItems.get(i).getColor())) {
                    if (colorViewItems.get(i).getOrderableSizes().size() > 0) {

                        // Refills the sizes for the tapped color and keeps the previous size
                        // selected when that color offers it. The variant is then chosen from the
                        // tapped color and whatever size the spinner now shows.
                        fillSizes(colorViewItems.get(i).getOrderableSizes(), currentSize);

                        if (spinner.getSelectedItem() != null) {
                            String size = spinner.getSelectedItem().toString();
                            positionNewVariant(colorToGet, size);
                        } else {
                            // If nothing is selected after the refill, the size of the first
                            // variant with this color is used instead.
                            String newSize = firstSize(productDetail.getVariants(), colorToGet);
                            fillSizes(colorViewItems.get(i).getOrderableSizes(), newSize);
                            positionNewVariant(colorToGet, newSize);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the size of the first variant with this color, or "" when there is none. With "",
     * fillSizes leaves the selection alone and positionNewVariant finds no match.
     */
    private String firstSize(List<Variant> variants, String color) {

        String size = "";

        for (int i = 0; i < variants.size(); i++) {
            Variant variant = variants.get(i);
            if (color.equals(variant.getColor())) {
                size = variant.getVariantSize();
                break;
            }
        }

        return size;
    }

    private void switchCurrentVariant(Variant newCurrentVariant) {
        if (newCurrentVariant != null) {

            // A product view is logged when the first variant is set and whenever the color
            // changes. Size-only changes are not logged.
            if (currentVariant == null) {
                ApplicationComponent component = DaggerApplicationComponent.builder()
                        .applicationModule(new ApplicationModule(getActivity()))
                        .build();
                component.getAnalyticsService().logProductView(productDetail, newCurrentVariant, SCREEN_NAME,
                        getActivity());
            } else {
                String oldColor = currentVariant.getColor();
                String newColor = newCurrentVariant.getColor();

                if (oldColor != null && newColor != null && !oldColor.equals(newColor)) {
                    ApplicationComponent component = DaggerApplicationComponent.builder()
                            .applicationModule(new ApplicationModule(getActivity()))
                            .build();
                    component.getAnalyticsService().logProductView(productDetail, newCurrentVariant, SCREEN_NAME,
                            getActivity());
                }
            }

            // Enables the basket button and refreshes the price for the new variant. A null
            // argument changes nothing.
            currentVariant = newCurrentVariant;
            getView().findViewById(R.id.add_to_basket_button).setEnabled(true);

            fillPrice(productDetail);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle saveInstanceState) {
        super.onSaveInstanceState(saveInstanceState);

        if (currentVariant != null) {
            // The variant's product id is saved with an empty swatch color; onCreate copies both
            // back into the arguments, so the reload selects that variant by id.
            saveInstanceState.putString(PRODUCTID, currentVariant.getProductId());
            saveInstanceState.putString(SWATCHCOLOR, "");
        }
    }

    private void startLoginActivity() {
        Intent aIntent = LoginFormActivity.createIntentForCheckout(getActivity());
        startActivityForResult(aIntent, REQUESTCODE_USER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE_USER) {
            // Returning from the login screen started by startLoginActivity retries the wishlist
            // add for the current variant.
            startAddToWishListLoader();
        }
    }

    final protected LoaderManager.LoaderCallbacks<ImageResponseHolder> imagePromoLoaderCallback =
            new LoaderManager.LoaderCallbacks<ImageResponseHolder>() {
                @Override
                public Loader<ImageResponseHolder> onCreateLoader(int id, Bundle args) {
                    return new ImageLoader(getActivity(), args);
                }

                @Override
                public void onLoadFinished(Loader<ImageResponseHolder> loader, ImageResponseHolder data) {
                    setImagePromoLoaderResult(data);
                }

                @Override
                public void onLoaderReset(Loader<ImageResponseHolder> loader) {

                }
            };

    /**
     * The promo badge view is hidden until its image arrives, and this method makes it visible.
     */
    protected void setImagePromoLoaderResult(ImageResponseHolder data) {
        SpinnerView spinnerView = (SpinnerView) getView().findViewById(R.id.promoBadge);
        spinnerView.setData(data, null);
        spinnerView.setVisibility(View.VISIBLE);
    }
}
