/*
 * Lists saved drawings by path, reusing ColoringAdapter's ViewHolder and item layout, with the
 * edit button hidden in place of share. A plain row tap reports only the path, while delete and
 * share also report the adapter position at tap time. The listener must be set before any tap.
 * Unlike ColoringAdapter there is no setArray, so the list given to the constructor is the only
 * one it shows.
 */
package com.galrilio.easily.dragon.adapter;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galrilio.easily.dragon.R;

import java.util.List;

/**
 * Saved drawings, each with delete and share.
 */
public class DrawingAdapter extends RecyclerView.Adapter<ColoringAdapter.ViewHolder> {

    public interface SetClickListener {
        void OnItemClick(String model);

        void OnDeleteClick(String model, int position);

        void OnShareClick(String model, int position);
    }

    private final Activity activity;
    private final List<String> paths;
    private SetClickListener listener;

    public DrawingAdapter(Activity activity, List<String> paths) {
        this.activity = activity;
        this.paths = paths;
    }

    public void setListener(SetClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ColoringAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ColoringAdapter.ViewHolder holder = new ColoringAdapter.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_creation, parent, false));
        holder.btn_edit.setVisibility(View.GONE);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ColoringAdapter.ViewHolder holder, int position) {
        String path = paths.get(position);
        // A file that cannot be decoded leaves the image empty.
        holder.img_creation.setImageBitmap(BitmapFactory.decodeFile(path));
        // A plain tap carries no position.
        holder.itemView.setOnClickListener(v -> listener.OnItemClick(path));
        holder.btn_delete.setOnClickListener(v -> listener.OnDeleteClick(path, holder.getAdapterPosition()));
        holder.btn_share.setOnClickListener(v -> listener.OnShareClick(path, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }
}
