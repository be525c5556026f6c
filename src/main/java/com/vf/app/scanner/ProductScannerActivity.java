/*
 * Turns a decoded barcode into a product search and sends the user on according to how many hits
 * come back. ScannerActivity fills searchString and calls fireSearch on the main thread.
 * fireSearch logs the scan, plays the beep and restarts the product-search loader with a
 * ProductsSearchCallback built around this activity. handleResult, the GenericCallBack method for
 * ProductSearch, then either stays on the scanner, opens the single product, or opens the full
 * result list.
 */
package com.vf.app.scanner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vf.app.analytics.AnalyticsService;
import com.vf.app.constants.LoaderConstants;
import com.vf.app.dagger.ApplicationComponent;
import com.vf.app.dagger.ApplicationModule;
import com.vf.app.dagger.DaggerApplicationComponent;
import com.vf.app.loader.callback.ProductsSearchCallback;
import com.vf.app.productdetails.ProductDetailActivity;
import com.vf.app.productsearch.ProductListActivity;
import com.vf.app.productsearch.models.ProductSearch;

public class ProductScannerActivity extends ScannerActivity<ProductSearch>  {

	public static Intent createIntent(Context context) {
		Intent i = new Intent(context, ProductScannerActivity.class);

		return i;
	}

	@Override
	protected void onCreate(Bundle savedState) {
		super.onCreate(savedState);
	}

	@Override
	public void fireSearch() {
		ApplicationComponent component = DaggerApplicationComponent.builder()
				.applicationModule(new ApplicationModule(this))
				.build();

		component.getAnalyticsService().logScan(this, AnalyticsService.ScanType.PRODUCT);

		mediaPlayer.start();

		ProductsSearchCallback productsSearchCallback = new ProductsSearchCallback(this, this, searchString);

		// restartLoader with the fixed PRODUCT_SEARCH id replaces any loader left from an earlier
		// scan, so each scan searches its own string, and forceLoad starts the load at once.
		getLoaderManager().restartLoader(LoaderConstants.PRODUCT_SEARCH, null, productsSearchCallback).forceLoad();
	}

	public void handleResult(ProductSearch productSearch) {

		progressBar.setVisibility(View.GONE);
		Intent intent;

		// No hits leaves the scanner open, and noResultsFound clears isResolving after its delay
		// so scanning resumes; the other two branches leave the flag set because the screen
		// finishes.
		if(productSearch.getTotal() == 0 ){

			noResultsFound();
			showNotOkScanIndicator();

		} else if( productSearch.getTotal() == 1) {

			showOkScanIndicator();

			// Finishing before the next screen starts takes the scanner off the back stack, so
			// Back from the result does not land on the camera.
			finish();

			// Exactly one hit opens that product directly, using the id of the first hit.
			intent = ProductDetailActivity.createIntent(this, productSearch.getHits().get(0).getProductId());
			startActivity(intent);

		} else {

			showOkScanIndicator();

			finish();

			// Several hits open the list screen with the scanned string, not with the hits already
			// loaded here.
			intent = ProductListActivity.createSearchIntent(this, searchString);
			startActivity(intent);
		}

	}

	@Override
	public String getTrackingName()
	{
		return "PRODUCT_SCANNER_ACTIVITY";
	}
}
