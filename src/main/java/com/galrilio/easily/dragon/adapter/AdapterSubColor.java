/*
 * Shows the swatches of one colour group as coloured squares, each built from a ModelSetColor
 * colour string. The check mark compares each swatch with the static
 * ColoringActivity.selected_color, so after that value changes the adapter has to be refreshed
 * before the mark moves. Taps go through a single static ClickInterface shared by every instance,
 * which must be set with setInterface before any swatch is tapped.
 */
package com.galrilio.easily.dragon.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galrilio.easily.dragon.ColoringActivity;
import com.galrilio.easily.dragon.R;
import com.galrilio.easily.dragon.model.ModelSetColor;

import java.util.List;

/**
 * The swatches of one colour group. The swatch of ColoringActivity.selected_color is marked.
 */
public class AdapterSubColor extends RecyclerView.Adapter<AdapterSubColor.ViewHolder> {

    public interface ClickInterface {
        void ItemClick(View v, int position, String color, int page_pos);
    }

    /**
     * Static, so the latest setInterface call applies to all instances, and the reference outlives
     * each adapter.
     */
    private static ClickInterface clickInterface;

    private final Context context;
    private final List<ModelSetColor> colors;
    /**
     * Index of the group this adapter shows; it is passed back on each tap so the caller knows
     * which group the colour came from.
     */
    private final int pagePosition;

    public AdapterSubColor(Context context, List<ModelSetColor> colors, int pagePosition) {
        this.context = context;
        this.colors = colors;
        this.pagePosition = pagePosition;
    }

    public static void setInterface(ClickInterface clickInterface) {
        AdapterSubColor.clickInterface = clickInterface;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sub_color, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String color = colors.get(position).color;
        // parseColor throws IllegalArgumentException for a string it cannot read.
        holder.view_color.setBackgroundColor(Color.parseColor(color));
        // equalsIgnoreCase treats #ff5252 and #FF5252 as the same colour, and a null
        // selected_color marks no swatch.
        holder.img_check.setVisibility(color.equalsIgnoreCase(ColoringActivity.selected_color) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> clickInterface.ItemClick(v, holder.getAdapterPosition(), color, pagePosition));
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View view_color;
        ImageView img_check;

        ViewHolder(View itemView) {
            super(itemView);
            view_color = itemView.findViewById(R.id.view_color);
            img_check = itemView.findViewById(R.id.img_check);
        }
    }
}
