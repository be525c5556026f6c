/*
 * Shows the sorting options in a dialog and reports the chosen one to a callback supplied by the
 * caller. setOrderChoicelist must be called before the dialog is created. onCreateDialog passes
 * the stored list and sort id straight to the adapter, and a tap relies on the stored callback. A
 * row tap reaches clickedOnItem through the adapter's listener, which logs the chosen sort id to
 * analytics, calls the callback and then dismisses the dialog.
 */
package com.vf.app.productsearch.orderchoice;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vf.app.R;
import com.vf.app.dagger.ApplicationComponent;
import com.vf.app.dagger.ApplicationModule;
import com.vf.app.dagger.DaggerApplicationComponent;
import com.vf.app.productsearch.models.SortingOption;

import java.util.List;

public class OrderChoiceFragment extends DialogFragment {
    private List<SortingOption> orderChoice;
    protected OrderChoiceFragment.Callback applyCallback;
    private OrderChoiceAdapter orderChoiceAdapter;
    private String sortId;

    public static OrderChoiceFragment newInstance() {
        return new OrderChoiceFragment();
    }

    public void setOrderChoicelist(List<SortingOption> list, OrderChoiceFragment.Callback applyCallback, String sortId) {
        this.orderChoice = list;
        this.applyCallback = applyCallback;
        this.sortId = sortId;
    }

    /**
     * Called by the adapter's row listener, and position indexes the list given to
     * setOrderChoicelist. A new application component is built on each tap to reach the analytics
     * service. The callback runs before the dialog is dismissed.
     */
    public void clickedOnItem(int position) {
        SortingOption item = orderChoice.get(position);
        ApplicationComponent applicationComponent = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(getActivity()))
                .build();
        applicationComponent.getAnalyticsService().logProductSort(getActivity(), item.getId());
        applyCallback.onClickOnApplyOrdering(item);
        getDialog().dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.fragment_product_orderoptions, null);

        builder.setView(view);
        ListView lv = (ListView) view.findViewById(R.id.sortoptionlist);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // will be overwriteen in adapter
            }
        });
        // The adapter gets this fragment so that its per-row click listeners can call
        // clickedOnItem.
        orderChoiceAdapter = new OrderChoiceAdapter(getActivity(), this, orderChoice, sortId);
        lv.setAdapter(orderChoiceAdapter);
        return builder.create();

    }


    /**
     * Receives the option the user tapped while the dialog is still showing.
     */
    public interface Callback {
        void onClickOnApplyOrdering(SortingOption orderChoice);
    }


}
