/*
 * Turns JSON objects from the commerce API into app models: product details with variants, images
 * and promotions, baskets, orders with their line items and discounts, plus a fault check and HTML
 * stripping. getProductFromJson first rebuilds the static priceVariants map from
 * "c_variantPrices", and getVariants later reads that map to give each orderable variant its min
 * and max prices, so the two must run in that order. The map is static, and each product parse
 * clears it first, so it only ever holds the entries of the latest product. Basket and order
 * parsing share parseProductItem and addDiscounts for line items and price adjustments. Missing
 * keys mostly fall back to empty strings, zero or false rather than throwing.
 */
package com.vf.app.parser;

import com.vf.app.basket.models.Basket;
import com.vf.app.basket.models.BasketItem;
import com.vf.app.models.Image;
import com.vf.app.models.ImageGroup;
import com.vf.app.order.model.Discount;
import com.vf.app.order.model.Order;
import com.vf.app.order.model.Order.ConfirmationStatus;
import com.vf.app.order.model.Order.PaymentStatus;
import com.vf.app.order.model.Order.ShippingStatus;
import com.vf.app.parseutils.DateParser;
import com.vf.app.productdetails.models.ProductDetail;
import com.vf.app.productdetails.models.Variant;
import com.vf.app.productsearch.models.Prices;
import com.vf.app.productsearch.models.Promotion;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *         helper to parse product data
 */
public class ParseUtils {


    /**
     * Default for absent string keys; getProductFromJson also compares the link against it to tell
     * that the JSON gave no link.
     */
    private static final String FALLBACKVALUE = "";
    /**
     * Colour placed on gift card variants, and the variation value of an image group whose JSON
     * has no variation values.
     */
    private static final String COLORNA = "N.A.";

    /**
     * Holds only static members, so no instances are made.
     */
    private ParseUtils() {
    }

    /**
     * Maps a variant product id to a Prices holding that variant's min and max price, filled by
     * getVarantPrices and read by getVariants. getVariants sets the variant price on the stored
     * object itself, so a variant and its map entry hold the same Prices.
     */
    private static final Map<String, Prices> priceVariants = new HashMap<>();

    /**
     * parse product from json
     * @param jsonData json data to parse
     * @return product details model
     * @throws JSONException
     */
    public static ProductDetail getProductFromJson(JSONObject jsonData) throws JSONException {
        ProductDetail productDetail = new ProductDetail();

        // Must come before getVariants, which looks up each variant's min and max price in the map
        // built here.
        getVarantPrices(productDetail, jsonData);

        productDetail.setName(jsonData.optString("name", FALLBACKVALUE));
        productDetail.setBrand(jsonData.optString("brand", FALLBACKVALUE));
        productDetail.setTitle(jsonData.optString("title", FALLBACKVALUE));
        productDetail.setLink(jsonData.optString("link", FALLBACKVALUE));
        productDetail.setId(jsonData.optString("id", FALLBACKVALUE));
        productDetail.setCRetCollection(jsonData.optString("c_retCollection", FALLBACKVALUE));
        productDetail.setCRetSeason(jsonData.optString("c_retSeason", FALLBACKVALUE));
        productDetail.setPurchasable(jsonData.optBoolean("c_isPurchasable", false));

        JSONArray fabricSpecs = jsonData.optJSONArray("c_fabric_specifications");
        final List<String> fabricList = new ArrayList<String>();
        // A missing "c_fabric_specifications" array leaves the list empty.
        parseFabricSpec(fabricSpecs, fabricList);
        productDetail.setcFabricSpecifications(fabricList);
        JSONObject pricesData = jsonData.optJSONObject("prices");
        Prices prices = new Prices();

        if (pricesData != null) {
            // BigDecimal is built from the string, so a value that is not a decimal number throws
            // NumberFormatException; absent keys become 0.00.
            prices.setEurListPrices(new BigDecimal(pricesData.optString(Prices.EURLISTPRICES, "0.00")));
            prices.setEurSalePrices(new BigDecimal(pricesData.optString(Prices.EURSALEPRICES, "0.00")));
        }
        prices.setcMinPrice(new BigDecimal(jsonData.optString("c_minPrice", "0.00")));
        prices.setcMaxPrice(new BigDecimal(jsonData.optString("c_maxPrice", "0.00")));
        productDetail.setPrices(prices);
        prices.setPrice(new BigDecimal(jsonData.optString("price", "0.00")));
        productDetail.setShortDescription(jsonData.optString("short_description", FALLBACKVALUE));
        productDetail.setLongDescription(jsonData.optString("long_description", FALLBACKVALUE));

        // Runs before the link fallback below, which reads the first image group filled here.
        getImageGroups(productDetail, jsonData);
        boolean isGiftCard = jsonData.optBoolean("c_isGiftCard", false);

        // The gift card flag decides which variation key supplies each variant's size and whether
        // a colour is looked up.
        getVariants(productDetail, jsonData, isGiftCard);

        // With no link of its own, the product takes the link of the first image of the first
        // image group, when that group has an image.
        if (FALLBACKVALUE.equals(productDetail.getLink()) && productDetail.getImageGroups() != null
            && !productDetail.getImageGroups().isEmpty()
            && !productDetail.getImageGroups().get(0).getImages().isEmpty()) {
            productDetail.setLink(productDetail.getImageGroups().get(0).getImages().get(0).getLink());
        }

        // Appends one Promotion per object entry of "product_promotions".
        parseProductPromotions(jsonData, productDetail);

        return productDetail;
    }

    /**
     * Copies each entry of the array into fabricList in array order. Each entry is cast to String,
     * so a number or object in the array throws ClassCastException.
     */
    private static void parseFabricSpec(JSONArray fabricSpecs, List<String> fabricList) throws JSONException {
        if (fabricSpecs != null) {
            for (int i = 0; i < fabricSpecs.length(); i++) {

                String entry = (String) fabricSpecs.get(i);

                if (entry != null) {
                    fabricList.add(entry);
                }
            }
        }
    }
    /**
     * Each entry is a "|"-separated string of id, min price and max price: "123|19.99|29.99" maps
     * "123" to min 19.99 and max 29.99. Absent trailing parts stay 0.00, so "123" alone gives 0.00
     * and 0.00. StringTokenizer skips empty tokens, so "123||29.99" gives min 29.99 and max 0.00.
     * A repeated id keeps only its last entry.
     */
    private static void getVarantPrices(ProductDetail productDetail, JSONObject jsonData) throws JSONException {
        // Clearing first stops prices of a product parsed earlier from being matched to this
        // product's variants.
        priceVariants.clear();
        JSONArray values = jsonData.optJSONArray("c_variantPrices");

        if (values != null) {
            for (int i = 0; i < values.length(); i++) {

                String tokenString = (String) values.get(i);
                StringTokenizer st = new StringTokenizer(tokenString, "|");
                String productId = FALLBACKVALUE;
                String minPrice = "0.00";
                String maxPrice = "0.00";


                if (st.hasMoreElements()) {
                    productId = (String) st.nextElement();
                }
                if (st.hasMoreElements()) {
                    minPrice = (String) st.nextElement();
                }
                if (st.hasMoreElements()) {
                    maxPrice = (String) st.nextElement();
                }
                Prices prices = new Prices();
                prices.setcMinPrice(new BigDecimal(minPrice));
                prices.setcMaxPrice(new BigDecimal(maxPrice));

                priceVariants.put(productId, prices);
            }
        }
    }

    /**
     * Builds a Variant for each entry whose "orderable" is true; other entries, and entries
     * without the flag, are dropped. Each kept variant's price comes from its own "price" key.
     * When its product id is in priceVariants, that map's Prices object, which carries the min and
     * max, receives the price. Otherwise a fresh Prices carries the price alone.
     */
    private static void getVariants(ProductDetail productDetail, JSONObject jsonData, boolean isGiftCard) throws JSONException {
        JSONArray variants = jsonData.optJSONArray("variants");
        if (variants != null) {
            for (int j = 0; j < variants.length(); j++) {
                Variant variant = new Variant();
                JSONObject variantItem = (JSONObject) variants.get(j);

                if (variantItem.optBoolean("orderable", false)) {
                    variant.setProductId(variantItem.optString("product_id", FALLBACKVALUE));
                    variant.setInstoreOnly(variantItem.optBoolean("c_in_store_only", false));

                    if (priceVariants.containsKey(variant.getProductId())) {
                        Prices prices = priceVariants.get(variant.getProductId());
                        if (prices == null) {
                            prices = new Prices();
                        }
                        prices.setPrice(new BigDecimal(variantItem.optString("price", "0.00")));
                        variant.setPrices(prices);
                    } else {
                        Prices prices = new Prices();
                        prices.setPrice(new BigDecimal(variantItem.optString("price", "0.00")));
                        variant.setPrices(prices);
                    }


                    JSONObject values = variantItem.optJSONObject("variation_values");
                    // Without variation values the size and colour stay empty.
                    if (values == null) {
                        values = new JSONObject();
                    }
                    // Gift cards take their size from "amount" and get the N.A. colour with no
                    // lookup. Other products take the size from "variantSize" and the colour code
                    // from "color". The description comes from the product's variation attributes.
                    if (isGiftCard) {
                        variant.setVariantSize(values.optString("amount", FALLBACKVALUE));
                        variant.setColor(COLORNA);
                        variant.setColorDescription(COLORNA);
                    } else {
                        variant.setVariantSize(values.optString("variantSize", FALLBACKVALUE));
                        String colorName = values.optString("color", FALLBACKVALUE);
                        variant.setColor(colorName);
                        String colorDescription = getColorDescription(jsonData, colorName);
                        variant.setColorDescription(colorDescription);
                    }


                    // Variants are appended in JSON order to the list the product already holds.
                    productDetail.getVariants().add(variant);
                }
            }
        }
    }

    /**
     * get images for {@link ImageGroup}s
     * @param productDetail product to add datat to
     * @param jsonData source json data
     * @throws JSONException
     */
    public static void getImageGroups(ProductDetail productDetail, JSONObject jsonData) throws JSONException {
        JSONArray imageGroupArray = jsonData.optJSONArray("image_groups");
        if (imageGroupArray != null) {
            for (int j = 0; j < imageGroupArray.length(); j++) {

                JSONObject imageGroupItem = (JSONObject) imageGroupArray.get(j);

                // Unlike the opt calls elsewhere, getJSONArray throws JSONException when a group
                // has no "images" array, which ends the whole product parse.
                JSONArray images = imageGroupItem.getJSONArray("images");

                ImageGroup imageGroup = new ImageGroup();
                // Uses the first value of the group's first variation attribute, or N.A. when
                // there is none.
                imageGroup.setVariationValue(getColorFromVariationAttributes(imageGroupItem));
                // optString with no default yields an empty string when "view_type" is missing.
                imageGroup.setViewType(imageGroupItem.optString("view_type"));
                for (int i = 0; i < images.length(); i++) {
                    Image image = new Image();
                    image.setLink(((JSONObject) images.get(i)).optString("link", FALLBACKVALUE));
                    imageGroup.getImages().add(image);
                }

                productDetail.getImageGroups().add(imageGroup);
            }
        }
    }

    /**
     * Looks in the product's "variation_attributes" for the entry with id "color", then for the
     * value object whose "value" equals colorName, and returns that object's "name". For example,
     * colour "001" with {"value":"001","name":"Black"} gives "Black". With no match the result is
     * an empty string. An empty colorName matches the first value object that lacks a "value" key.
     */
    private static String getColorDescription(JSONObject jsonData, String colorName) throws JSONException {
        final String COLOR = "color";

        JSONArray attributes = jsonData.optJSONArray("variation_attributes");
        if (attributes != null && attributes.length() > 0) {
            for (int i = 0; i < attributes.length(); i++) {
                JSONObject obj = attributes.getJSONObject(i);
                String id = obj.optString("id", FALLBACKVALUE);
                if (COLOR.equals(id)) {
                    JSONArray values = obj.optJSONArray("values");
                    if (values != null && values.length() > 0) {
                        for (int j = 0; j < values.length(); j++) {
                            JSONObject colorAttribute = values.getJSONObject(j);
                            String value = colorAttribute.optString("value", FALLBACKVALUE);
                            if (value.equals(colorName)) {
                                return colorAttribute.optString("name", FALLBACKVALUE);
                            }
                        }
                    }
                }
            }
        }

        return FALLBACKVALUE;
    }

    /**
     * Reads only the first variation attribute, whatever its id, and returns the "value" of its
     * first value object. Entries are cast to JSONObject, so a non-object entry throws
     * ClassCastException.
     */
    private static String getColorFromVariationAttributes(JSONObject imageGroupItem) throws JSONException {
        JSONArray attribute = imageGroupItem.optJSONArray("variation_attributes");
        if (attribute != null && attribute.length() > 0) {
            JSONArray values = ((JSONObject) attribute.get(0)).optJSONArray("values");

            if (values != null && values.length() > 0) {
                return ((JSONObject) values.get(0)).optString("value");
            }
        }

        return COLORNA;
    }

    /**
     * parse basket from json
     * @param jsonData json data to parse
     * @return parsed basket
     */
    public static Basket getBasketFromJson(JSONObject jsonData) {
        int totalQuantity = 0;

        Basket basket = new Basket();

        basket.setBasketId(jsonData.optString("basket_id", FALLBACKVALUE));

        JSONArray items = jsonData.optJSONArray("product_items");
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);

                BasketItem productItem = parseProductItem(item);

                basket.getBasketItems().add(productItem);
                // The basket's quantity count is the sum of item quantities: items with quantities
                // 2 and 3 give 5.
                totalQuantity += productItem.getQuantity();
            }
        }

        // Read as a double; a missing "product_total" gives 0.0.
        double productTotalPrice = jsonData.optDouble("product_total", 0.00);
        basket.setProductTotal(productTotalPrice);
        basket.setQuantityCount(totalQuantity);

        return basket;
    }

    /**
     * strips html tags from html String
     * @param source source String
     * @return text from html
     */
    public static String stripHTML(String source) {
        if (source == null) {
            return "";
        }
        // Removes everything from '<' to the next '>'. Only &nbsp; and &amp; are decoded
        // afterwards: "<b>A&amp;B</b>&nbsp;" becomes "A&B". Because &amp; is decoded last,
        // "&amp;nbsp;" ends up as "&nbsp;" rather than a space.
        String regExp = "<[^>]*>";

        return source.replaceAll(regExp, "").replaceAll("&nbsp;", " ").replaceAll("&amp;", "&").trim();
    }

// ----------------------------------------------------------------------- [Parse Orders] (START)

    /**
     * parses order list
     * @param json source json
     * @return parsed order list
     */
    public static List<Order> parseOrderListFromJson(final JSONObject json) {
        // A null json or a missing "data" array gives the immutable Collections.emptyList, so
        // callers cannot add to that result. Otherwise a new ArrayList is returned.
        List<Order> result;

        if (json == null) {
            result = Collections.emptyList();
        } else {
            JSONArray data = json.optJSONArray("data");
            if (data == null) {
                result = Collections.emptyList();
            } else {
                result = new ArrayList<>();

                for (int i = 0; i < data.length(); i++) {

                    JSONObject jsonOrder = data.optJSONObject(i);
                    if (jsonOrder != null) {

                        Order order = parseOrderFromJson(jsonOrder);
                        // parseOrderFromJson returns null for every order not marked "paid", so
                        // only paid orders reach the list.
                        if (order != null) {
                            result.add(order);
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * parses an order from JSON
     * @param jsonOrder JSON to parse order from
     * @return order model
     */
    public static Order parseOrderFromJson(JSONObject jsonOrder) {
        // Stays null unless "payment_status" is exactly "paid", the only branch that builds the
        // Order.
        Order order = null;
        String stringDate = jsonOrder.optString("creation_date", FALLBACKVALUE);

        Date orderDate = null;
        // Any parse failure, including a missing date, leaves the order date null instead of
        // failing the order.
        try {
            orderDate = DateParser.parseJSONStringToDate(stringDate);
        } catch (Exception e) {
            // no date set
        }

        String orderNumber = jsonOrder.optString("order_no", FALLBACKVALUE);

        String confirmationStatusString = jsonOrder.optString("confirmation_status", FALLBACKVALUE);
        // Every value except exactly "confirmed" maps to NOT_CONFIRMED, a missing key included;
        // the same case-sensitive rule holds for "shipped" and "paid" below.
        ConfirmationStatus confirmationStatus = ConfirmationStatus.NOT_CONFIRMED;
        if (confirmationStatusString.equals("confirmed")) {
            confirmationStatus = ConfirmationStatus.CONFIRMED;
        }

        String shippingStatusString = jsonOrder.optString("shipping_status", FALLBACKVALUE);
        ShippingStatus shippingStatus = ShippingStatus.NOT_SHIPPED;
        if (shippingStatusString.equals("shipped")) {
            shippingStatus = ShippingStatus.SHIPPED;
        }

        String paymentStatusString = jsonOrder.optString("payment_status", FALLBACKVALUE);
        PaymentStatus paymentStatus = PaymentStatus.NOT_PAID;
        if (paymentStatusString.equals("paid")) {
            paymentStatus = PaymentStatus.PAID;

            order = new Order(orderDate, orderNumber, confirmationStatus, shippingStatus, paymentStatus);

            JSONArray productJsonArray = jsonOrder.optJSONArray("product_items");

            // A missing "product_items" array yields the immutable empty list from
            // getProductItems.
            List<BasketItem> productItems = getProductItems(productJsonArray);
            order.setBasketItems(productItems);

            double totalPrice = jsonOrder.optDouble("order_total", 0.00);
            double shippingTotal = jsonOrder.optDouble("shipping_total", 0.00);
            double productsPrice = jsonOrder.optDouble("product_sub_total", 0.00);
            order.setTotalPrice(totalPrice);
            order.setShippingTotal(shippingTotal);
            order.setProductSubTotal(productsPrice);

            // Order-level adjustments go to the order discounts; each shipping item's own
            // adjustments go to the shipping discounts in the loop below.
            addDiscounts(order.getOrderDiscounts(), "order_price_adjustments", jsonOrder);

            JSONArray shippingItems = jsonOrder.optJSONArray("shipping_items");
            // The shipping price is the sum of every shipping item's "price": 4.95 and 2.00 give
            // 6.95. With no shipping items it stays 0.0. The sum uses double arithmetic.
            double shippingPrice = 0.00;
            if (shippingItems != null) {
                for (int i = 0; i < shippingItems.length(); i++) {
                    JSONObject shippingItem = shippingItems.optJSONObject(i);
                    if (shippingItem != null) {
                        addDiscounts(order.getShippingDiscounts(), "price_adjustments", shippingItem);
                        double price = shippingItem.optDouble("price", 0.00);
                        shippingPrice += price;
                    }
                }
            }
            order.setShippingPrice(shippingPrice);
        }

        return order;
    }

    /**
     * parses product items
     * @param items source json
     * @return list of basket items
     */
    public static List<BasketItem> getProductItems(JSONArray items) {
        // A null array gives the immutable empty list. Entries that are not JSON objects are
        // skipped.
        List<BasketItem> productItems;

        if (items == null) {
            productItems = Collections.emptyList();
        } else {

            productItems = new ArrayList<>();

            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (item != null) {
                    BasketItem productItem = parseProductItem(item);
                    if (productItem != null) {
                        productItems.add(productItem);
                    }
                }
            }
        }

        return productItems;
    }

    /**
     * parses product item
     * @param item json data
     * @return basket items
     */
    public static BasketItem parseProductItem(JSONObject item) {

        // A null item gives null; otherwise every field is filled, falling back to defaults.
        BasketItem basketItem;

        if (item == null) {
            basketItem = null;
        } else {

            basketItem = new BasketItem();
            basketItem.setId(item.optString("item_id", FALLBACKVALUE));

            double price = item.optDouble("price", 0.00);
            double priceAfterItemDiscount = item.optDouble("price_after_item_discount", 0.00);
            // The sale price is the lower of the two prices: price 50.0 and 40.0 after the
            // discount give 40.0. Without "price_after_item_discount" its 0.00 default makes the
            // sale price 0.0.
            double salePrice = Math.min(priceAfterItemDiscount, price);

            boolean isStorePurchase = item.optBoolean("c_isStorePurchase", false);

            // Stores the raw after-discount value, not the sale price computed above.
            basketItem.setPriceAfterItemDiscount(item.optDouble("price_after_item_discount", 0.00));

            basketItem.setProductId(item.optString("product_id", FALLBACKVALUE));
            basketItem.setProductName(item.optString("product_name", FALLBACKVALUE));
            basketItem.setQuantity(item.optInt("quantity", 0));
            basketItem.setIsStorePurchase(isStorePurchase);

            addDiscounts(basketItem.getDiscounts(), "price_adjustments", item);

            Prices prices = new Prices();
            // BigDecimal.valueOf goes through Double.toString, so 19.9 stays 19.9 rather than its
            // binary expansion.
            prices.setEurListPrices( BigDecimal.valueOf( price ) );
            prices.setEurSalePrices( BigDecimal.valueOf( salePrice ) );

            basketItem.setPrices(prices);
            basketItem.setLink(item.optString("link", FALLBACKVALUE));
        }

        return basketItem;
    }

    /**
     * Each object entry becomes a Promotion whose markup is "callout_msg" and whose link is
     * "link", both empty when absent. Non-object entries are skipped.
     */
    private static void parseProductPromotions(JSONObject item, ProductDetail productDetail) {
        JSONArray promotions = item.optJSONArray("product_promotions");

        if (promotions != null) {
            for (int i = 0; i < promotions.length(); i++) {
                JSONObject promo = promotions.optJSONObject(i);
                if (promo != null) {
                    String callout = promo.optString("callout_msg", "");
                    String link = promo.optString("link", "");

                    Promotion promotion = new Promotion();
                    promotion.setLink(link);
                    promotion.setPromotionMarkup(callout);

                    productDetail.getPromotions().add(promotion);
                }
            }
        }
    }

    /**
     * parses discounts for given key from json
     * @param discounts destination list
     * @param discountKey key to parse from source
     * @param item source json data
     */
    private static void addDiscounts(List<Discount> discounts, final String discountKey, JSONObject item) {
        // Each object entry becomes a Discount from "item_text", "reason_code" and "price",
        // appended to the caller's list after anything already there. Non-object entries and a
        // missing key add nothing.
        JSONArray priceAdjustments = item.optJSONArray(discountKey);

        if (priceAdjustments != null) {
            for (int i = 0; i < priceAdjustments.length(); i++) {
                JSONObject priceAdjustment = priceAdjustments.optJSONObject(i);

                if (priceAdjustment != null) {
                    String text = priceAdjustment.optString("item_text", FALLBACKVALUE);
                    String reasonCode = priceAdjustment.optString("reason_code", FALLBACKVALUE);
                    double price = priceAdjustment.optDouble("price", 0.00);

                    Discount discount = new Discount();
                    discount.setDescription(text);
                    discount.setDiscount(price);
                    discount.setReasonCode(reasonCode);

                    discounts.add(discount);
                }
            }
        }
    }

// ------------------------------------------------------------------------- [Parse Orders] (END)

    /**
     * check if json contains a fault
     * @param jsonData source json
     * @return true if fault is found or no json is given
     */
    public static boolean isFaultResponse(JSONObject jsonData) {
        // A null object counts as a fault. A missing "_type" defaults to "fault" as well, so only
        // an explicit other type, such as {"_type":"product"}, returns false.
        if (jsonData != null) {
            String typeString = jsonData.optString("_type","fault");
            if (!"fault".equals(typeString)) {
                return false;
            }
        }
        return true;
    }
}
