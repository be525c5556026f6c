/*
 * Builds the three expandable info groups shown for a product: a plain-text description ending in
 * the item number, plain-text season and collection properties, and an HTML returns group taken
 * from string resources. Each prepare call appends to productDetailInfoItems, so prepareListData
 * resets the list first, and the order of the calls sets the order of the groups on screen.
 */
package com.vf.app.productdetails;

import com.vf.app.R;
import com.vf.app.parser.ParseUtils;
import com.vf.app.productdetails.models.ProductDetail;
import com.vf.app.productdetails.models.ProductDetailInfoItem;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailFragment extends SuperProductDetailFragment {

    @Override
    public void prepareListData(ProductDetail product) {
        productDetailInfoItems = new ArrayList<ProductDetailInfoItem>();

        prepareGroupDescriptions(product);

        prepareGroupProperties(product);

        prepareGroupReturns();
    }

    private void prepareGroupReturns() {
        List<String> productReturns = new ArrayList<String>();
        productReturns.add(getString(R.string.product_detail_return_text));
        productDetailInfoItems.add(new ProductDetailInfoItem(PRODUCTINFOTYPEHTML, getString(R.string.product_detail_return), productReturns));
    }

    private void prepareGroupProperties(ProductDetail product) {
        List<String> productProperties = new ArrayList<String>();
        // %n inserts the platform line separator; a null season or collection is printed as the
        // text null.
        productProperties.add(String.format("SEASON:     %s%nCOLLECTION: %s", product.getCRetSeason(), product.getCRetCollection()));
        productDetailInfoItems.add(new ProductDetailInfoItem(PRODUCTINFOTYPETEXT, getString(R.string.product_detail_properties), productProperties));
    }

    private void prepareGroupDescriptions(ProductDetail product) {
        List<String> productDescription = new ArrayList<String>();
        // HTML tags are removed from the short description before the item number is appended on
        // its own line.
        productDescription.add(ParseUtils.stripHTML(product.getShortDescription()) + "\nItem no. " + product.getId());
        productDetailInfoItems.add(new ProductDetailInfoItem(PRODUCTINFOTYPETEXT, getString(R.string.product_detail_description), productDescription));
    }

}
