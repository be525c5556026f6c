/*
 * Shows the refinement groups in an alert dialog built around an expandable list driven by
 * FilterAdapter. setRefinementslist has to run before the dialog is created, since onCreateDialog
 * hands that list to the adapter, which edits its values in place. Reset clears all checked
 * values; Apply notifies the callback and then closes the dialog, and the callback's owner sees
 * the selections through the same list objects it passed in.
 */
package com.vf.app.productsearch.filterchoice;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.vf.app.R;
import com.vf.app.productsearch.models.ProductSearchRefinement;

import java.util.List;

public class FilterFragment extends DialogFragment {

	private ExpandableListView expandableListView;
	private FilterAdapter filterAdapter;
	private List<ProductSearchRefinement> refinements;
	protected Callback applyCallback;

	/**
	 * Takes no arguments; the refinements and callback are supplied afterwards through
	 * setRefinementslist.
	 */
	public static FilterFragment newInstance() {
		FilterFragment fragment = new FilterFragment();
		return fragment;
	}

	public void setRefinementslist(List<ProductSearchRefinement> refinementslist,
								   Callback applyCallback) {
		this.refinements = refinementslist;
		this.applyCallback = applyCallback;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_product_filter, null);
		builder.setView(view);

		expandableListView = (ExpandableListView) view.findViewById(R.id.genericListGridview);

		filterAdapter = new FilterAdapter(getActivity(), expandableListView, refinements);
		expandableListView.setAdapter(filterAdapter);

		setResetButtonListener(view);
		setApplyButtonListener(view);

		return builder.create();
	}

	private void setApplyButtonListener(View view) {
		View v = view.findViewById(R.id.filter_applyButton);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback runs before dismiss, while the dialog and its adapter still exist.
				applyCallback.onClickOnApplyFilters();
				getDialog().dismiss();
			}
		});
	}

	private void setResetButtonListener(View view) {
		View v = view.findViewById(R.id.filter_resetButton);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				filterAdapter.resetCheckBoxes();
			}
		});
	}

	
	public static interface  Callback{
		void onClickOnApplyFilters();
	}
}
