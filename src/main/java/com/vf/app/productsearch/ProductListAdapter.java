/*
 * Binds rows of products to a RecyclerView, each row being a Product array shown in one
 * ProductListRow with a fixed number of slots. Binding fills the slots, clears unused ones, and
 * asks the owning fragment to start loaders for the main image, a promotion image and colour
 * swatches. Which loaders run depends on whether the fragment is a ProductListFragment or a
 * ProductSetFragment and on whether the item is a ProductSearchHit or a ProductDetail; swatches
 * load only for builds whose SITE contains SB. For product sets the swatches are derived from the
 * product's image groups by getSwatchColors.
 */
package com.vf.app.productsearch;

import android.app.Fragment;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.vf.app.BuildConfig;
import com.vf.app.models.ImageGroup;
import com.vf.app.models.Product;
import com.vf.app.models.SwatchColor;
import com.vf.app.productdetails.models.ProductDetail;
import com.vf.app.productsearch.models.ProductSearchHit;
import com.vf.app.productsearch.models.Promotion;
import com.vf.app.productset.ProductSetFragment;
import com.vf.app.views.ProductListRow;

import java.util.ArrayList;
import java.util.List;

public class ProductListAdapter extends RecyclerView.Adapter<ProductsViewHolder> {

    /**
     * Raw list whose elements must be Product arrays, since onBindViewHolder casts each one; any
     * other element type fails at bind time.
     */
    private List productsRows;
    /**
     * Kept as a plain Fragment and checked by type in provideImage to pick which loaders to start.
     */
    private Fragment productListFragment;
    /**
     * Slot count given to every new row; rows with fewer products have their spare slots cleared.
     */
    private int numberOfItemsOnRow;
    /**
     * View types of the image groups used as swatch sources, chosen by API level in
     * getSwatchColors.
     */
    protected final static String RESOLUTION_SWATCH = "swatch", RESOLUTION_SMALL = "small";

    public ProductListAdapter(Fragment fragment, List productsRow, int numberOfItemsOnRow) {
        productsRows = productsRow;
        productListFragment = fragment;
        this.numberOfItemsOnRow = numberOfItemsOnRow;
    }

    @Override
    public ProductsViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final ProductListRow view = new ProductListRow(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final ProductsViewHolder viewHolder = new ProductsViewHolder(view);

        //inflate only once
        if (viewHolder.productsRow == null) {
            viewHolder.productsRow = view;
            // initRow creates numberOfItemsOnRow slots, which fillRowItem later walks by child
            // count.
            view.initRow(numberOfItemsOnRow);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ProductsViewHolder holder, int row) {
        final Product[] hits = (Product[]) productsRows.get(row);
        fillRowItem(hits, holder.productsRow, row);
    }

    /**
     * Walks the row's slots, not the products: with three slots and a last row of two products,
     * slots 0 and 1 are filled and slot 2 is cleared. Each filled slot shows its loader and drops
     * old swatches before new images are requested, so a reused row does not keep the previous
     * product's swatches.
     */
    private void fillRowItem(Product[] hits, ProductListRow productsRow, int row) {
        for (int i = 0; i < productsRow.getChildCount(); i++) {
            if (hits.length > i) {
                productsRow.fillProductItem(hits[i], i, row);
                productsRow.showLoader(i);
                productsRow.clearSwatchList(i);
                provideImage(hits[i], row, i);
            } else {
                productsRow.clearProductItem(i);
            }
        }
    }

    private void provideImage(Product hit, int row, int numberInRow) {
        if (productListFragment instanceof ProductListFragment) {
            ((ProductListFragment) productListFragment).startImageLoader(hit, numberInRow, row);

            if (hit instanceof ProductSearchHit) {
                ProductSearchHit productSearchHit = (ProductSearchHit) hit;
                List<Promotion> promotions = productSearchHit.getPromotions();
                // Only the first promotion counts, and its loader starts only if that promotion
                // has a non-empty image URL.
                if (promotions.size() > 0) {
                    String link = promotions.get(0).getImageUrl();
                    if (link != null && !link.equals("")) {
                        ((ProductListFragment) productListFragment).startPromoImageLoader(hit, numberInRow, row);
                    }
                }

                if(BuildConfig.SITE.contains("SB")) {
                    int nrSwatchColors = productSearchHit.getSwatchColors().size();
                    // A single colour gets no swatch; the rest are requested from last to first,
                    // so three colours give indices 2, 1 and 0.
                    if (nrSwatchColors > 1) {
                        while (nrSwatchColors > 0) {
                            SwatchColor swatchImage = productSearchHit.getSwatchColors().get(--nrSwatchColors);
                            ((ProductListFragment) productListFragment).startSwatchImageLoader(swatchImage, numberInRow, row, productSearchHit);
                        }
                    }
                }

            }
        }

        if (productListFragment instanceof ProductSetFragment) {
            ((ProductSetFragment) productListFragment).startImageLoader(hit, numberInRow, row);
            List<Promotion> promotions;
            if (hit instanceof ProductDetail) {
                promotions = ((ProductDetail) hit).getPromotions();
                // Set products start the promotion loader whenever promotions exist, without
                // checking for an image URL as search hits do.
                if (promotions != null && promotions.size() > 0) {
                    ((ProductSetFragment) productListFragment).startPromoImageLoader(hit, numberInRow, row);
                }

                if(BuildConfig.SITE.contains("SB")) {
                    addSwatchImagesToLooks(hit, row, numberInRow);
                }
            }
        }
    }

    /**
     * Swatches for a set product come from its image groups; as with search hits, one colour alone
     * loads none, and they are requested in list order.
     */
    private void addSwatchImagesToLooks(Product hit, int row, int numberInRow) {
        List<SwatchColor> swatchImages = getSwatchColors((ProductDetail) hit);
        if (swatchImages.size() > 1) {
            for (SwatchColor swatchColor : swatchImages) {
                ((ProductSetFragment) productListFragment).startSwatchImageLoader(swatchColor, numberInRow, row, hit);
            }
        }
    }

    @Override
    public int getItemCount() {
        return productsRows.size();
    }

    /**
     * Collects one swatch per colour from the image groups of the current resolution, using the
     * first image of the first matching group. On API 21, groups small/red, small/red, small/blue
     * and large/green give red from the first group, then blue; N.A. and groups without images are
     * skipped.
     */
    private List<SwatchColor> getSwatchColors(ProductDetail result) {
        List<SwatchColor> swatchColorItems = new ArrayList<>();
        List<String> colors = new ArrayList<>();
        List<ImageGroup> variationGroups = result.getImageGroups();
        for (ImageGroup imageGroupFromList : variationGroups) {
            // Above API 17 the small images serve as swatches; on 17 and below the swatch view
            // type is used.
            String resolution = (Build.VERSION.SDK_INT > 17) ?
                    RESOLUTION_SMALL : RESOLUTION_SWATCH;

            if (resolution.equals(imageGroupFromList.getViewType())) {
                String color = imageGroupFromList.getVariationValue();
                // A group without images gives no swatch.
                if (!colors.contains(color) && (!"N.A.".equals(color)) && !imageGroupFromList.getImages().isEmpty()) {
                    colors.add(color);
                    String swatchImageLinkForFirstColor = imageGroupFromList.getImages().get(0).getLink();
                    SwatchColor swatchImageForColor = new SwatchColor(swatchImageLinkForFirstColor, color);
                    swatchColorItems.add(swatchImageForColor);
                }
            }
        }
        return swatchColorItems;
    }
}
