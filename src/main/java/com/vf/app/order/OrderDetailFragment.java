/*
 * Shows one order. It loads the order by id through an OrderLoader and fills in its number, date
 * and status. It then builds discount, shipping and totals rows into a LinearLayout at run time,
 * and lists the order lines in a RecyclerView through a BasketItemListAdapter. Product images
 * arrive through setImageLoaderResult and are matched to visible rows by position. The loaded
 * order is kept in the instance state, so a recreated view redraws from it without loading again.
 */
package com.vf.app.order;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vf.app.R;
import com.vf.app.ServiceFactory;
import com.vf.app.basket.BasketImageLoaderFragment;
import com.vf.app.basket.BasketItemListAdapter;
import com.vf.app.basket.BasketViewItemHolder;
import com.vf.app.constants.LoaderConstants;
import com.vf.app.images.ImageResponseHolder;
import com.vf.app.order.model.Discount;
import com.vf.app.order.model.Order;
import com.vf.app.parseutils.DateParser;
import com.vf.app.views.SpinnerImageView;
import com.vf.app.views.SpinnerView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.List;

public class OrderDetailFragment extends BasketImageLoaderFragment {

	private static final String LOG_TAG = "OrderDetailFragment";

	private static final String ORDER_KEY = "order";
	private static final String ORDER_ID = "ORDER_ID";

	private Order order;
	private RecyclerView basketItemView;
	private ViewGroup viewGroup;
	private View view;

	/**
	 * Sum of every discount amount that setDiscounts shows during one setOrderDetails pass. It is
	 * reset to 0 at the start of each pass, so a redraw does not add to the previous total.
	 */
	private double totalDiscount = 0;
	/**
	 * Always gives two decimals in the default locale; for example 5 becomes 5.00 and -3.5 becomes
	 * -3.50.
	 */
	private DecimalFormat df = new DecimalFormat("0.00");

	private final LoaderManager.LoaderCallbacks<Order> orderLoaderCallback = new LoaderManager.LoaderCallbacks<Order>() {
		@Override
		public Loader<Order> onCreateLoader(int id, Bundle bundle) {
			// Takes the id from the fragment's own arguments. These are the same arguments that
			// initLoader receives.
			return new OrderLoader(getActivity(), getArguments().getString(ORDER_ID));
		}

		@Override
		public void onLoadFinished(Loader<Order> loader, Order order) {
			handleOnLoadFinished(order);
		}

		@Override
		public void onLoaderReset(Loader<Order> loader) {

		}
	};

	public static OrderDetailFragment newInstance(String orderId) {
		OrderDetailFragment orderDetailFragment = new OrderDetailFragment();
		Bundle arguments = new Bundle();
		arguments.putString(ORDER_ID, orderId);
		orderDetailFragment.setArguments(arguments);
		return orderDetailFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_order_details, container, false);
		viewGroup = container;
		basketItemView = (RecyclerView) view.findViewById(R.id.order_line_list_view);

		// A saved order is redrawn directly, so recreating the view does not fetch the order
		// again.
		if (savedInstanceState != null && savedInstanceState.containsKey(ORDER_KEY)) {
			order = (Order) savedInstanceState.get(ORDER_KEY);
			handleOnLoadFinished(order);
		} else {
			view.findViewById(R.id.order_progress).setVisibility(View.VISIBLE);
			// forceLoad starts the fetch at once, and the result comes back to
			// handleOnLoadFinished through the callbacks above.
			getLoaderManager().initLoader(LoaderConstants.ORDER_LOADER_ID, getArguments(), orderLoaderCallback).forceLoad();
		}

		return view;
	}

	@Override
	protected void setImageLoaderResult(ImageResponseHolder result) {
		// The result's page index is read as the adapter position of a row. A row that is off
		// screen has no holder, so its image result is dropped.
		BasketViewItemHolder itemHolder = (BasketViewItemHolder) basketItemView.findViewHolderForAdapterPosition(result.getPageIndex());
		if (itemHolder != null) {
			final SpinnerImageView imageView = (SpinnerImageView) itemHolder.itemView.findViewById(R.id.product_image);
            // The click callbacks are empty, so tapping an order line image does nothing.
            imageView.setData(result, new SpinnerView.Callback() {
                @Override
                public void onClickOnCategory(String categoryId, String categoryName) {

                }

                @Override
                public void onClickOnBanner(String categoryId, String categoryName) {

                }

                @Override
                public void onClickOnProduct(String productId, boolean isProductSet, String categoryName) {

                }
            });
        }
	}

	private void handleOnLoadFinished(Order data) {
		// The loader is destroyed once its result is used. A later initLoader with the same id
		// then starts a new load instead of delivering this result again.
		getLoaderManager().destroyLoader(LoaderConstants.ORDER_LOADER_ID);
		view.findViewById(R.id.order_progress).setVisibility(View.GONE);
		this.order = data;
		// A null order only hides the spinner; the rows and the list are left as they were.
		if (order != null) {
			// Clearing first stops rows from an earlier draw from stacking above the new ones.
			clearAllDynamicViews();
			setOrderDetails();

			final BasketItemListAdapter basketItemListAdapter = new BasketItemListAdapter(data, OrderDetailFragment.this, getActivity());
			basketItemView.setAdapter(basketItemListAdapter);
			basketItemView.setLayoutManager(new LinearLayoutManager(getActivity()));
			basketItemListAdapter.notifyDataSetChanged();
			basketItemView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds the rows in a fixed order: the discount section, then the shipping section, then the
	 * totals, then the ordered products header.
	 */
	private void setOrderDetails() {

		totalDiscount = 0;
		String orderDateString = "";

		// If the date fails to parse, the date label is left empty.
		try {
			orderDateString = DateParser.parseDateToString(order.getOrderDate());
		} catch (ParseException e) {
			Log.e(LOG_TAG, "FAILURE parsing date ");
		}

		String orderStatus = ServiceFactory.getOrderService().getOrderStatusMessage(getActivity(), order.getConfirmationStatus(), order.getPaymentStatus(), order.getShippingStatus());

		((TextView) view.findViewById(R.id.order_number_label)).setText(order.getOrderNumber());
		((TextView) view.findViewById(R.id.order_date_label)).setText(orderDateString);
		((TextView) view.findViewById(R.id.order_status_label)).setText(orderStatus);

		// Each section is added only when it has discounts. With no shipping discounts the
		// shipping section is skipped, but the shipping cost still appears under the totals.
		if (order.getOrderDiscounts().size() > 0) {
			addHeader(getTrans(R.string.discount));
			addLine();
			setDiscounts(order.getOrderDiscounts());
		}

		if (order.getShippingDiscounts().size() > 0) {
			addHeader(getTrans(R.string.shipping));
			addLine();
			addPriceRow(getTrans(R.string.shipping_cost), formatPrice(order.getShippingPrice()));
			setDiscounts(order.getShippingDiscounts());
			addPriceRow(getTrans(R.string.shipping_cost_total), formatPrice(order.getShippingTotal()));
		}

		addHeader(getTrans(R.string.totals));
		addLine();
		addPriceRow(getTrans(R.string.subtotal_products), formatPrice(order.getProductSubTotal()));
		addPriceRow(getTrans(R.string.shipping_cost), formatPrice(order.getShippingPrice()));
		// Discounts are summed with their stored sign, so a discount total row appears only when
		// the sum is negative. For example, amounts -5.00 and -2.50 give a green row reading "€
		// -7.50"; a sum of zero or more shows no row.
		if (totalDiscount < 0) {
			addDiscountRow(getTrans(R.string.discount_total), formatPrice(totalDiscount));
		}
		addPriceRow(getTrans(R.string.total), formatPrice(order.getTotalPrice()));

		addHeader(getTrans(R.string.ordered_products));
		addLine();
	}

	private String getTrans(int resourceId) {
		return ServiceFactory.getLocalisationService().getTextResource(getActivity(), resourceId, "");
	}

	private void clearAllDynamicViews() {
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.order_details_layout);
		layout.removeAllViews();
	}

	/**
	 * Inflates a label and value row, using the container only for layout params, and appends it
	 * to the details layout. It returns the value view so that addDiscountRow can colour it.
	 */
	private TextView addPriceRow(String label, String value) {

		View dynamicView = getActivity().getLayoutInflater().inflate(R.layout.fragment_order_details_price_row, viewGroup, false);
		TextView labelView = (TextView) dynamicView.findViewById(R.id.label);
		TextView valueView = (TextView) dynamicView.findViewById(R.id.value);

		labelView.setText(label);
		valueView.setText(value);

		LinearLayout layout = (LinearLayout) view.findViewById(R.id.order_details_layout);
		layout.addView(dynamicView);
		return valueView;
	}

	private void addDiscountRow(String label, String value) {
		TextView v = addPriceRow(label, value);
		v.setTextColor(ContextCompat.getColor(getActivity(), R.color.discount_green));
	}

	private void addLine() {
		View dynamicView = getActivity().getLayoutInflater().inflate(R.layout.fragment_order_details_price_row_line, viewGroup, false);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.order_details_layout);
		layout.addView(dynamicView);
	}

	private void addHeader(String header) {
		View dynamicView = getActivity().getLayoutInflater().inflate(R.layout.fragment_order_details_price_row_header, viewGroup, false);
		TextView headerView = (TextView) dynamicView.findViewById(R.id.header);
		headerView.setText(header);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.order_details_layout);
		layout.addView(dynamicView);
	}

	/**
	 * Adds one green row for each discount and adds each amount to totalDiscount, which the totals
	 * section reads afterwards.
	 */
	private void setDiscounts(List<Discount> list) {

		for (int i = 0; i < list.size(); i++) {
			Discount discount = list.get(i);
			addDiscountRow(discount.getDescription(), formatPrice(discount.getDiscount()));
			totalDiscount += discount.getDiscount();
		}
	}

	/**
	 * Puts the euro sign and a space before the amount; for example 12.5 becomes "€ 12.50".
	 */
	private String formatPrice(double price) {
		StringBuffer amountText = new StringBuffer();
		amountText.append("\u20AC ").append(df.format(price));
		return amountText.toString();
	}

	@Override
	public void onSaveInstanceState(Bundle b) {
		super.onSaveInstanceState(b);
		// The order is stored as a Serializable. A null order is not saved, so the recreated view
		// loads the order again.
		if (order != null) {
			b.putSerializable(ORDER_KEY, order);
		}
	}
}
