/*
 * Shows share targets as icons on coloured backgrounds with a text label under each. Every item is
 * a quarter of the screen wide, so four fit across. Tapping an icon passes that row's ShareItem to
 * the listener.
 */
package com.quavitix.lib.photos.editor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavitix.lib.photos.editor.R;
import com.quavitix.lib.photos.editor.fragments.SaveShareFragment;

import java.util.List;

public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ShareViewHolder> {
    private OnShareClickListener listener;
    private List<SaveShareFragment.ShareItem> items;
    private int itemWidth;
    private LayoutInflater inflater;

    public ShareAdapter(Context context, List<SaveShareFragment.ShareItem> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(dm);
        int itemN = 4;
        // Integer division; for example 1080 px gives 270 px per item.
        itemWidth = dm.widthPixels / itemN;
    }

    public void setListener(OnShareClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ShareViewHolder holder, int position) {
        holder.bind();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public ShareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.editor_adapter_share_item, parent, false);
        // The width is set once per created view, not in bind. Inflating against the parent
        // supplies the layout params being edited here.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = itemWidth;
        view.setLayoutParams(lp);
        return new ShareViewHolder(view);
    }

    public interface OnShareClickListener {
        void onShareClick(SaveShareFragment.ShareItem item);
    }

    class ShareViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView icon;
        private TextView label;

        ShareViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.editor_share_item_img);
            label = itemView.findViewById(R.id.editor_share_item_text);
            // Only the icon is clickable; taps on the label are not reported.
            icon.setOnClickListener(this);
        }

        void bind() {
            int pos = getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                SaveShareFragment.ShareItem item = items.get(pos);
                // A null entry is skipped, so a recycled holder keeps whatever it showed before.
                if (item != null) {
                    icon.setImageResource(item.getIconRes());
                    // The hex string must be something Color.parseColor accepts, such as
                    // "#RRGGBB"; otherwise it throws IllegalArgumentException.
                    icon.setBackgroundColor(Color.parseColor(item.getColorHex()));
                    label.setText(item.getNameRes());
                }
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Nothing is reported without a listener or while the row has no adapter position. A
            // null entry in the list is passed on as null.
            if (position != RecyclerView.NO_POSITION && listener != null) {
                SaveShareFragment.ShareItem item = items.get(position);
                listener.onShareClick(item);
            }
        }
    }
}
