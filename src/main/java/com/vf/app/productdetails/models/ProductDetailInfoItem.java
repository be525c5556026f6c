package com.vf.app.productdetails.models;

import java.util.List;

/**
 * One group of the product info list: how its children are rendered, the header text and the child
 * lines.
 */
public class ProductDetailInfoItem {

    /**
     * "html" makes the adapter render the children as markup. Anything else is shown as plain
     * text.
     */
    private String textType;
    private String headerText;
    private final List<String> childrenList;


    public ProductDetailInfoItem(String textType, String headerText, List<String> childrenList) {
        this.textType = textType;
        this.headerText = headerText;
        // The list is stored as given, not copied, so later changes by the caller show up here.
        this.childrenList = childrenList;
    }

    public String getTextType() {
        return this.textType;
    }

    public String getHeaderText() {
        return this.headerText;
    }

    public List<String> getTextChildren() {
        return this.childrenList;
    }

}
