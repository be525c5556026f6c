/*
 * Shows a list of color swatches in a RecyclerView. Each row is inflated through the fragment's
 * activity and bound to one ColorViewItem's bitmap, with that item's color string stored as the
 * image's tag. A tap on a swatch reads the tag back and passes the color string to the Callback
 * given at construction, so the tag set during binding is exactly what the click reports.
 */
package com.vf.app.productdetails;

import android.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vf.app.R;
import com.vf.app.productdetails.models.ColorViewItem;
import com.vf.app.productdetails.models.ColorViewItemHolder;

import java.util.List;

public class ColorListViewAdapter extends RecyclerView.Adapter<ColorViewItemHolder> {

    private List<ColorViewItem> colors;
    private Fragment fragment;

    protected Callback clickOnColorbarCallback;

    private ColorListViewAdapter() {}

    public ColorListViewAdapter(List colors, Fragment fragment, Callback clickOnColorbarCallback)
    {
       this.colors = colors;
       this.fragment = fragment;
       this.clickOnColorbarCallback = clickOnColorbarCallback;
    }

    @Override
    public ColorViewItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating with a null parent means the layout parameters of the row's root element are
        // not applied here. The fragment must already be attached to an activity, or getActivity
        // gives nothing to inflate from.
        View v =  LayoutInflater.from(fragment.getActivity()).inflate(R.layout.view_color_list_row, null);
        ColorViewItemHolder cvh = new ColorViewItemHolder(v);
        return cvh;
    }


    @Override
    public void onBindViewHolder(ColorViewItemHolder viewHandler, int position) {
        viewHandler.getColorImage().setImageBitmap(colors.get(position).getBitmap());
        // The color is stored on the view so that the listener below can recover it from v alone;
        // the cast in onClick requires this tag to be a String.
        viewHandler.getColorImage().setTag(colors.get(position).getColor());
        // Clears any background left on a recycled holder by an earlier binding.
        viewHandler.getColorImage().setBackgroundDrawable(null);
        viewHandler.getColorImage().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickOnColorbarCallback.onClickColor((String) v.getTag());

            }
        });
    }


    @Override
    public int getItemCount() {
        return colors.size();
    }

    public interface Callback {
        public void onClickColor(String color);
    }

}
