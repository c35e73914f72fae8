/*
 * Shows a fixed list of operations, each as a name with an icon. The list is copied from the
 * constructor argument. Clicks on an item's container are forwarded to the listener with that
 * container view and the item's adapter position.
 */
package com.quavitix.lib.photos.editor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavitix.lib.photos.editor.R;
import com.quavitix.photos.imageprocs.OperateData;

import java.util.ArrayList;
import java.util.List;

public class OperateAdapter extends RecyclerView.Adapter<OperateAdapter.OperateViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The adapter keeps its own list, so later changes to the caller's list are not shown.
     */
    private List<OperateData> items = new ArrayList<>();
    private OnOperateClickListener listener;

    public OperateAdapter(Context context, List<OperateData> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items.clear();
        items.addAll(data);
    }

    public void setListener(OnOperateClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(OperateViewHolder holder, int position) {
        // Binds directly from the position RecyclerView supplies, so the row's name and icon are
        // refreshed on every bind.
        holder.title.setText(items.get(position).getName());
        holder.icon.setImageResource(items.get(position).getIcon());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public OperateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.editor_adapter_operate_item, parent, false);
        return new OperateViewHolder(view);
    }

    public interface OnOperateClickListener {
        void onOperateClick(View view, int position);
    }

    protected class OperateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView title;
        private ImageView icon;
        private LinearLayout container;

        public OperateViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_operate_icon);
            title = itemView.findViewById(R.id.tv_operate_title);
            container = itemView.findViewById(R.id.ll_adapter_operate);
            // Only the container is registered for clicks, so taps are reported only when they
            // land on it.
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ll_adapter_operate) {
                if (listener != null) {
                    // The position comes from getAdapterPosition, so the listener can receive
                    // RecyclerView.NO_POSITION while the adapter's data is changing.
                    listener.onOperateClick(container, getAdapterPosition());
                }
            }
        }
    }
}
