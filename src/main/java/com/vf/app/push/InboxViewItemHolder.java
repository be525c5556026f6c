/*
 * Holds the date, message and icon views of one inbox row. Taps on the whole row go to an
 * ItemClickListener with the row's current adapter position.
 */
package com.vf.app.push;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vf.app.R;

public class InboxViewItemHolder extends RecyclerView.ViewHolder  implements View.OnClickListener{
    private ItemClickListener clickListener;
    private TextView dateView;
    private TextView messageView;
    private ImageView iconView;


    public InboxViewItemHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        dateView = (TextView)itemView.findViewById(R.id.date);
        messageView= (TextView )itemView.findViewById(R.id.message);
        iconView = (ImageView ) itemView.findViewById(R.id.icon);
    }
    public void setDate(String text){
        dateView.setText(text);
    }
    public void setMessage(String text){
        messageView.setText(text);
    }
    public void setIcon(int id){
        iconView.setImageResource(id);
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }


    @Override
    public void onClick(View view) {
        // The listener is set in onBindViewHolder, and the position is read at tap time, so it
        // reflects list changes made since binding.
        clickListener.onClick(view, getAdapterPosition());
    }
}
