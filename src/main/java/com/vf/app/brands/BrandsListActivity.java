/*
 * Hosts a BrandsListFragment in the base layout's frame. createIntent packs a category id, a
 * category name and the row layout into the intent extras. onCreate unpacks them into a new
 * fragment only on first creation; on recreation it looks up the restored fragment by its tag
 * instead.
 */
package com.vf.app.brands;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vf.app.R;
import com.vf.app.menu.SlidingActivity;

public class BrandsListActivity extends SlidingActivity {


    private static final String TAGBRANDS = "categoryFragment";
    private static final String CATEGORYID = "categoryId";
    private static final String CATEGORYNAME = "categoryName";
    private static final String VIEWID = "viewId";

    private BrandsListFragment brandsListFragment;

    /**
     * onCreate reads exactly these three extras, so callers should build the intent here; the row
     * layout is always view_category_brands_item.
     */
    public static Intent createIntent(Context context, String categoryId, String categoryName) {
        Intent result = new Intent(context, BrandsListActivity.class);
        result.putExtra(CATEGORYID, categoryId);
        result.putExtra(CATEGORYNAME, categoryName);
        result.putExtra(VIEWID, R.layout.view_category_brands_item);

        return result;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_base);

        // A non-null bundle means the FragmentManager has already restored the fragment, so adding
        // another would put a second copy in the frame.
        if (savedInstanceState == null) {

            this.brandsListFragment = BrandsListFragment
                    .newInstance(
                            this.getIntent().getStringExtra(CATEGORYID),
                            this.getIntent().getStringExtra(CATEGORYNAME),
                            this.getIntent().getIntExtra(VIEWID, 0));
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.frame, brandsListFragment, BrandsListActivity.TAGBRANDS);
            ft.commit();
        } else {
            this.brandsListFragment = (BrandsListFragment) getFragmentManager().findFragmentByTag(TAGBRANDS);
        }

    }

    @Override
    public String getTrackingName() {
        return "CATEGORY_LIST_ACTIVITY";
    }

}
