/*
 * Declares the product search operations: category listings with optional search text, filters,
 * paging and sort order, a short category carousel, plain text search, a helper that strips a
 * brand prefix from a product name, and clearing of cached results.
 */
package com.vf.app.productsearch.services;

import com.vf.app.productsearch.models.ProductSearch;
import com.vf.app.productsearch.models.ProductSearchRefinement;

import java.util.List;

public interface ProductServices {

    ProductSearch productCarouselForCategory(String categoryId);

    ProductSearch productsForCategory(String categoryId, List<ProductSearchRefinement> filters, int maxNrOfItems, int fetchAtIndex, String sortId);

    ProductSearch productsForCategory(String categoryId, String searchString, List<ProductSearchRefinement> filters, int maxNrOfItems, int fetchAtIndex, String sortId);

    ProductSearch searchProduct(String searchString, int maxNrOfItems);

    String removeBrandFromProductName(String brand, String productName);

    void clearCache();

}
