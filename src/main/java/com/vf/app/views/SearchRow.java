/*
 * Renders one search-result item as the single full-width child of this horizontal row.
 * fillSearchItem keeps the item in searchBase and picks a render method by its search type. Each
 * render method clears the row, inflates the layout for that type, sets its layout params and
 * binds the item's text. For products, categories, phrases and search-all entries it also attaches
 * a click listener built from the item's ids or term; header, no-result and corrected-term rows
 * are display only. initRow sets up the row itself and is separate from filling.
 */
package com.vf.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vf.app.R;
import com.vf.app.search.model.SearchAll;
import com.vf.app.search.model.SearchBase;
import com.vf.app.search.model.SearchCategory;
import com.vf.app.search.model.SearchHeader;
import com.vf.app.search.model.SearchPhrase;
import com.vf.app.search.model.SearchProduct;
import com.vf.app.search.model.SearchTermCorrected;
import com.vf.app.search.model.SearchType;
import com.vf.app.search.onclicklistener.CategoryOnclickListener;
import com.vf.app.search.onclicklistener.PhraseOnclickListener;
import com.vf.app.search.onclicklistener.ProductOnclickListener;
import com.vf.app.search.onclicklistener.ProductSetOnclickListener;
import com.vf.app.search.onclicklistener.SearchListOnclickListener;

/**
 * Row of the search result list. Inflates the layout matching the type of the
 * search item and wires up its click handling.
 */
public class SearchRow extends LinearLayout {

    /**
     * The item last passed to fillSearchItem, including null. The render methods read it and cast
     * it to the subtype that its type tag names.
     */
    private SearchBase searchBase;

    public SearchRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SearchRow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchRow(Context context) {
        this(context, null, 0);
    }

    /**
     * Makes the row horizontal and gives it full-width, weight-1 params; fillSearchItem touches
     * neither, so these come only from here.
     */
    public void initRow() {
        setOrientation(LinearLayout.HORIZONTAL);
        addLayoutParameters(this);
    }

    /**
     * Each branch calls a render method that replaces the row's children. A null item, or a type
     * with no branch, leaves the previous children in place, so a reused row keeps showing its old
     * content.
     */
    public void fillSearchItem(SearchBase base) {
        searchBase = base;
        if (searchBase != null) {
            if (searchBase.getSearchType() == SearchType.PRODUCT) {
                renderProduct();

            } else if (searchBase.getSearchType() == SearchType.CATEGORY) {
                renderCategory();

            } else if (searchBase.getSearchType() == SearchType.PHRASE) {
                renderPhrase();

            } else if (searchBase.getSearchType() == SearchType.HEADER) {
                renderHeader();

            } else if (searchBase.getSearchType() == SearchType.SEARCH_ALL) {
                renderSearchAll();

            } else if (searchBase.getSearchType() == SearchType.NO_RESULT) {
                renderNoResult();

            } else if (searchBase.getSearchType() == SearchType.CORRECTED_RESULT) {
                renderCorrectedResult();
            }

        }
    }

    private void renderProduct() {
        // Clearing first lets a recycled row switch between item types without stacking views.
        removeAllViews();
        // The cast relies on the PRODUCT tag being set only on SearchProduct; any other class here
        // throws ClassCastException.
        SearchProduct product = (SearchProduct) searchBase;
        // Inflating with a null root drops the layout's own root params, which is why
        // addLayoutParameters sets them next.
        View productView = LayoutInflater.from(getContext()).inflate(R.layout
                .view_search_product, null);
        addLayoutParameters(productView);
        addView(productView);
        ((TextView) productView.findViewById(R.id.productLabel)).setText
                (product.getProductName());
        ((TextView) productView.findViewById(R.id.brandLabel)).setText
                (product.getProductBrand());
        ((PriceView) productView.findViewById(R.id.priceView)).setData(product
                .getPrices(), null);
        // Shows the image loader in the product layout; nothing in this class hides it again.
        productView.findViewById(R.id.image_loader).setVisibility(View.VISIBLE);
        // Product sets open through their own listener, which also receives the name; single
        // products pass only the id.
        if(product.isProductSet()){
            setProductSetOnClick(productView, product.getProductId(), product.getProductName());
        }else{
            setProductOnClick(productView, product.getProductId());
        }
    }

    private void renderCategory() {
        removeAllViews();
        SearchCategory category = (SearchCategory) searchBase;
        View categoryView = LayoutInflater.from(getContext()).inflate(R.layout
                .view_search_category, null);
        addLayoutParameters(categoryView);
        addView(categoryView);
        ((TextView) categoryView.findViewById(R.id.categoryLabel)).setText
                (category.getCategoryName());
        // The listener gets the top-level category name, not the category name shown in the label.
        setCategoryOnClick(categoryView, category);
    }

    private void renderPhrase() {
        removeAllViews();
        SearchPhrase phrase = (SearchPhrase) searchBase;
        View phraseView = LayoutInflater.from(getContext()).inflate(R.layout
                .view_search_phrase, null);
        addLayoutParameters(phraseView);
        addView(phraseView);
        ((TextView) phraseView.findViewById(R.id.phraseLabel)).setText(phrase.getPhrase());
        setPhraseOnClick(phraseView, phrase.getPhrase());
    }

    /**
     * Headers are display only; no click listener is attached.
     */
    private void renderHeader() {
        removeAllViews();
        SearchHeader header = (SearchHeader) searchBase;
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.view_search_header,
                null);
        addLayoutParameters(headerView);
        addView(headerView);
        ((TextView) headerView.findViewById(R.id.headerLabel)).setText(header.getName());
    }

    private void renderSearchAll() {
        removeAllViews();
        SearchAll searchAll = (SearchAll) searchBase;
        View searchAllView = LayoutInflater.from(getContext()).inflate(R.layout.view_search_all,
                null);
        addLayoutParameters(searchAllView);
        addView(searchAllView);
        ((TextView) searchAllView.findViewById(R.id.searchAllTerm)).setText(searchAll.getHeader());
        // The label shows the header text while the click carries the search term, so the two may
        // differ.
        setSearchAllOnClick(searchAllView, searchAll.getTerm());
    }

    /**
     * Shows a fixed layout; nothing is read from the item and no listener is attached.
     */
    private void renderNoResult() {
        removeAllViews();
        View noResultView = LayoutInflater.from(getContext()).inflate(R.layout
                .view_search_no_items, null);
        addLayoutParameters(noResultView);
        addView(noResultView);
    }

    private void renderCorrectedResult() {
        removeAllViews();
        SearchTermCorrected searchTermCorrected = (SearchTermCorrected) searchBase;
        View correctedResultView = LayoutInflater.from(getContext()).inflate(R.layout
                .view_search_corrected, null);
        // The corrected term fills the string resource's format argument; this row gets no click
        // listener.
        String text = getResources().getString(R.string.search_corrected, searchTermCorrected
                .getTerm());
        ((TextView) correctedResultView.findViewById(R.id.searchCorrected)).setText(text);
        addLayoutParameters(correctedResultView);
        addView(correctedResultView);
    }

    /**
     * In the horizontal row, MATCH_PARENT width with weight 1 lets the child fill the row's width,
     * and its height follows its content.
     */
    private void addLayoutParameters(View view) {
        LinearLayout.LayoutParams layoutParms = new LinearLayout.LayoutParams
                (LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParms.weight = 1;
        view.setLayoutParams(layoutParms);
    }

    private void setPhraseOnClick(View view, String searchTerm) {
        PhraseOnclickListener onClick = new PhraseOnclickListener(searchTerm, getContext());
        view.setOnClickListener(onClick);
    }

    private void setSearchAllOnClick(View view, String searchTerm) {
        SearchListOnclickListener onClick = new SearchListOnclickListener(searchTerm, getContext
                ());
        view.setOnClickListener(onClick);
    }

    private void setCategoryOnClick(View view, SearchCategory category) {
        String categoryId = category.getCategoryId();
        String categoryName = category.getToplevelCategoryName();
        CategoryOnclickListener onClick = new CategoryOnclickListener(categoryId, categoryName,
                getContext());
        view.setOnClickListener(onClick);
    }

    private void setProductOnClick(View view, String productId) {
        ProductOnclickListener onClick = new ProductOnclickListener(productId
                , getContext());
        view.setOnClickListener(onClick);
    }

    private void setProductSetOnClick(View view, String productId, String productName) {
        ProductSetOnclickListener onClick = new ProductSetOnclickListener(productId, productName, getContext());
        view.setOnClickListener(onClick);

    }

    public int getNumberOfChildren() {
        return 1; // just one child the other childnumbers are not used
    }

    /**
     * Does nothing with the child number, like isImageLoaderVisible below.
     */
    public void clearSwatchList(int childNumber) {
    } // TODO: implement/remove

    /**
     * Reports true for any child number without checking the loader view.
     */
    public boolean isImageLoaderVisible(int childNumber) {
        return true;
    } // TODO: implement/remove


}
