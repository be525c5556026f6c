/*
 * Basket overview screen: lists the basket lines, shows the item count and total, and sends the
 * user on to checkout. On each resume it fetches the basket through GetBasketDetailLoader; the
 * result rebuilds the list adapter, the totals and the swipe-to-delete helper, and asks
 * BasketManager to refresh with the activity as listener. Quantity changes from the row buttons,
 * the delete icon or a swipe all go through changeProductQuantity, whose loader result triggers a
 * fresh basket fetch, so the list only changes after the server answers. Image results from the
 * inherited loader are matched to rows by their position.
 */
package com.vf.app.basket;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vf.app.R;
import com.vf.app.ServiceFactory;
import com.vf.app.basket.models.Basket;
import com.vf.app.basket.models.BasketIdentification;
import com.vf.app.basket.models.GetBasketResult;
import com.vf.app.checkout.CheckoutActivity;
import com.vf.app.constants.LoaderConstants;
import com.vf.app.i18n.LocalisationService;
import com.vf.app.images.ImageResponseHolder;
import com.vf.app.menu.SlidingActivity;
import com.vf.app.productdetails.ProductDetailActivity;
import com.vf.app.views.SpinnerView;

public class BasketOverviewFragment extends BasketImageLoaderFragment
{
    private RecyclerView basketItemView;
    

    public static BasketOverviewFragment newInstance()
    {
        return new BasketOverviewFragment();
    }
    
    public BasketOverviewFragment(){}
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_checkout_list, container, false);
        
        basketItemView = (RecyclerView) v.findViewById(R.id.order_line_list_view);
        
        // Both checkout buttons share one listener and open the checkout screen.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =  CheckoutActivity.createIntent(getActivity());
                startActivity(intent);
            }
        };
        v.findViewById(R.id.checkoutButton).setOnClickListener(clickListener);
        v.findViewById(R.id.checkoutButtonTop).setOnClickListener(clickListener);
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        setLoadingIndicator(View.VISIBLE);
        // restartLoader with forceLoad fetches anew on every resume, e.g. after returning from
        // checkout or a product page, instead of reusing a cached result.
        getLoaderManager().restartLoader(LoaderConstants.GETBASKETOVERVIEW_LOADER_ID, null, getBasketLoader).forceLoad();
    }

    private final LoaderManager.LoaderCallbacks<BasketIdentification> changeQuantity =
            new LoaderManager.LoaderCallbacks<BasketIdentification>() {
                @Override
                public Loader<BasketIdentification> onCreateLoader(int id, Bundle args) {
                    // Item id and target quantity come from the bundle built in
                    // changeProductQuantity.
                    return new ChangeProductQuantityLoader(getActivity(), args.getString(ITEMID), args.getInt(NEWQUANTITY));
                }

                @Override
                public void onLoadFinished(Loader<BasketIdentification> loader, BasketIdentification data) {
                    // The returned identification is not used; refetching the whole basket
                    // rebuilds the list and hides the indicator shown when the change started.
                    getLoaderManager().restartLoader(LoaderConstants.GETBASKETOVERVIEW_LOADER_ID, null, getBasketLoader).forceLoad();
                }

                @Override
                public void onLoaderReset(Loader<BasketIdentification> loader) {
                    //Don't care
                }
            };

    private final LoaderManager.LoaderCallbacks<GetBasketResult> getBasketLoader =
            new LoaderManager.LoaderCallbacks<GetBasketResult>() {
                @Override
                public Loader<GetBasketResult> onCreateLoader(int id, Bundle args) {
                    return new GetBasketDetailLoader(getActivity());
                }

                @Override
                public void onLoadFinished(Loader<GetBasketResult> loader, GetBasketResult data) {
                    handleOnBasketLoadFinished(data.getBasket());
                    // Only a SlidingActivity is passed as listener to BasketManager, which then
                    // fetches the basket once more for the shared id, ETag and token.
                    if (getActivity() instanceof SlidingActivity) {
                    	BasketManager.getInstance(getActivity()).refreshBasket((SlidingActivity) getActivity(), getActivity());
                    }
                   
                    // Hidden once the list is drawn, without waiting for the BasketManager
                    // refresh.
                    setLoadingIndicator(View.GONE);
                }

                @Override
                public void onLoaderReset(Loader<GetBasketResult> loader) {
                    //Leave blank
                }
            };

    @Override
    protected void setImageLoaderResult(ImageResponseHolder result)
    {
        // The page index is the row position passed to startImageLoader; a row not currently laid
        // out gives null and the image is dropped.
        RecyclerView.ViewHolder holder = basketItemView.findViewHolderForAdapterPosition(result.getPageIndex());
        if (holder != null)
        {
            ((BasketViewItemHolder)holder).getImageView().setData(result,new SpinnerView.Callback()
            {
                
                @Override
                public void onClickOnProduct(String productId, boolean isProductSet, String categoryName)
                {
                    // Tapping the image opens the product's detail screen; category and banner
                    // taps do nothing here.
                    Intent intent = ProductDetailActivity.createIntent(getActivity(),productId);
                            
                    getActivity().startActivity(intent);
                }
                
                @Override
                public void onClickOnCategory(String categoryId, String categoryName)
                {
                    //Leave blank
                }
                
                @Override
                public void onClickOnBanner(String categoryId, String categoryName)
                {
                    //Leave blank
                }
            });
        }
    }

    /**
     * A new adapter is built on each load, so every row is bound again from the fresh basket.
     */
    private void handleOnBasketLoadFinished(Basket data) {
        /* set the adapter for the RecyclerView */

        BasketItemListAdapter adapter = new BasketItemListAdapter(data, this, getActivity());
        basketItemView.setAdapter(adapter);

        basketItemView.setWillNotCacheDrawing(true);

        /* Provide the layout manager */
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        basketItemView.setLayoutManager(layoutManager);
		adapter.notifyDataSetChanged();
        // set total price
        LocalisationService trans = ServiceFactory.getLocalisationService();
        String finalPrice = trans.getTextResource(getActivity(), R.string.basket_total, "");
        String article = trans.getTextResource(getActivity(), R.string.basket_article, "");
        // The plural word is used only for more than one item, e.g. 1 gives basket_article and 3
        // gives basket_articles; 0 also takes the singular.
        if(data.getQuantityCount() >1){
        	article = trans.getTextResource(getActivity(), R.string.basket_articles, "");
        }
        // basket_total is a format string filled with the item count, the article word and the
        // product total.
        String result = String.format(finalPrice, data.getQuantityCount(),article,data.getProductTotal());
        // The id is looked up by name because not every layout has this view; getIdentifier
        // returns 0 when it is missing, and the second total is then skipped.
        int optionalId = getOptionalId("total_string");
        if(optionalId!=0){
        ((TextView)(this.getView().findViewById(optionalId))).setText(result);
        }
        ((TextView)(this.getView().findViewById(R.id.total_header))).setText(result);
        // The touch helper is created on the first load; attaching it again to the same list does
        // nothing, so one helper serves every load.
        if (swipeToDismissTouchHelper == null) {
            initSwipeToDelete();
        }
        swipeToDismissTouchHelper.attachToRecyclerView(basketItemView);
    }
    
	public int getOptionalId(String idName) {
	   return getResources().getIdentifier(idName, "id", getActivity().getPackageName());
	}
	
	private ItemTouchHelper swipeToDismissTouchHelper;
	
	private void initSwipeToDelete(){
		
		// Rows can be swiped left or right; onMove returns false, so dragging never reorders the
		// list.
		swipeToDismissTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(
				ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT,
			    ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
			  @Override
			  public boolean onMove(RecyclerView recyclerView,
			                        RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
			    return false;
			  }

			  @Override
			  public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
			    // remove from basket
			    int position = viewHolder.getAdapterPosition();
			    // Removal is sent as a quantity of 0; the list only updates when the refetched
			    // basket replaces the adapter.
			    removeProductFromBasket(position);
			    
			  }
			});
				
	}

    public void increaseProductQuantity(int position)
    {
        String itemId = ((BasketItemListAdapter)basketItemView.getAdapter()).getProductItem(position).getId();
        // Reads the quantity shown in the row and adds one, e.g. 2 becomes 3.
        int newQuantity = ((BasketItemListAdapter)basketItemView.getAdapter()).getProductItem(position).getQuantity() + 1;
        changeProductQuantity(itemId, newQuantity);
    }

    public void decreaseProductQuantity(int position)
    {
        String itemId = ((BasketItemListAdapter)basketItemView.getAdapter()).getProductItem(position).getId();
        int newQuantity = ((BasketItemListAdapter)basketItemView.getAdapter()).getProductItem(position).getQuantity() - 1;
        // Going from 1 to 0 is sent like a removal; a row already at 0 sends nothing.
        if(newQuantity>=0)
        {
            changeProductQuantity(itemId, newQuantity);
        }
    }
    public void removeProductFromBasket(int position)
    {
        String itemId = ((BasketItemListAdapter)basketItemView.getAdapter()).getProductItem(position).getId();
        changeProductQuantity(itemId, 0);
    }

    private static final String ITEMID = "itemId";
    private static final String NEWQUANTITY = "newQuantity";
    private void changeProductQuantity(String itemId, int newQuantity)
    {
        Bundle bundle = new Bundle();
        bundle.putString(ITEMID, itemId);
        bundle.putInt(NEWQUANTITY, newQuantity);
        // All quantity changes share one loader id, so after two quick changes only the latest
        // loader's result reaches onLoadFinished.
        getLoaderManager().restartLoader(LoaderConstants.CHANGEQUANTITY_LOADER_ID, bundle, changeQuantity).forceLoad();
        setLoadingIndicator(View.VISIBLE);
    }

}
