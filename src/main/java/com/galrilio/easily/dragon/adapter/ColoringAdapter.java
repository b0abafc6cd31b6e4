/*
 * Lists saved colouring pictures from their file paths and decodes each file into its thumbnail at
 * bind time. Row, delete and edit taps go to a SetClickListener with the path and the adapter
 * position at tap time, so setListener must be called before any row can be tapped. setArray swaps
 * in a new path list and redraws every row. DrawingAdapter reuses this ViewHolder and the same
 * item layout.
 */
package com.galrilio.easily.dragon.adapter;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galrilio.easily.dragon.R;

import java.util.List;

/**
 * Saved colourings, each with delete and edit. Every callback gets the item's position.
 */
public class ColoringAdapter extends RecyclerView.Adapter<ColoringAdapter.ViewHolder> {

    public interface SetClickListener {
        void OnDeleteClick(String model, int position);

        void OnColorClick(String model, int position);

        void OnItemClick(String model, int position);
    }

    private final Activity activity;
    /**
     * Replaced as a whole by setArray, which is why it is not final.
     */
    private List<String> paths;
    private SetClickListener listener;

    public ColoringAdapter(Activity activity, List<String> paths) {
        this.activity = activity;
        this.paths = paths;
    }

    public void setListener(SetClickListener listener) {
        this.listener = listener;
    }

    public void setArray(List<String> paths) {
        this.paths = paths;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_creation, parent, false));
        // Hidden once at creation, because each holder serves only this adapter's rows.
        holder.btn_share.setVisibility(View.GONE);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String path = paths.get(position);
        // decodeFile returns null for a missing or unreadable file, which leaves the thumbnail
        // empty; the full file is decoded on every bind.
        holder.img_creation.setImageBitmap(BitmapFactory.decodeFile(path));
        // The path is captured at bind time, while the position is read at tap time.
        holder.itemView.setOnClickListener(v -> listener.OnItemClick(path, holder.getAdapterPosition()));
        holder.btn_delete.setOnClickListener(v -> listener.OnDeleteClick(path, holder.getAdapterPosition()));
        holder.btn_edit.setOnClickListener(v -> listener.OnColorClick(path, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    /**
     * Package-private and static, so DrawingAdapter can create and bind it too.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_creation, btn_delete, btn_edit, btn_share;

        ViewHolder(View itemView) {
            super(itemView);
            img_creation = itemView.findViewById(R.id.img_creation);
            btn_delete = itemView.findViewById(R.id.btn_delete);
            btn_edit = itemView.findViewById(R.id.btn_edit);
            btn_share = itemView.findViewById(R.id.btn_share);
        }
    }
}
