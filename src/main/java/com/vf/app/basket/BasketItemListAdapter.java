/*
 * RecyclerView adapter that shows basket, wish list or order lines, each bound from a BasketItem
 * in the list it was given. Every bind fills the row's text, starts the row's image load through
 * the owning fragment, wires the delete icon to the wish list or basket fragment, and wires a row
 * tap that flips the item's store-purchase flag on the server through a loader and redraws the
 * list when the result arrives. The fragment also supplies the activity, which picks the row
 * layout, and the loading indicator shown during the toggle.
 */
package com.vf.app.basket;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vf.app.R;
import com.vf.app.basket.models.Basket;
import com.vf.app.basket.models.BasketItem;
import com.vf.app.basket.models.GetBasketResult;
import com.vf.app.constants.LoaderConstants;
import com.vf.app.loader.callback.BasketUpdateIsStorePurchaseCallback;
import com.vf.app.loader.callback.GenericCallBack;
import com.vf.app.order.model.Order;
import com.vf.app.push.ItemClickListener;
import com.vf.app.wishlist.WishListActivity;
import com.vf.app.wishlist.WishListFragment;

import java.util.List;

public class BasketItemListAdapter extends RecyclerView.Adapter<BasketViewItemHolder> {
	private BasketImageLoaderFragment fragment;
	private List<BasketItem> basketItems;
	private Context context;
	
	/**
	 * Incremented before each toggle request, so every tap runs under its own loader id and the
	 * next tap does not restart a pending request.
	 */
	private int setIsStorePurchaseLoaderId = LoaderConstants.BASKET_STORE_PURCHASE_LOADER_ID;
	
	@SuppressWarnings("unused")
	private BasketItemListAdapter() {}
	
	public BasketItemListAdapter(Basket basket, BasketImageLoaderFragment fragment, Context context)
	{
		this.basketItems = basket.getBasketItems();
		this.fragment = fragment;
		this.context = context;
	}
	
	public BasketItemListAdapter(Order order, BasketImageLoaderFragment fragment, Context context)
	{
		this.basketItems = order.getBasketItems();
		this.fragment = fragment;
		this.context = context;
	}
	
	public BasketItemListAdapter(List<BasketItem> basketItems, BasketImageLoaderFragment fragment, Context context) {
		this.basketItems = basketItems;
		this.fragment = fragment;
		this.context = context;
	}

	@Override
	public BasketViewItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final int viewId;

		// Basket and wish list screens share the basket row layout; any other activity gets the
		// order row layout.
		if (fragment.getActivity() instanceof BasketOverviewActivity)
		{
			viewId = R.layout.view_basket_item;
		}
		else if (fragment.getActivity() instanceof WishListActivity) {viewId = R.layout.view_basket_item;}
		else
		{
			viewId = R.layout.view_order_item;
		}
			return new BasketViewItemHolder(LayoutInflater.from(fragment.getActivity()).inflate(viewId, parent, false), fragment.getActivity());
	}

	@Override
	public void onBindViewHolder(BasketViewItemHolder holder, final int position) {
		BasketItem basketItem = basketItems.get(position);
		holder.setProductName(basketItem.getProductName());
		holder.setBrandName(basketItem.getBrand());
		String quantity = String.valueOf(basketItem.getQuantity());
		holder.setQuantity(quantity);
		String colorDescription = basketItem.getColorDescription();
		String size = basketItem.getSize();
		// The size and colour part is shown only when both values are non-null and non-empty; e.g.
		// a size of "M" with an empty colour hides it.
		if (size != null && colorDescription != null && !"".equals(size) && !"".equals(colorDescription))
		{
			holder.showHideSizeColor(View.VISIBLE);
		}
		else holder.showHideSizeColor(View.GONE);
		holder.setColor(basketItem.getColorDescription());
		holder.setSize(basketItem.getSize());
		holder.setProductId(basketItem.getProductId());
		holder.setPrice(basketItem.getPrices());
		holder.setDiscount(basketItem.getDiscounts());
		holder.setPromotions(basketItem.getPromotions());
		holder.setStorePurchaseText(basketItem.isStorePurchase());
		provideImage(basketItem,position);
		// The delete icon is optional, so layouts without it get no delete handling.
		if(holder.getDeleteImageView()!=null){
			
		holder.getDeleteImageView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The position is read at click time rather than captured at bind time, so it
				// stays correct after rows above it are removed.
				if(fragment.getActivity() instanceof WishListActivity ){
				((WishListFragment)fragment).deleteItem(holder.getAdapterPosition());
				}
				else {((BasketOverviewFragment)fragment).removeProductFromBasket(holder.getAdapterPosition());}
			}
		});
		}
		holder.setClickListener(new ItemClickListener() {
			
			@Override
			public void onClick(View view, final int pos) {
				fragment.setLoadingIndicator(View.VISIBLE);
				BasketItem clickedItem =basketItems.get(pos);
			setIsStorePurchaseLoaderId++;
			// The new value is computed now and handed to the callback, e.g. an item not marked
			// for the store is sent as true.
			final boolean isStorePurchase = !clickedItem.isStorePurchase();
			
			BasketUpdateIsStorePurchaseCallback basketUpdateIsStorePurchaseCallback = 
		        new BasketUpdateIsStorePurchaseCallback(context, clickedItem.getId(),isStorePurchase, new GenericCallBack<GetBasketResult>() {
						
						@Override
						public void handleResult(GetBasketResult result)
						{
							// The item is looked up again by position when the result arrives, so
							// the list must not be reordered in between. It takes the value this
							// update sent, so a second tap before the first result cannot invert it.
							BasketItem clickedItem =basketItems.get(pos);
							clickedItem.setIsStorePurchase(isStorePurchase);
							//notify RecyclerView to rerender
							notifyDataSetChanged();
							fragment.setLoadingIndicator(View.GONE);
							
						}
					});

				// Null arguments are enough because the callback already holds the item id and the
				// new value; forceLoad starts the request right away.
				fragment.getLoaderManager().restartLoader(setIsStorePurchaseLoaderId, null, basketUpdateIsStorePurchaseCallback).forceLoad();
			}
		});
	}

	@Override
	public int getItemCount() {
		return basketItems.size();
	}

	public BasketItem getProductItem(int position){
		return basketItems.get(position);
	}
	
	private void provideImage(BasketItem basketItem, int position) {
        fragment.startImageLoader(basketItem, R.id.product_image, position);
	}
	
}
