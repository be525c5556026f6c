/*
 * Shows the customer's wishlist as a swipeable list of basket-style rows and deletes entries on
 * the server. Each resume reloads the list through WishListDetailCallback into WishListHandler,
 * which wraps each entry in a BasketItemAdapter, drops and deletes entries without a colour, and
 * installs a new list adapter and the swipe helper. A swipe removes the row locally at once and
 * starts a delete loader under a fresh id. When that loader finishes, WishListManager reloads the
 * wishlist for the hosting activity.
 */
package com.vf.app.wishlist;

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
import com.vf.app.basket.BasketImageLoaderFragment;
import com.vf.app.basket.BasketItemListAdapter;
import com.vf.app.basket.BasketViewItemHolder;
import com.vf.app.basket.models.BasketItem;
import com.vf.app.constants.LoaderConstants;
import com.vf.app.images.ImageResponseHolder;
import com.vf.app.loader.WishListDeleteItemLoader;
import com.vf.app.loader.callback.GenericCallBack;
import com.vf.app.loader.callback.WishListDetailCallback;
import com.vf.app.menu.SlidingActivity;
import com.vf.app.productdetails.ProductDetailActivity;
import com.vf.app.views.SpinnerView;
import com.vf.app.wishlist.model.ProductListItem;

import java.util.ArrayList;
import java.util.List;

public class WishListFragment extends BasketImageLoaderFragment {

    private static final String LISTID = "listId";
    private static final String PRODUCTID = "productId";
    private RecyclerView itemView;
    /**
     * BasketItemListAdapter is built on this same list, so each removal here must be followed by a
     * notify call on that adapter.
     */
    private List<BasketItem> basketItems = new ArrayList<BasketItem>();
    private ItemTouchHelper swipeToDismissTouchHelper;
    BasketItemListAdapter basketItemListAdapter;
    private View view;
    private WishListDetailCallback wishListCallback;
    /**
     * Set to this fragment in onResume and passed to each new BasketItemListAdapter.
     */
    private BasketImageLoaderFragment self;
    /**
     * Each delete gets its own loader id, counting up from 29, so a delete still running or
     * waiting is not replaced by the next one.
     */
    private int deleteLoaderId = LoaderConstants.WISHLIST_DELETE_ITEM_LOADER_ID;

    public static WishListFragment newInstance() {
        return new WishListFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle state) {
        view = inflater.inflate(R.layout.fragment_wishlist, container, false);
        itemView = (RecyclerView) view.findViewById(R.id.wish_list_line_view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The swipe helper is created here but attached to the list only once a non-empty result
        // arrives.
        this.initSwipeToDelete();
    }

    @Override
    public void onResume() {
        super.onResume();
        self = this;
        wishListCallback = new WishListDetailCallback(this.getActivity(),new WishListHandler());
        // restartLoader discards any earlier wishlist load under this id and forceLoad starts a
        // fresh one, so the list is reloaded every time the fragment comes back to the foreground.
        // The spinner stays until a result is handled.
        getLoaderManager().restartLoader(LoaderConstants.WISHLIST_LOADER_ID,getArguments(),wishListCallback).forceLoad();
        setLoadingIndicator(View.VISIBLE);
    }

    private void showListIsEmpty() {
        setLoadingIndicator(View.GONE);
        String empty = ServiceFactory.getLocalisationService().getTextResource(getActivity(),R.string.wishlist_empty,"");
        TextView view = (TextView) this.view.findViewById(R.id.wishlist_header);
        view.setText(empty);
    }

    private void wishlistItemsToBasketItems(List<ProductListItem> results) {
        // Clearing first makes the list hold only the latest result. Entries whose colour is null
        // or empty are not shown and are removed from the server wishlist, each through its own
        // delete loader.
        basketItems.clear();
        for(ProductListItem item : results) {
            BasketItemAdapter basketItem = new BasketItemAdapter(item);
            if(basketItem.getColor() == null || "".equals(basketItem.getColor())) {
                removeLikedWishListItem(basketItem.getId(),basketItem.getWishListId());
            } else {
                basketItems.add(basketItem);
            }
        }
        setLoadingIndicator(View.GONE);
    }

    @Override
    protected void setImageLoaderResult(ImageResponseHolder result) {
        // The result's page index is taken as the adapter position; when that row is off screen no
        // holder exists and the image is dropped.
        BasketViewItemHolder viewHolder = (BasketViewItemHolder) itemView.findViewHolderForAdapterPosition(result.getPageIndex());
        if (viewHolder != null) {
            viewHolder.getImageView().setData(result, new SpinnerView.Callback() {
                @Override
                public void onClickOnCategory(String categoryId, String categoryName) {

                }

                @Override
                public void onClickOnProduct(String productId, boolean isProductSet, String categoryName) {
                    Intent intent = ProductDetailActivity.createIntent(getActivity(), productId);
                    getActivity().startActivity(intent);
                }

                @Override
                public void onClickOnBanner(String categoryId,String categoryName) {

                }
            });
        }
    }

    private void initSwipeToDelete() {
        swipeToDismissTouchHelper = new ItemTouchHelper(
                new ItemTouchHelper.SimpleCallback(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

                    @Override
                    public boolean onMove(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder, final RecyclerView.ViewHolder target) {
                        return false;
                    }

                    @Override
                    public void onSwiped(final RecyclerView.ViewHolder viewHolder, final int swipeDir) {
                        int position = viewHolder.getAdapterPosition();
                        deleteItem(position);

                    }
                });
    }

    public void deleteItem(int position) {
        // Positions outside the list are ignored, such as NO_POSITION from a second tap on a row
        // already removed.
        if(basketItems == null || position < 0 || position >= basketItems.size()) {
            return;
        }
        // The row is removed from the list and announced to the adapter before the server delete
        // starts, so the screen does not wait for it. Once the last row is gone, the empty message
        // replaces the header.
        BasketItemAdapter basketItem = (BasketItemAdapter)basketItems.get(position);
        if (position < basketItems.size()) {
            basketItems.remove(position);
            basketItemListAdapter.notifyItemRemoved(position);
            removeLikedWishListItem(basketItem.getId(),basketItem.getWishListId());
            if(basketItems.size()==0) {
                showListIsEmpty();
            }
        }
    }

    private void removeLikedWishListItem(String productId, String listId) {
        Bundle bundle = new Bundle();
        bundle.putString(PRODUCTID, productId);
        bundle.putString(LISTID, listId);
        // The bundle carries the entry's id under PRODUCTID and its list id under LISTID, and
        // onCreateLoader reads both back.
        getLoaderManager().restartLoader(deleteLoaderId++, bundle, deleteItemFromWishListLoader).forceLoad();
    }

    private class WishListHandler implements GenericCallBack<List<ProductListItem>> {

        @Override
        public void handleResult(List<ProductListItem> result) {
            // A null or empty result removes the rows shown before and shows the empty message.
            if (result == null || result.size() == 0) {
                itemView.setAdapter(null);
                showListIsEmpty();
                return;
            }
            // A non-empty result puts the wishlist title back in the header, in case the empty
            // message was shown before.
            String header = ServiceFactory.getLocalisationService().getTextResource(getActivity(),R.string.wishlist,"");
            TextView view = (TextView) WishListFragment.this.view.findViewById(R.id.wishlist_header);
            view.setText(header);
            wishlistItemsToBasketItems(result);
            // A new adapter and layout manager are installed for every result. Attaching the swipe
            // helper again to the same RecyclerView leaves it unchanged.
            basketItemListAdapter = new BasketItemListAdapter(basketItems, self, getActivity());
            itemView.setAdapter(basketItemListAdapter);
            itemView.setWillNotCacheDrawing(true);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            itemView.setLayoutManager(layoutManager);

            basketItemListAdapter.notifyDataSetChanged();
            swipeToDismissTouchHelper.attachToRecyclerView(itemView);
        }
    }

    private final LoaderManager.LoaderCallbacks<Boolean> deleteItemFromWishListLoader = new LoaderManager.LoaderCallbacks<Boolean>() {
        @Override
        public Loader<Boolean> onCreateLoader(int id, Bundle args) {
            return new WishListDeleteItemLoader(getActivity(), args.getString(PRODUCTID),args.getString(LISTID));
        }

        @Override
        public void onLoadFinished(Loader<Boolean> loader, Boolean data) {
            // The finished delete's loader is dropped, so a restart does not send it again.
            // Whether or not the delete succeeded, the shared wishlist is refreshed, with the
            // hosting activity as listener.
            getLoaderManager().destroyLoader(loader.getId());
            WishListManager wishListManager = WishListManager.getInstance(getActivity());
            // The hosting activity must be a SlidingActivity, or this cast throws a
            // ClassCastException.
            wishListManager.refreshWishList((SlidingActivity)getActivity(),getActivity());
        }

        @Override
        public void onLoaderReset(Loader<Boolean> loader) {

        }
    };

}
