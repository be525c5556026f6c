/*
 * Adapts a list of ProductDetailInfoItem objects to an expandable list, where each item is one
 * group: its header text fills the group row and its text children fill the child rows. Views are
 * inflated only when no recycled view is offered, and are then refilled. The header's right-hand
 * triangle points up while the group is expanded and down while it is collapsed. Children of an
 * item whose text type is "html" are rendered through Html.fromHtml, and any other type is shown
 * as plain text.
 */
package com.vf.app.productdetails;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.vf.app.R;
import com.vf.app.productdetails.models.ProductDetailInfoItem;

import java.util.List;

public class ProductPropertiesAdapter extends BaseExpandableListAdapter {

    /**
     * Kept by reference, not copied, so later changes to the caller's list show through on the
     * next refresh.
     */
    private final List<ProductDetailInfoItem> productDetailInfoItems;

    public ProductPropertiesAdapter(List<ProductDetailInfoItem> productDetailInfoItems) {
        this.productDetailInfoItems = productDetailInfoItems;
    }

    @Override
    public int getGroupCount() {
        return productDetailInfoItems.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return productDetailInfoItems.get(groupPosition).getTextChildren().size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return productDetailInfoItems.get(groupPosition).getHeaderText();
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        ProductDetailInfoItem productDetailItem = productDetailInfoItems.get(groupPosition);
        return productDetailItem.getTextChildren().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups; for example, the first child of every group has id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_expandable_list_header, parent, false);
        }

        // Set on every bind, because a recycled header may come from a group in the other
        // expansion state.
        setTriangle(isExpanded, convertView);

        TextView textView = (TextView) convertView.findViewById(R.id.listHeader);
        textView.setText(getGroup(groupPosition));

        return convertView;
    }

    public void setTriangle(boolean up, View v) {
        TextView textView = (TextView) v.findViewById(R.id.listHeader);
        if (up) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.triangle_up, 0);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.triangle_down, 0);
        }
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_expandable_list_item, parent, false);
        }

        TextView listItem = (TextView) convertView.findViewById(R.id.listItem);
        String textType = productDetailInfoItems.get(groupPosition).getTextType();
        // The literal comes first in the comparison, so a null text type falls through to plain
        // text instead of throwing.
        if ("html".equals(textType)) {
            listItem.setText(Html.fromHtml(getChild(groupPosition, childPosition)));
        } else {
            listItem.setText(getChild(groupPosition, childPosition));
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
