/*
 * Presents refinement groups as an expandable list with one checkbox per refinement value, and
 * writes each checkbox change straight into the isChecked flag of the shared
 * ProductSearchRefinementValue objects. Group headers toggle expansion through the
 * ExpandableListView passed in, and onGroupExpanded collapses every other group, so one group is
 * open at a time. Each model change is followed by notifyDataSetChanged and invalidateViews on the
 * list, and resetCheckBoxes clears all selections the same way.
 */
package com.vf.app.productsearch.filterchoice;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.vf.app.R;
import com.vf.app.productsearch.models.ProductSearchRefinement;
import com.vf.app.productsearch.models.ProductSearchRefinementValue;
import com.vf.app.views.ExpandCollapseUtil;

import java.util.List;

public class FilterAdapter extends BaseExpandableListAdapter{

	private List<ProductSearchRefinement> refinements;
	private Context context;
	private ExpandableListView list;

	/**
	 * Checkbox tag built from attribute id, group position and child position; for example
	 * attribute cgid, group 0, child 3 gives cgid_0_3.
	 */
	private static final String CHECKBOX_TAG_FORMAT = "%1$s_%2$d_%3$d";


	public FilterAdapter(Context context, ExpandableListView list, List<ProductSearchRefinement> refiList) {
		this.refinements = refiList;
		this.context = context;
		this.list = list;
	}

	/**
	 * Left empty, so observers are never registered and notifyDataSetChanged in this class reaches
	 * none of them; the visible redraw comes from list.invalidateViews.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {

	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {

	}

	@Override
	public int getGroupCount() {
		return refinements.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return refinements.get(groupPosition).getProductSearchRefinementValues().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return refinements.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return refinements.get(groupPosition).getProductSearchRefinementValues().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Ids are plain positions, so a child id repeats across groups, and getCombinedChildId returns
	 * it unchanged; this matches hasStableIds returning false.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Group rows reuse convertView, so text, tag, activated state and click listener are all
		// set again on every call to keep a recycled row from showing another group's state.
		if(convertView == null)
		{
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_filter_item, parent, false);
		}

		final TextView tv = (TextView) convertView.findViewById(R.id.item_description);
		tv.setText(refinements.get(groupPosition).getLabel());

		String groupId = refinements.get(groupPosition).getAttributeId();
		tv.setTag(groupId);

		if (isExpanded) {
			convertView.setActivated(true);
			tv.setActivated(true);
			ExpandCollapseUtil.showOpen(convertView.findViewById(R.id.expand_collapse));
		} else {
			convertView.setActivated(false);
			tv.setActivated(false);
			ExpandCollapseUtil.showClosed(convertView.findViewById(R.id.expand_collapse));
		}

		//for expansion of the list
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Toggles the group through the list and mirrors the new state on the clicked row
				// and its label at once.
				if (list.isGroupExpanded(groupPosition)) {
					list.collapseGroup(groupPosition);
					v.setActivated(false);
					v.findViewById(R.id.item_description).setActivated(false);
				}
				else {
					list.expandGroup(groupPosition);
					v.setActivated(true);
					v.findViewById(R.id.item_description).setActivated(true);
				}
			}
		});

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// Child rows are inflated fresh on every call and convertView is not reused, so each
		// checkbox starts with no listener attached.
		convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_filtervalue_item, parent, false);

		final CheckBox tv = (CheckBox) convertView.findViewById(R.id.value_checkbox);
		String label = refinements.get(groupPosition).getProductSearchRefinementValues().get(childPosition).getLabel();
		tv.setText(label);
		String groupId = refinements.get(groupPosition).getAttributeId();
		tv.setTag(String.format(CHECKBOX_TAG_FORMAT, groupId, groupPosition, childPosition));

		//for the selection of the checkboxes
		tv.setChecked(refinements.get(groupPosition).getProductSearchRefinementValues().get(childPosition).isChecked());
		// The listener is attached after setChecked, so restoring the stored state does not fire
		// onCheckedChanged and write back into the model.
		tv.setOnCheckedChangeListener(new OnChildCheckedListener(groupPosition, childPosition));

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}


	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		// Collapses every group except the one just expanded; expandGroup on the list leads here,
		// so the header click above also closes any other open group.
		for (int i = 0; i < getGroupCount(); i++) {
			if (i != groupPosition) {
				list.collapseGroup(i);
			}
		}
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {


	}

	@Override
	public long getCombinedChildId(long groupId, long childId) {
		return childId;
	}

	@Override
	public long getCombinedGroupId(long groupId) {
		return groupId;
	}

	public void resetCheckBoxes(){
		for(ProductSearchRefinement refi: refinements){
			for (ProductSearchRefinementValue refiValue : refi.getProductSearchRefinementValues()) {
				refiValue.setIsChecked(false);
			}
		}
		// Clears every value in every group, then redraws the visible rows.
		notifyDataSetChanged();
		list.invalidateViews();
	}


	private class OnChildCheckedListener implements CheckBox.OnCheckedChangeListener {

		int groupPosition, childPosition;
		public OnChildCheckedListener(int groupPosition, int childPosition) {
			this.groupPosition = groupPosition; this.childPosition = childPosition;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			// category (cgid) and price groups allow one value only, so the others are unchecked before setting this one
			ProductSearchRefinement clickedGroup = refinements.get(groupPosition);
			// For example, checking value 2 while value 0 is checked leaves only value 2 checked;
			// unchecking a value in these groups leaves the whole group unchecked.
			if(clickedGroup.getAttributeId().equals("cgid")||clickedGroup.getAttributeId().equals("price")){
				List< ProductSearchRefinementValue> clickedGroupProductSearchValues = clickedGroup.getProductSearchRefinementValues();
				for(ProductSearchRefinementValue ps: clickedGroupProductSearchValues){
					ps.setIsChecked(false);
				}
			}

			// Writes the new state into the model by position; getChildView reads the model, not
			// the checkbox, when rows are redrawn.
			refinements.get(groupPosition).getProductSearchRefinementValues().get(childPosition).setIsChecked(isChecked);
			FilterAdapter.this.notifyDataSetChanged();
			FilterAdapter.this.list.invalidateViews();
		}
	}

}
