/*
 * Hosts a CategoryFragment in the base layout's frame, passing on a comma-separated string of root
 * category ids from the intent. On first creation it builds and adds the fragment; on recreation
 * it looks up the restored fragment by tag, so only one copy sits in the frame.
 */
package com.vf.app.categories;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vf.app.R;
import com.vf.app.menu.SlidingActivity;

public class CategoryActivity extends SlidingActivity {

    private static final String ROOT_CATEGORY_IDS = "rootCategoryIds";
    private static final String TAG_CATEGORY_FRAGMENT = "categoryFragment";
    private CategoryFragment categoryFragment;

    /**
     * The id string is passed through unchanged; CategoryFragment splits it on commas.
     */
    public static Intent createIntent(Context context, String rootCategoryIds) {
        Intent result = new Intent(context, CategoryActivity.class);
        result.putExtra(ROOT_CATEGORY_IDS, rootCategoryIds);

        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_base);

        if (savedInstanceState == null) {
            this.categoryFragment = CategoryFragment.newInstance(this.getIntent().getStringExtra(ROOT_CATEGORY_IDS));
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.frame, categoryFragment, CategoryActivity.TAG_CATEGORY_FRAGMENT);
            ft.commit();
        } else {
            this.categoryFragment = (CategoryFragment) getFragmentManager().findFragmentByTag(TAG_CATEGORY_FRAGMENT);
        }
    }

    @Override
    public String getTrackingName() {
        return "CATEGORY_ACTIVITY";
    }
}
