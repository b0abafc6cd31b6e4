/*
 * Fills a picture grid from Category rows. Each cell loads its picture from the assets under
 * images/ using imgName and shows the category name. A tap reports the cell's adapter position at
 * tap time together with the image name captured at bind time. setArray swaps in a whole new list
 * and redraws every cell.
 */
package com.galrilio.easily.dragon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galrilio.easily.dragon.R;
import com.galrilio.easily.dragon.model.Category;
import com.galrilio.easily.dragon.util.Constant;

import java.util.List;

/**
 * Grid of pictures: each category's picture and name. A tap reports the row's image name.
 */
public class SelectImageAdapter extends RecyclerView.Adapter<SelectImageAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position, String imageName);
    }

    private final Context context;
    /**
     * Replaced as a whole by setArray.
     */
    private List<Category> categories;
    private final OnItemClickListener listener;

    public SelectImageAdapter(Context context, List<Category> categories, OnItemClickListener listener) {
        this.context = context;
        this.categories = categories;
        this.listener = listener;
    }

    public void setArray(List<Category> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_select_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Category category = categories.get(position);
        // Decoded from the assets on every bind with no cache; an unreadable name leaves the cell
        // empty.
        holder.img_category.setImageBitmap(Constant.getBitmapFromAsset(context, "images/" + category.imgName));
        holder.txt_name.setText(category.name);
        // imgName comes from the bound row, so the reported name matches the picture shown even if
        // positions have moved since.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(v, holder.getAdapterPosition(), category.imgName));
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_category;
        TextView txt_name;

        ViewHolder(View itemView) {
            super(itemView);
            img_category = itemView.findViewById(R.id.img_category);
            txt_name = itemView.findViewById(R.id.txt_name);
        }
    }
}
