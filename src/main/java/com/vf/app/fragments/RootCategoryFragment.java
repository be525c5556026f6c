package com.vf.app.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vf.app.R;
import com.vf.app.cms.BannerFragment;

/**
 * Home page body of StartActivity. It hosts the home banners and carousels (BannerFragment) as a
 * child fragment.
 */
public class RootCategoryFragment extends Fragment {

    private static final String TAG_BANNER = "BANNERFRAGMENT";

    public static RootCategoryFragment newInstance() {
        return new RootCategoryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rootcategory, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Added only on a fresh start. After recreation the child fragment manager restores it.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.banner_framelayout, BannerFragment.newInstance(), TAG_BANNER)
                    .commit();
        }
    }
}
