/*
 * Feeds a list of categories to a list view and, as a SectionIndexer, groups them by the
 * lowercased first letter of their names for fast scrolling. setupIndex runs once, in the
 * constructor. It builds a map from each letter to the first position holding it, plus a sorted
 * array of the letters. getView uses the map to show a letter header only on that first row, and
 * the SectionIndexer methods translate between section indexes and positions through both. Later
 * changes to the list are not reflected in the index.
 */
package com.vf.app.brands;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.vf.app.R;
import com.vf.app.categories.models.Category;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrandsListAdapter extends BaseAdapter implements SectionIndexer {
    private List<Category> categories;
    private Context context;
    private int viewId;
    private Map<String, Integer> sections;
    private String[] sectionNames;

    public BrandsListAdapter(Context context, List<Category> categories, int viewId) {
        this.categories = categories;
        this.viewId = viewId;
        this.context = context;

        setupIndex();
    }

    /**
     * Only the first occurrence of each letter is recorded, so headers fall in the right place
     * only if the list is already sorted by name. Example: "Adidas", "apple", "Nike" give a→0 and
     * n→2, and sectionNames ["a", "n"]. Every name must be non-empty, or substring(0, 1) throws.
     */
    private void setupIndex() {
        this.sections = new HashMap<>();

        for (int i = 0; i < categories.size(); i++) {
            Category category = categories.get(i);

            String key = category.getName().toLowerCase().substring(0, 1);

            if (!sections.containsKey(key)) {
                sections.put(key, i);
            }
        }

        this.sectionNames = sections.keySet().toArray(new String[sections.size()]);
        Arrays.sort(sectionNames);
    }

    @Override
    public int getCount() {
        return this.categories.size();
    }

    @Override
    public Object getItem(int position) {
        return this.categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled views keep their listener, so it is attached only when a view is first
        // inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(this.viewId, null);
            // consume clicks on the section header so they don't act as a click on the row
            convertView.findViewById(R.id.section_name).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

        }

        Category category = this.categories.get(position);
        TextView textView = (TextView) (convertView.findViewById(R.id.name));
        textView.setText(category.getName());
        String key = category.getName().toLowerCase().substring(0, 1);

        TextView sectionTextView = (TextView) convertView.findViewById(R.id.section_name);
        View divider = convertView.findViewById(R.id.divider);

        // With the example above, position 0 shows header "a", position 1 ("apple") shows a
        // divider, and position 2 shows header "n".
        if (position == sections.get(key)) {
            sectionTextView.setText(key);
            sectionTextView.setVisibility(View.VISIBLE);
            divider.setVisibility(View.GONE);
        } else {
            sectionTextView.setVisibility(View.GONE);
            divider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public Object[] getSections() {
        return sectionNames;
    }

    @Override
    public int getPositionForSection(int i) {
        return sections.get(sectionNames[i]);
    }

    /**
     * Scans sections in sectionNames order and keeps the last one starting at or before i. With
     * the example, position 1 gives section 0 and position 2 gives section 1. The answer is right
     * only while section start positions rise in that same order.
     */
    @Override
    public int getSectionForPosition(int i) {
        int prevSection = 0;

        for (int j = 0; j < sections.size(); j++) {
            if (getPositionForSection(j) > i) {
                break;
            }
            prevSection = j;
        }

        return prevSection;
    }


}
