/*
 * Creates the store detail fragment and places the images the loader returns into its views.
 * newInstance always builds a StoreDetailFragment, with the store and the start coordinates as
 * arguments. setImageLoaderResult routes each image by its page group to an employee row, an event
 * row, the staff image or the shop image.
 */
package com.vf.app.stores;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vf.app.R;
import com.vf.app.images.ImageLoaderFragment;
import com.vf.app.images.ImageResponseHolder;
import com.vf.app.models.LayoutType;
import com.vf.app.store.StoreDetailFragment;
import com.vf.app.stores.models.Store;
import com.vf.app.views.SpinnerImageView;

public abstract class SuperStoreDetailFragment extends ImageLoaderFragment {

    private static final String STOREKEY = "storekey";
    private static final String LATITUDE = "latitudeFrom";
    private static final String LONGITUDE = "longitudeFrom";

    public static SuperStoreDetailFragment newInstance(Store model, double lat, double lon) {
        SuperStoreDetailFragment fragment = new StoreDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(STOREKEY, model);
        bundle.putDouble(LATITUDE, lat);
        bundle.putDouble(LONGITUDE, lon);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void setImageLoaderResult(ImageResponseHolder result) {
        // Any page group other than employee, event or staff goes to the shop image.
        if (LayoutType.EMPLOYEE.equals(result.getPageGroup())) {
            ViewGroup store_employees = (ViewGroup) getView().findViewById(R.id.store_employees);
            // The page index picks the row within the container, and the target id picks the image
            // view inside that row.
            LinearLayout employeeRow = (LinearLayout) store_employees.getChildAt(result.getPageIndex());
            ((SpinnerImageView) employeeRow.findViewById(result.getTargetId())).setData(result, null);
            // After the image is set, remeasures the container with unspecified size specs, since
            // 0 is the UNSPECIFIED measure spec.
            store_employees.measure(0, 0);

        } else if (LayoutType.EVENT.equals(result.getPageGroup())) {
            ViewGroup store_events = (ViewGroup) getView().findViewById(R.id.store_events);
            LinearLayout event = (LinearLayout) store_events.getChildAt(result.getPageIndex());
            ((SpinnerImageView) event.findViewById(result.getTargetId())).setData(result, null);
            store_events.measure(0, 0);

        } else if (LayoutType.STAFF.equals(result.getPageGroup())) {
            ((SpinnerImageView) getView().findViewById(R.id.staff_image)).setData(result, null);
        } else {
            ((SpinnerImageView) getView().findViewById(R.id.shop_image)).setData(result, null);
        }
    }
}
