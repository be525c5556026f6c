package com.vf.app.loader;

import android.content.Context;

import com.vf.app.ServiceFactory;
import com.vf.app.account.models.Gender;
import com.vf.app.gender.GenderHelper;
import com.vf.app.productsearch.models.ProductSearch;

/**
 * Loads the new-arrivals product carousel for the gender saved in auth storage.
 */
public class MAWNewArrivalsLoader extends GenericLoader<ProductSearch> {

    private ProductSearch data;
    private String categoryId;

    /**
     * Standard constructor
     * @param context contains the context
     * @param categoryId contains the category id
     */
    public MAWNewArrivalsLoader(Context context, String categoryId) {
        super(context);
        this.categoryId= categoryId;
    }

    /**
     * load the new arrivals for the saved gender via a loader
     * @return returns ProductSearch with information about the products
     */
    @Override
    public ProductSearch loadInBackground() {
        Gender savedGender = ServiceFactory.getAuthStorage().getGender(getContext());
        // The category is chosen from the saved gender.
        String categoryId = GenderHelper.getNewArrivalsCat(savedGender);

        // Stored in this class's own data field, which shadows the inherited one.
        data = ServiceFactory.getInstance().getProductService().productCarouselForCategory(categoryId);

        return data;
    }

}
