/*
 * Extends Product with the detail-only fields of one product: descriptions, brand, fabric
 * specifications, season, collection, purchasability, image groups, variants and promotions. The
 * public label constants hold key names matching those quoted in the field comments. Image groups
 * and variants are final lists created empty with no setter, so they are filled by adding to the
 * returned list. Promotions also start empty but can be replaced through the setter.
 */
package com.vf.app.productdetails.models;

import com.vf.app.models.ImageGroup;
import com.vf.app.models.Product;
import com.vf.app.productsearch.models.Promotion;

import java.util.ArrayList;
import java.util.List;

public class ProductDetail extends Product {

    public static final String CISPURCHASABLELABEL = "c_isPurchasable";
    public static final String BRANDLABEL = "brand";
    public static final String SHORTDESCRIPTIONLABEL = "short_description";
    public static final String LONGDESCRIPTIONLABEL = "long_description";
    public static final String FABRIC_SPEC = "c_fabric_specifications";
    public static final String CRETSEASONLABEL = "c_retSeason";
    public static final String CRETCOLECTIONLABEL = "c_retCollection";
    public static final String IDLABEL = "id";
    public static final String TITLELABEL = "title";
    public static final String NAMELABEL = "name";
    public static final String VARIANT_PRICES = "c_variantPrices";
    public static final String LINKLABEL = "link";
    public static final String IMAGEGROUPSLABEL = "image_groups";
    public static final String VARIANTSLABEL = "variants";
    public static final String PRICESLABEL = "prices";
    public static final String PRICELABEL = "price";

    /**
     * "short_description": product description
     */
    private String shortDescription;

    /**
     * Brand of the product, null until setBrand is called.
     */
    private String brand;

    /**
     * "long_description": product description
     */
    private String longDescription;

    /**
     * "c_fabric_specifications": fabric specifications
     */
    private List<String> cFabricSpecifications;

    /**
     * "c_retCollection": collection the product belongs to
     */
    private String cRetCollection;

    /**
     * "c_retSeason": season of the product
     */
    private String cRetSeason;

    /**
     * "c_isPurchasable": whether the product can be purchased. Default: false
     */
    private boolean cIsPurchasable;

    /**
     * Image groups of the product
     */
    private final List<ImageGroup> imageGroups = new ArrayList<ImageGroup>();


    /**
     * Product variants
     */
    private final List<Variant> variants = new ArrayList<Variant>();

    /**
     * Promotions of the product
     */
    private List<Promotion> promotions = new ArrayList<Promotion>();


    /**
     * Returns the live final list; variants are added to it directly, since no setter exists.
     */
    public List<Variant> getVariants() {
        return variants;
    }

    /**
     * Returned raw; ProductDetailFragment strips HTML from it before display.
     */
    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    /**
     * Returns the stored reference, which stays null until setcFabricSpecifications is called,
     * unlike the lists that start empty.
     */
    public List<String> getcFabricSpecifications() {
        return cFabricSpecifications;
    }

    public void setcFabricSpecifications(List<String> cFabricSpecifications) {
        this.cFabricSpecifications = cFabricSpecifications;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    /**
     * Returns the live final list; image groups are added to it directly, since no setter exists.
     */
    public List<ImageGroup> getImageGroups() {
        return imageGroups;
    }

    public String getCRetSeason() {
        return cRetSeason;
    }

    public void setCRetSeason(String cRetSeason) {
        this.cRetSeason = cRetSeason;
    }

    public String getCRetCollection() {
        return cRetCollection;
    }

    public void setCRetCollection(String cRetCollection) {
        this.cRetCollection = cRetCollection;
    }

    public boolean isPurchasable() {
        return cIsPurchasable;
    }

    public void setPurchasable(boolean cIsPurchasable) {
        this.cIsPurchasable = cIsPurchasable;
    }

    public List<Promotion> getPromotions() {
        return promotions;
    }

    /**
     * Replaces the list reference; passing null makes getPromotions return null afterwards.
     */
    public void setPromotions(final List<Promotion> promotions) {
        this.promotions = promotions;
    }
}
