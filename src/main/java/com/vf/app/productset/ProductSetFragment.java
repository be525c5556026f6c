/*
 * Shows the products of one look as a vertical list of rows, each row holding up to
 * numberOfItemsOnRow products. The product id in the argument bundle drives a LookDetailsLoader;
 * when it finishes, getSetImages chunks the products into arrays in adapterList and refreshes the
 * ProductListAdapter. Product, promo-badge and swatch images are fetched through separate loader
 * callbacks whose ids cycle above fixed base offsets, and results are routed back to a row by
 * adapter position and to a tile by child index. Clicking a product inside a set rewrites the
 * arguments and reloads the list in place, while other product clicks open the detail screen.
 */
package com.vf.app.productset;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vf.app.R;
import com.vf.app.constants.LoaderConstants;
import com.vf.app.images.ImageLoaderFragment;
import com.vf.app.images.ImageResponseHolder;
import com.vf.app.loader.ImageLoader;
import com.vf.app.models.LayoutType;
import com.vf.app.models.Product;
import com.vf.app.models.SwatchColor;
import com.vf.app.productdetails.ProductDetailActivity;
import com.vf.app.productdetails.models.ProductDetail;
import com.vf.app.productsearch.ProductListAdapter;
import com.vf.app.productsearch.ProductsViewHolder;
import com.vf.app.productsearch.models.Promotion;
import com.vf.app.productset.models.Lookdetails;
import com.vf.app.views.SpinnerView;
import com.vf.app.views.SwatchList;

import java.util.ArrayList;
import java.util.List;

public class ProductSetFragment extends ImageLoaderFragment implements SpinnerView.Callback {

	private static final String CATEGORYID = "categoryId";
	private static final String CATEGORYNAME = "categoryName";
	protected static final String PRODUCTID = "productId";

	protected ProductListAdapter adapter;
	/**
	 * Each element is one row: a ProductDetail array whose length is that row's tile count, built
	 * by putProductsInARow.
	 */
	protected List adapterList;

	protected RecyclerView recyclerView;

	/**
	 * Next loader id for product tile images; reset to PRODUCT_SET_IMAGE_LOADER_ID whenever a set
	 * finishes loading and whenever it passes that base by more than 30.
	 */
	protected int loaderOffset;
	protected int loaderOffsetSwatch;
	protected int loaderOffsetPromo = LoaderConstants.PRODUCT_LIST_IMAGE_PROMO_LOADER_ID;

	/**
	 * Products per row; 2 until onCreate replaces it with the integer parsed from the
	 * numberOfItemsOnRow string resource.
	 */
	protected int numberOfItemsOnRow = 2;

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 * @see com.vf.app.views.SpinnerView.Callback#onClickOnCategory(java.lang.String, java.lang.String)
	 */
	@Override
	public void onClickOnCategory(String categoryId, String categoryName) {
        // nothing
    }

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 * @see com.vf.app.views.SpinnerView.Callback#onClickOnBanner(java.lang.String, java.lang.String)
	 */
	@Override
	public void onClickOnBanner(String categoryId, String categoryName) {
        // nothing to do
    }

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 * @see com.vf.app.views.SpinnerView.Callback#onClickOnProduct(java.lang.String, boolean, java.lang.String)
	 */
	@Override
	public void onClickOnProduct(String productId, boolean set, String productName) {

		// Only set clicks with a non-empty id reload this fragment; any non-set click opens the
		// product detail screen with the id as given.
		if (set) {
			if (productId != null && !"".equals(productId)) {
				// Change the name and id, then reload the set
				Bundle bundle = getArguments();
				// Writing into the existing arguments bundle means the new id is also what
				// onCreate hands to the set loader if the fragment is recreated.
				bundle.putString(PRODUCTID, productId);
				bundle.putString(CATEGORYNAME, productName);

				// Clearing first is required because getSetImages only appends rows; without it
				// the new set's rows would follow the old ones.
				adapterList.clear();
				adapter.notifyDataSetChanged();
				// restartLoader replaces any loader under this id with a LookDetailsLoader for the
				// new id, whose result arrives in productSetLoaderCallback.onLoadFinished.
				getLoaderManager().restartLoader(LoaderConstants.PRODUCT_SET_LOADER_ID, bundle, productSetLoaderCallback);
			}
		} else {
			Intent intent = ProductDetailActivity.createIntent(getActivity(), productId);
			startActivity(intent);
		}
	}

	/**
	 * Opens the detail screen preselected on the tapped swatch color.
	 */
	public void onClickOnSwatchImage(String productId, String color) {
		Intent intent = ProductDetailActivity.createIntent(getActivity(), productId, color);
		startActivity(intent);
	}

	protected final LoaderManager.LoaderCallbacks<Lookdetails> productSetLoaderCallback = new LoaderManager.LoaderCallbacks<Lookdetails>() {

		/**
		 * 
		 * {@inheritDoc}
		 * 
		 * @see android.app.LoaderManager.LoaderCallbacks#onCreateLoader(int, android.os.Bundle)
		 */
		@Override
		public Loader<Lookdetails> onCreateLoader(int id, Bundle args) {
            // The product id from the bundle is passed on as the set id to load.
            String productId = args.getString(PRODUCTID);
            return new LookDetailsLoader(getActivity(), productId);
        }

		/**
		 * 
		 * {@inheritDoc}
		 * 
		 * @see android.app.LoaderManager.LoaderCallbacks#onLoadFinished(android.content.Loader, java.lang.Object)
		 */
		@Override
		public void onLoadFinished(Loader<Lookdetails> loader, Lookdetails data) {
            getSetImages(data);
        }

		/**
		 * 
		 * {@inheritDoc}
		 * 
		 * @see android.app.LoaderManager.LoaderCallbacks#onLoaderReset(android.content.Loader)
		 */
		@Override
		public void onLoaderReset(Loader<Lookdetails> loader) {
            // nothing to do
        }

	};

	protected final LoaderManager.LoaderCallbacks<ImageResponseHolder> imagePromoLoaderCallback = new LoaderManager.LoaderCallbacks<ImageResponseHolder>() {

		/**
		 * 
		 * {@inheritDoc}
		 * 
		 * @see android.app.LoaderManager.LoaderCallbacks#onCreateLoader(int, android.os.Bundle)
		 */
		@Override
		public Loader<ImageResponseHolder> onCreateLoader(int id, Bundle args) {
            // Each request gets its own ImageLoader built from the bundle handed to restartLoader.
            return new ImageLoader(getActivity(), args);
        }

		/**
		 * 
		 * {@inheritDoc}
		 * 
		 * @see android.app.LoaderManager.LoaderCallbacks#onLoadFinished(android.content.Loader, java.lang.Object)
		 */
		@Override
		public void onLoadFinished(Loader<ImageResponseHolder> loader, ImageResponseHolder data) {
            setImagePromoLoaderResult(data);
        }

		/**
		 * 
		 * {@inheritDoc}
		 * 
		 * @see android.app.LoaderManager.LoaderCallbacks#onLoaderReset(android.content.Loader)
		 */
		@Override
		public void onLoaderReset(Loader<ImageResponseHolder> loader) {
            // nothing to do
        }
	};

	protected final LoaderManager.LoaderCallbacks<ImageResponseHolder> imageSwatchLoaderCallback = new LoaderManager.LoaderCallbacks<ImageResponseHolder>() {

		/**
		 * 
		 * {@inheritDoc}
		 * 
		 * @see android.app.LoaderManager.LoaderCallbacks#onCreateLoader(int, android.os.Bundle)
		 */
		@Override
		public Loader<ImageResponseHolder> onCreateLoader(int id, Bundle args) {
            return new ImageLoader(getActivity(), args);
        }

		/**
		 * 
		 * {@inheritDoc}
		 * 
		 * @see android.app.LoaderManager.LoaderCallbacks#onLoadFinished(android.content.Loader, java.lang.Object)
		 */
		@Override
		public void onLoadFinished(Loader<ImageResponseHolder> loader, ImageResponseHolder data) {
            setSwatchImageLoaderResult(data);
        }

		/**
		 * 
		 * {@inheritDoc}
		 * 
		 * @see android.app.LoaderManager.LoaderCallbacks#onLoaderReset(android.content.Loader)
		 */
		@Override
		public void onLoaderReset(Loader<ImageResponseHolder> loader) {
            // nothing to do
        }
	};

	/**
	 * Sets the result of the swatch image loader.
	 * 
	 * @param holder
	 */
	protected void setSwatchImageLoaderResult(ImageResponseHolder holder) {
		// The holder's page index is used as the row's adapter position; a null view holder means
		// that row is not laid out now, so the result is dropped.
		ProductsViewHolder productViewHolder = (ProductsViewHolder) recyclerView.findViewHolderForAdapterPosition(holder
				.getPageIndex());

		if (productViewHolder != null) {
			LinearLayout layout = productViewHolder.productsRow;
			// The target id is the tile's child index inside the row layout, so 0 is the row's
			// first product.
			View v = layout.getChildAt(holder.getTargetId());
			SwatchList swatchList = (SwatchList) v.findViewById(R.id.swatchlist);
			swatchList.showSwatchResult(holder, this);
			// re-draw
			v.refreshDrawableState();
		}
	}

	/**
	 * Splits the products of the look into adapter rows and refreshes the list.
	 * 
	 * @param data
	 */
	protected void getSetImages(Lookdetails data) {
		// initAdapter uses recyclerView, which onCreateView assigns, and replaces adapterList, so
		// it runs only for the first finished load; later loads reuse the same list and adapter.
		if (adapter == null) {
			initAdapter();
			loaderOffset = LoaderConstants.PRODUCT_SET_IMAGE_LOADER_ID;
		}

		int totalProducts = data.getLookProducts().size();

		int j = 0;
		// Rows fill from the front and only the last can be short: with 5 products and 2 per row,
		// k goes 5, 3, 1, giving rows of 2, 2 and 1; with 4 products it gives 2 and 2, because the
		// loop stops once k equals the row size. With 0 products an empty row array is still
		// added.
		int k = totalProducts;
		for (; k > numberOfItemsOnRow; k -= numberOfItemsOnRow) {
			// 1 row => numberOfItemsOnRow tiles
			j = putProductsInARow(numberOfItemsOnRow, j, data.getLookProducts());
		}
		putProductsInARow(k, j, data.getLookProducts());

		// Hides the central progress view once the rows exist; getView() must be non-null at this
		// point.
		getView().findViewById(R.id.image_loader_central).setVisibility(View.GONE);
		// Product image loader ids start again from the base for each finished set.
		loaderOffset = LoaderConstants.PRODUCT_SET_IMAGE_LOADER_ID;

		adapter.notifyDataSetChanged();
	}

	/**
	 * The id (under the key the set loader reads) and name are stored as arguments; a set click
	 * later overwrites the same keys.
	 */
	public static ProductSetFragment newInstance(String id, String name) {
		ProductSetFragment productSetFragment = new ProductSetFragment();
		Bundle bundle = new Bundle();
		bundle.putString(PRODUCTID, id);
		bundle.putString(CATEGORYNAME, name);
		productSetFragment.setArguments(bundle);

		return productSetFragment;
	}

	/**
	 * Sets a row into the internal list holder.
	 * 
	 * @param numberOfItemsOnRow
	 * @param j
	 * @param hits
	 * @return the index of the next product to place
	 */
	protected int putProductsInARow(int numberOfItemsOnRow, int j, List<ProductDetail> hits) {
		// The numberOfItemsOnRow parameter, not the field, sets the row length; hits must hold at
		// least j plus that many items or get throws.
		int k = 0;
		ProductDetail[] products = new ProductDetail[numberOfItemsOnRow];
		while (k < numberOfItemsOnRow) {
			products[k] = hits.get(j++);
			k++;
		}
		adapterList.add(products);
		return j;
	}

	protected void initAdapter() {
		adapterList = new ArrayList();
		adapter = new ProductListAdapter(this, adapterList, numberOfItemsOnRow);
		recyclerView.setAdapter(adapter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Get the number of items per row from values
		String value = getString(R.string.numberOfItemsOnRow);
		if (value != null) {
			numberOfItemsOnRow = Integer.parseInt(value);
		}
		// Gives the list a value before any load finishes; initAdapter later swaps in its own
		// list.
		adapterList = new ArrayList();

		// Initiate the product set loader
		if (savedInstanceState == null) {
			// On first creation initLoader reuses a loader already registered under this id; after
			// recreation restartLoader forces a fresh load with the current arguments, which may
			// hold an id written by a set click.
			getLoaderManager().initLoader(LoaderConstants.PRODUCT_SET_LOADER_ID, getArguments(), productSetLoaderCallback);
		} else {
			getLoaderManager().restartLoader(LoaderConstants.PRODUCT_SET_LOADER_ID, getArguments(), productSetLoaderCallback);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LinearLayoutManager llManager = new LinearLayoutManager(getActivity());
		llManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(llManager);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_lookandsetlist, null, true);
		// initAdapter, onActivityCreated and every result handler use recyclerView, so they depend
		// on this method having run.
		recyclerView = (RecyclerView) view.findViewById(R.id.list);
		return view;
	}

	@Override
	protected void setImageLoaderResult(ImageResponseHolder holder) {
		// Carousel results use targetId as a view id in the fragment's layout; all other results
		// use pageIndex as the row's adapter position and targetId as the tile's child index in
		// that row.
		if (LayoutType.LOOKSCAROUSSEL == holder.getPageGroup()) {
			SpinnerView spinnerView = (SpinnerView) getView().findViewById(holder.getTargetId());
			spinnerView.setData(holder, this);
		} else {
			ProductsViewHolder productViewHolder = (ProductsViewHolder) recyclerView.findViewHolderForAdapterPosition(holder
					.getPageIndex());
			// Rows scrolled out of view have no holder, so their results are ignored.
			if (productViewHolder != null) {
				LinearLayout layout = productViewHolder.productsRow;
				SpinnerView spinnerView = (SpinnerView) layout.getChildAt(holder.getTargetId()).findViewById(
						R.id.product_image);
				spinnerView.setData(holder, this);
			}
		}

	}

	protected void setImagePromoLoaderResult(ImageResponseHolder holder) {
		ProductsViewHolder productViewHolder = (ProductsViewHolder) recyclerView.findViewHolderForAdapterPosition(holder
				.getPageIndex());

		if (productViewHolder != null) {
			LinearLayout layout = productViewHolder.productsRow;
			// The promo badge becomes visible only once its image has arrived.
			SpinnerView view = (SpinnerView) layout.getChildAt(holder.getTargetId()).findViewById(R.id.promoBadge);
			view.setData(holder, this);
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * With base B, ids B through B+30 are used in turn and an offset of B+31 is reset to B before
	 * use; reusing an id makes restartLoader replace the earlier loader under it. synchronized
	 * keeps the range check and the increment together across callers.
	 */
	public synchronized void startImageLoader(Product product, int targetId, int adapterPosition) {
		// Loader ids cycle within a small range above the base offset
		if (loaderOffset - LoaderConstants.PRODUCT_SET_IMAGE_LOADER_ID > 30) {
			loaderOffset = LoaderConstants.PRODUCT_SET_IMAGE_LOADER_ID;
		}

		// PRODUCTS routes the result in setImageLoaderResult to a product tile's main image rather
		// than to the carousel.
		LayoutType productItem = LayoutType.PRODUCTS;
		getLoaderManager().restartLoader(
				loaderOffset++,
				createLoaderBundle(product.getLink(), targetId, "", "", product.getId(), adapterPosition, productItem),
				imageLoaderCallback);
	}

	public synchronized void startPromoImageLoader(Product product, int targetId, int adapterPosition) {
		// Promo ids cycle the same way, above PRODUCT_LIST_IMAGE_PROMO_LOADER_ID, with results
		// going to setImagePromoLoaderResult.
		if (loaderOffsetPromo - LoaderConstants.PRODUCT_LIST_IMAGE_PROMO_LOADER_ID > 30) {
			loaderOffsetPromo = LoaderConstants.PRODUCT_LIST_IMAGE_PROMO_LOADER_ID;
		}

		LayoutType productItem = LayoutType.PRODUCTSET;
		// Only the first promotion's image is requested; product must be a ProductDetail with at
		// least one promotion, or the cast or get(0) throws.
		Promotion promotion = ((ProductDetail) product).getPromotions().get(0);
		getLoaderManager().restartLoader(
				loaderOffsetPromo++,
				createLoaderBundle(promotion.getImageUrl(), targetId, "", "", product.getId(), adapterPosition,
						productItem), imagePromoLoaderCallback);

	}

	/**
	 * Swatch ids cycle above PRODUCT_SWATCH_IMAGE_LOADER_ID; the swatch name is added to the
	 * bundle, and results come back through imageSwatchLoaderCallback to
	 * setSwatchImageLoaderResult.
	 */
	public synchronized void startSwatchImageLoader(SwatchColor swatchColor, int targetId, int adapterPosition,
			Product product) {

		if (loaderOffsetSwatch - LoaderConstants.PRODUCT_SWATCH_IMAGE_LOADER_ID > 30) {
			loaderOffsetSwatch = LoaderConstants.PRODUCT_SWATCH_IMAGE_LOADER_ID;
		}

		LayoutType productItem = LayoutType.SWATCH;
		getLoaderManager().restartLoader(
				loaderOffsetSwatch++,
				createLoaderBundle(swatchColor.getLink(), targetId, "", "", product.getId(), adapterPosition,
						productItem, swatchColor.getName()), imageSwatchLoaderCallback);
	}
}
