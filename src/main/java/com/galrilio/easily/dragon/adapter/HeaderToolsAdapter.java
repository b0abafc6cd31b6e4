/*
 * Renders a row of tool icons from ToolsModel entries and reports taps by adapter position. An
 * ordinary tool shows one of its two drawables according to isSelect, so to show a change the
 * caller flips isSelect and refreshes the adapter. setArray replaces the whole list and redraws
 * every row.
 */
package com.galrilio.easily.dragon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galrilio.easily.dragon.R;
import com.galrilio.easily.dragon.model.ToolsModel;
import com.galrilio.easily.dragon.util.Constant;

import java.util.List;

/**
 * One icon per tool: icon when selected, else un_select_icon. A tool with a picture name shows
 * that picture from the assets and reports OnImageClick instead of OnItemClick.
 */
public class HeaderToolsAdapter extends RecyclerView.Adapter<HeaderToolsAdapter.ViewHolder> {

    public interface SetClickListener {
        void OnItemClick(int Position);

        void OnImageClick(int Position);
    }

    private final Context context;
    /**
     * Replaced as a whole by setArray.
     */
    private List<ToolsModel> toolsModels;
    private final SetClickListener listener;

    public HeaderToolsAdapter(Context context, List<ToolsModel> toolsModels, SetClickListener listener) {
        this.context = context;
        this.toolsModels = toolsModels;
        this.listener = listener;
    }

    public void setArray(List<ToolsModel> toolsModels) {
        this.toolsModels = toolsModels;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_tools, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ToolsModel model = toolsModels.get(position);
        // strIcon takes precedence over both drawables and isSelect, so such a row never shows a
        // selected state.
        if (model.strIcon != null) {
            // An unreadable asset path gives a null bitmap and an empty icon.
            holder.img_tool.setImageBitmap(Constant.getBitmapFromAsset(context, model.strIcon));
            holder.itemView.setOnClickListener(v -> listener.OnImageClick(holder.getAdapterPosition()));
        } else {
            holder.img_tool.setImageResource(model.isSelect ? model.icon : model.un_select_icon);
            // The listener is set again on every bind because a holder may be reused for a row of
            // the other kind.
            holder.itemView.setOnClickListener(v -> listener.OnItemClick(holder.getAdapterPosition()));
        }
    }

    @Override
    public int getItemCount() {
        return toolsModels.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_tool;

        ViewHolder(View itemView) {
            super(itemView);
            img_tool = itemView.findViewById(R.id.img_tool);
        }
    }
}
