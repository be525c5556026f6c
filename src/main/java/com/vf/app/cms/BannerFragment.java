/*
 * Builds the front page from CMS banner items. A loader fetches the items, and fillBanners turns
 * the front-page banners for the current gender into full-width image or carousel rows and
 * half-width pairs. Each view is tagged so that image loader results can be routed back to it by
 * tag. Carousel products are fetched per banner and cached by banner number and gender; only the
 * first page's image loads at once, and later pages load on swipe through BannerOnSwipeCallback.
 * While started, the fragment listens for gender-set broadcasts and reloads when the stored gender
 * changes.
 */
package com.vf.app.cms;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vf.app.R;
import com.vf.app.ServiceFactory;
import com.vf.app.account.models.Gender;
import com.vf.app.account.service.AuthStorageImplApiBelow18;
import com.vf.app.brands.BrandsListActivity;
import com.vf.app.categories.CategoryManager;
import com.vf.app.cms.models.CmsBanner;
import com.vf.app.cms.models.CmsBannerCarousel;
import com.vf.app.cms.models.CmsBannerItems;
import com.vf.app.cms.models.CmsBannerTextLinkImage;
import com.vf.app.cms.services.CmsBannerService;
import com.vf.app.constants.BannerConstants;
import com.vf.app.constants.LoaderConstants;
import com.vf.app.images.ImageLoaderFragment;
import com.vf.app.images.ImageResponseHolder;
import com.vf.app.loader.callback.GenericCallBack;
import com.vf.app.loader.callback.ProductCarouselLoaderCallback;
import com.vf.app.models.LayoutType;
import com.vf.app.productdetails.ProductDetailActivity;
import com.vf.app.productsearch.ProductListActivity;
import com.vf.app.productsearch.models.ProductSearch;
import com.vf.app.productsearch.models.ProductSearchHit;
import com.vf.app.views.PageSwipedListener;
import com.vf.app.views.SpinnerCarouselView;
import com.vf.app.views.SpinnerImageView;
import com.vf.app.views.SpinnerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements SpinnerView.Callback so the spinner views it fills through setData report banner,
 * category and product taps back here.
 */
public class BannerFragment extends ImageLoaderFragment implements SpinnerView.Callback
{

	/**
	 * Carousel product lists keyed by mapKeyFormat as banner number and gender, for example "2-1";
	 * replaced by an empty map whenever a new banner set arrives.
	 */
	private HashMap<String, ArrayList<ProductSearchHit>> cmsCarousels = new HashMap<String, ArrayList<ProductSearchHit>>();
	private CmsBannerItems cmsBannerItems;

	private static final String BANNER_CAROUSEL_TAG = "CAROUSEL_IMAGE";
	private static final String BANNER_IMAGE_TAG = "BANNER_IMAGE";

	/**
	 * Gender value the banners were last built for; -1 until fillBanners or a restore sets it, and
	 * compared in refreshData to decide on a reload.
	 */
	private int storedGender = -1;

	private String GENDER_KEY = "Gender";
	private String CMS_BANNER_KEY = "BannerItems";
	private String CMS_CAROUSEL_KEY = "CarouselItem";
	private BannerReceiver bannerReceiver;
	private IntentFilter intentFilter;
	private final String mapKeyFormat = "%s-%s";

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Saves only once banner items exist; onCreate reads the same three keys back.
		if (cmsBannerItems != null)
		{
			outState.putSerializable(CMS_BANNER_KEY, cmsBannerItems);
			outState.putSerializable(CMS_CAROUSEL_KEY, cmsCarousels);
			outState.putInt(GENDER_KEY, storedGender);
		}
	}

	/**
	 * Creates a new instance of this fragment
	 */

	public static BannerFragment newInstance()
	{
		BannerFragment fragment = new BannerFragment();
		return fragment;
	}

	/**
	 * Filling banners
	 * 
	 * BannerFragment decides which Banner type it is on an item to item basis
	 */

	private void fillBanners(CmsBannerItems items)
	{
		// Records the gender the banners are built for, so refreshData can detect a change and the
		// carousel loader ids below can use it.
		storedGender = ServiceFactory.getAuthStorage().getGender(getActivity()).getGenderValue();
		getView().findViewById(R.id.banner_progress_bar).setVisibility(View.GONE);
		Gender gender = ServiceFactory.getAuthStorage().getGender(getActivity());

		List<CmsBanner> banners = items.getItemsForPage(BannerConstants.FRONTPAGE_KEY, gender);

		// An empty list leaves the existing layout in place, with only the progress bar hidden.
		if (banners.size() != 0)
		{

			ViewGroup listBanners = (ViewGroup) this.getView().findViewById(R.id.banner_layout);
			listBanners.removeAllViews();
			// Loader ids are spaced by gender: with gender value 2 and banner number 3 the image
			// loader id is BANNER + 203, so each gender's banners use their own ids.
			int loaderOffset = LoaderConstants.BANNER + gender.getGenderValue() * 100;

			for (int bannerNumber = 0; bannerNumber < banners.size(); bannerNumber++)
			{

				CmsBanner banner = banners.get(bannerNumber);

				// A Full banner gets its own row holding either a carousel or a single image,
				// tagged with the banner number so loader results can find it.
				if (banner.getBannerSize().equals(CmsBannerService.BannerSize.Full))
				{
					LinearLayout bannerView = (LinearLayout) getActivity().getLayoutInflater().inflate(
							R.layout.fragment_banners_full, null);

					if (banner.getBannerType().equals(CmsBannerService.BannerType.BannerCarousel))
					{
						SpinnerCarouselView carouselView = new SpinnerCarouselView(getActivity());
						carouselView.setTag(BANNER_CAROUSEL_TAG + bannerNumber);
						bannerView.addView(carouselView);

						listBanners.addView(bannerView);

						// Carousel product loader ids are 14300 plus storedGender times 100, plus
						// the banner number added in loadCarouselData; for gender 1 and banner 2
						// that gives 14402.
						int carouselDataLoaderOffset = 14300 + storedGender * 100;
						loadCarouselData((CmsBannerCarousel) banner, carouselDataLoaderOffset, bannerNumber);

					}
					else
					{
						SpinnerImageView imageView = new SpinnerImageView(getActivity());
						imageView.setTag(BANNER_IMAGE_TAG + bannerNumber);
						bannerView.addView(imageView);
						listBanners.addView(bannerView);
						this.loadBannerImage((CmsBannerTextLinkImage) banner, loaderOffset, bannerNumber);
					}

				}
				else if ((bannerNumber + 1) < banners.size())
				{
					CmsBanner banner2 = banners.get(bannerNumber + 1);
					// A banner that is not Full is shown only when the next banner is Half, and
					// then the two share one row. If the next banner is Full, or there is no next
					// banner, no row is added.
					if (banner2.getBannerSize().equals(CmsBannerService.BannerSize.Half))
					{

						LinearLayout bannerView = (LinearLayout) getActivity().getLayoutInflater().inflate(
								R.layout.fragment_banners_half, null);
						SpinnerImageView imageView = (SpinnerImageView) bannerView.getChildAt(0);
						SpinnerImageView imageView2 = (SpinnerImageView) bannerView.getChildAt(1);

						imageView.setTag(BANNER_IMAGE_TAG + bannerNumber);

						listBanners.addView(bannerView);

						this.loadBannerImage((CmsBannerTextLinkImage) banner, loaderOffset, bannerNumber);
						// Advancing the index here, together with the loop's own increment, skips
						// the second banner of the pair.
						bannerNumber++;
						imageView2.setTag(BANNER_IMAGE_TAG + bannerNumber);
						this.loadBannerImage((CmsBannerTextLinkImage) banner2, loaderOffset, bannerNumber);
					}
				}

			}
		}
	}

	/**
	 * Bundles the information and loads a banner image
	 */
	private void loadBannerImage(CmsBannerTextLinkImage banner, int loaderOffset, int bannerNumber)
	{
		// restartLoader, as a new banner set reuses the ids of the one before it.
		String name = banner.getText();
		String category = banner.getCategory();
		getLoaderManager()
				.restartLoader(
						loaderOffset + bannerNumber,
						createLoaderBundle(banner.getUrl(), R.id.banner_layout, name, category, bannerNumber,
								LayoutType.BANNER), imageLoaderCallback);
	}

	/**
	 * Loads the image of one carousel product after a short delay. Called for
	 * the first product and by BannerOnSwipeCallback when the user swipes to
	 * another page.
	 */

	public void loadCarouselImage(ProductSearchHit item, int imageLoaderOffset, int index, String tag, String text)
	{
		// Final copies let the Runnable read the arguments. The loader id is imageLoaderOffset
		// plus the page index, and the tag travels in the bundle so setImageLoaderResult can find
		// the carousel.
		final ProductSearchHit hit = item;
		final String tagHandler = tag;
		final String itemtext = text;
		final int i = index;
		final int loaderOffset = imageLoaderOffset;
		// The Handler binds to the calling thread's Looper, so this must run on a thread that has
		// one. The loader starts 50 ms later, restarted as a new product list reuses the ids.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				getLoaderManager().restartLoader(
						loaderOffset + i,
						createLoaderBundle(hit.getLink(), 0, itemtext, emptyString, hit.getProductId(), i,
								LayoutType.NEWARRIVALS, tagHandler), imageLoaderCallback);
			}
		}, 50);
	}

	private void loadCarouselData(CmsBannerCarousel carousel, int loaderOffset, final int bannerNumber)
	{

		final CmsBannerCarousel cmsCarousel = carousel;

		// For banner 2 and gender 1 the key is "2-1", so a cached list only fills the carousel and
		// gender it was fetched for.
		final String cacheKey = String.format(mapKeyFormat, bannerNumber, storedGender);
		ArrayList<ProductSearchHit> productCache = cmsCarousels.get(cacheKey);

		// A cached list fills the carousel at once with no loader. On a miss, products for the
		// carousel's category are fetched and cached under the same key.
		if (productCache != null)
		{
			addProductsToCarousel(productCache, bannerNumber, carousel.getText());
		}
		else
		{

			GenericCallBack<ProductSearch> callback = new GenericCallBack<ProductSearch>()
			{
				@Override
				public void handleResult(ProductSearch productSearch)
				{
					// Stores the hits before filling, so a later fillBanners for the same banner
					// and gender skips the fetch.
					ArrayList<ProductSearchHit> items = (ArrayList<ProductSearchHit>) productSearch.getHits();
					cmsCarousels.put(cacheKey, items);

					addProductsToCarousel(items, bannerNumber,
							cmsCarousel.getText());
				}
			};
			ProductCarouselLoaderCallback prodCallback = new ProductCarouselLoaderCallback(getActivity(), callback,
					carousel.getCategory());
			// restartLoader makes a loader for this carousel's category, as a new banner set reuses
			// the ids of the one before it. forceLoad makes it fetch.
			getLoaderManager().restartLoader(loaderOffset + bannerNumber, null, prodCallback).forceLoad();
		}
	}

	private void addProductsToCarousel(ArrayList<ProductSearchHit> items, int bannerNumber, String text)
	{

		String tag = BANNER_CAROUSEL_TAG + bannerNumber;
		SpinnerCarouselView carouselView = (SpinnerCarouselView) getView().findViewWithTag(tag);

		// An empty product list hides the carousel and loads nothing.
		if (items.size() == 0)
		{
			if (carouselView != null)
			{
				carouselView.setVisibility(View.GONE);
			}
			return;
		}

		int genderOffset = getCarouselImageGenderLoaderOffset();
		// Example: gender value 2 and banner number 1 give BANNER_CAROUSEL_IMAGE + 20 + 100;
		// loadCarouselImage then adds the page index.
		int imageLoaderOffset = LoaderConstants.BANNER_CAROUSEL_IMAGE + (genderOffset) + (bannerNumber * 100);

		int index = 0;

		ProductSearchHit hit = items.get(index);

		BannerOnSwipeCallback listener = new BannerOnSwipeCallback(imageLoaderOffset, this, items, tag,
				text);

		// One page per product; only the first image is loaded here, and the rest load on swipe
		// through the listener.
		carouselView.setNumberOfPages(items.size(), new PageSwipedListener(listener));

		this.loadCarouselImage(hit, imageLoaderOffset, index, tag, text);

	}

	private int getCarouselImageGenderLoaderOffset()
	{
		// Gender value 1 gives 0 and 2 gives 20.
		int ret = (storedGender - 1) * 20;

		return ret;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Restores what onSaveInstanceState wrote, so onResume can refill from held items without
		// a fetch.
		if (savedInstanceState != null)
		{
			cmsBannerItems = (CmsBannerItems) savedInstanceState.getSerializable(CMS_BANNER_KEY);
			cmsCarousels = (HashMap<String, ArrayList<ProductSearchHit>>) savedInstanceState.getSerializable(CMS_CAROUSEL_KEY);
			storedGender =  savedInstanceState.getInt(GENDER_KEY);
			
		}
	}

	@Override
	public void onActivityCreated(Bundle bundle)
	{
		super.onActivityCreated(bundle);
		CategoryManager.getInstance();
		CategoryManager.prefetchCategories(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		View view = inflater.inflate(R.layout.fragment_banners, null, false);
		// The progress bar stays visible until fillBanners hides it.
		view.findViewById(R.id.banner_progress_bar).setVisibility(View.VISIBLE);

		showLogo();

		return view;

	}

	@Override
	public void onClickOnCategory(String categoryId, String categoryName)
	{
		Intent intent = new Intent();

		startActivity(intent);

	}

	private final String emptyString = "";

	@Override
	public void onClickOnBanner(String categoryId, String categoryName)
	{
		Intent intent;
		// The "brands" category id opens the brand list; any other id opens the product list for
		// that category.
		if (categoryId.equals("brands"))
		{
			intent = BrandsListActivity.createIntent(getActivity(), categoryId, categoryName);
		}
		else
		{
			intent = ProductListActivity.createIntent(getActivity(), categoryId, categoryName);
		}

		startActivity(intent);
	}

	@Override
	public void onClickOnProduct(String productId, boolean useCategory, String categoryName)
	{
		Intent intent = ProductDetailActivity.createIntent(getActivity(), productId);

		startActivity(intent);
	}

	@Override
	protected void setImageLoaderResult(ImageResponseHolder result)
	{
		// Banner images are found by a tag built from their page index, and carousel images by the
		// tag carried in the result. If no view matches, for example after fillBanners rebuilt the
		// layout, the result is dropped.
		if (LayoutType.BANNER == result.getPageGroup())
		{
			SpinnerImageView v = (SpinnerImageView) getView().findViewWithTag(BANNER_IMAGE_TAG + result.getPageIndex());
			if (v != null)
			{
				v.setData(result, this);
			}
		}
		else
		{
            String tag  = result.getTag();
            SpinnerView spinnerView = (SpinnerView) getView().findViewWithTag(tag);
            if(spinnerView!=null){
			spinnerView.setData(result, this);
            }
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Held items are reused unless auth storage reports them too old. Otherwise the front-page
		// loader is created or reused and forced to fetch, and onLoadFinished refills the banners.
		if (cmsBannerItems != null && !bannerTooOld())
		{
			fillBanners(cmsBannerItems);
		}
		else
		{
			getLoaderManager().initLoader(LoaderConstants.BANNERS_FRONTPAGE, null, frontPageBannersLoaderCallback).forceLoad();
		}
	}
	
	private boolean bannerTooOld()
	{
		return ServiceFactory.getAuthStorage().isBannerTooOld(getActivity());
	}

	public void refreshData()
	{
		// Skipped while detached, because both the auth storage lookup and the loader use the
		// activity.
		if (getActivity() != null)
        {
			final Gender gender = ServiceFactory.getAuthStorage().getGender(getActivity());
			int genderValue = gender.getGenderValue();
			// Reloads only when the gender differs from the one the banners were built for.
			// Storing it first means a repeat broadcast for the same gender does nothing.
			if (genderValue != storedGender) 
			{
				storedGender = genderValue;
				getLoaderManager().initLoader(LoaderConstants.BANNERS_FRONTPAGE, null, frontPageBannersLoaderCallback).forceLoad();
			}
        }
    }

    @Override
    public void onStart(){
        super.onStart();
        // Registered here and unregistered in onStop, so gender broadcasts only reach a started
        // fragment.
        bannerReceiver = new BannerReceiver(this);
        intentFilter = new IntentFilter();
        intentFilter.addAction(AuthStorageImplApiBelow18.GENDER_SET);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(bannerReceiver, intentFilter);
    }

    @Override
    public void onStop(){
        super.onStop();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(bannerReceiver);
    }

	private final LoaderManager.LoaderCallbacks<CmsBannerItems> frontPageBannersLoaderCallback = new LoaderManager.LoaderCallbacks<CmsBannerItems>()
	{

		@Override
		public Loader<CmsBannerItems> onCreateLoader(int id, Bundle args)
		{
			return new CmsPageBannerLoader(getActivity());
		}

		@Override
		public void onLoadFinished(Loader<CmsBannerItems> loader, CmsBannerItems result)
		{
			BannerFragment.this.cmsBannerItems = result;
            // A new banner set drops the carousel cache, since keys by banner number would
            // otherwise point at the old set's products.
            BannerFragment.this.cmsCarousels =  new HashMap<String, ArrayList<ProductSearchHit>>();
            BannerFragment.this.fillBanners(BannerFragment.this.cmsBannerItems);
        }

		@Override
		public void onLoaderReset(Loader<CmsBannerItems> loader)
		{
		}
	};

	private void showLogo()
	{
		int logoId = getOptionalLogo();
		// getIdentifier returns 0 when no id resource of that name exists; in that case the action
		// bar title stays visible.
		if (logoId != 0)
		{
			View logo = getActivity().findViewById(logoId);
			if (logo != null)
			{
				logo.setVisibility(View.VISIBLE);
				getActivity().findViewById(R.id.action_bar_title).setVisibility(View.GONE);
			}
		}
	}

	private int getOptionalLogo()
	{
		int ret = getActivity().getResources().getIdentifier("sissyboylogo", "id", getActivity().getPackageName());
		return ret;
	}
}
