/*
 * Binds an array of drawable resource ids to a RecyclerView, one image per row, and forwards row
 * taps to a listener the caller sets. Each ItemHolder keeps its adapter and asks it for the
 * listener only when a tap happens, so a listener set after rows exist still receives taps. The id
 * array lives in a static field, so building another adapter replaces the array that every
 * instance reads.
 */
package com.bramerel.talk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bramerel.talk.R;

/**
 * An Adapter for a RecyclerView to store images
 */
public class TextAdapter extends RecyclerView.Adapter<TextAdapter.ItemHolder> {
    public static int[] images;
    Context context;
    private LayoutInflater layoutInflater;
    private OnItemClickListener onItemClickListener;

    public TextAdapter(Context context, int[] imageIds) {
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
        images = imageIds;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = layoutInflater.inflate(R.layout.pattren_layout_item, viewGroup, false);
        ItemHolder holder = new ItemHolder(view, this);
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemHolder itemHolder, int position) {
        // The position indexes straight into the array, so rows appear in array order: position 2
        // shows images[2].
        itemHolder.imgItemName.setImageResource(images[position]);
    }


    @Override
    public int getItemCount() {
        // An empty array gives zero rows.
        return images.length;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(ItemHolder item, int position);
    }

    public class ItemHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {


        ImageView imgItemName;
        private TextAdapter parent;

        public ItemHolder(View itemView, TextAdapter parent) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.parent = parent;
            imgItemName = itemView.findViewById(R.id.imgItemName);
        }


        @Override
        public void onClick(View view) {
            final TextAdapter.OnItemClickListener listener = parent.getOnItemClickListener();
            // With no listener set, taps are ignored.
            if (listener != null) {
                listener.onItemClick(ItemHolder.this, getPosition());
            }
        }
    }
}
