/*
 * Lists the colour groups built by ModelGetColors by name, with one row for each ModelColor in the
 * list it is given. A tap goes to the caller's OnItemClickListener with the row's adapter position
 * as it is at tap time, and the caller uses that position to pick a group from the same list.
 */
package com.galrilio.easily.dragon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galrilio.easily.dragon.R;
import com.galrilio.easily.dragon.model.ModelColor;

import java.util.List;

/**
 * The colour groups by name; a tap reports the group's position.
 */
public class AdapterDialog extends RecyclerView.Adapter<AdapterDialog.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    /**
     * Stored as given; later changes to the list appear only after the caller notifies the
     * adapter.
     */
    private final List<ModelColor> colors;
    private final OnItemClickListener listener;

    public AdapterDialog(Context context, List<ModelColor> colors, OnItemClickListener listener) {
        this.context = context;
        this.colors = colors;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_color_group, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.txt_group_name.setText(colors.get(position).name);
        // The position is read when the row is tapped, so it stays correct if rows moved after
        // binding; during a list change it can be RecyclerView.NO_POSITION.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(v, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_group_name;

        ViewHolder(View itemView) {
            super(itemView);
            txt_group_name = itemView.findViewById(R.id.txt_group_name);
        }
    }
}
