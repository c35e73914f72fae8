/*
 * Adapter for a list of image filters in which each item shows a filter label and icon and is one
 * fifth of the screen wide. A click resolves the holder's current adapter position and passes the
 * matching FilterInfo to the registered FilterSelectListener, if one is set.
 */
package com.quavitix.lib.photos.editor.fragments;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavitix.lib.photos.editor.R;
import com.quavitix.photos.imagefilters.ImageFilter;

import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

    private final List<ImageFilter.FilterInfo> filters;
    private LayoutInflater inflater;
    private int itemWidth;
    private FilterSelectListener listener;

    public FilterAdapter(Context context, List<ImageFilter.FilterInfo> filters) {
        this.filters = filters;
        inflater = LayoutInflater.from(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // The width is taken once from the default display, so five items span the screen, e.g.
        // 1080 px gives 216 px per item, with the remainder dropped by integer division.
        itemWidth = metrics.widthPixels / 5;
    }

    public void setListener(FilterSelectListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public FilterAdapter.FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.editor_category_item, parent, false);
        // Overrides the inflated layout width so every item gets the computed width whatever the
        // layout file says.
        view.getLayoutParams().width = itemWidth;
        return new FilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FilterViewHolder holder, int position) {
        holder.bind(filters.get(position));
    }

    /**
     * Looks up the filter before checking the listener, so an out-of-range position throws even
     * without a listener.
     */
    public void notifyFilterSelected(int position) {
        ImageFilter.FilterInfo info = filters.get(position);
        if (listener != null) {
            listener.onFilterSelected(info);
        }
    }

    @Override
    public int getItemCount() {
        // A null filter list is treated as empty rather than failing.
        if (filters != null) {
            return filters.size();
        }

        return 0;
    }


    class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView titleView;
        private ImageView iconView;

        public FilterViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.editor_categoryItemText);
            iconView = itemView.findViewById(R.id.editor_categoryItemIcon);
            itemView.setOnClickListener(this);
        }

        private void bind(ImageFilter.FilterInfo info) {
            titleView.setText(info.getLabel());
            iconView.setImageResource(info.getIconResId());
        }

        @Override
        public void onClick(View v) {
            // Uses the live adapter position rather than the bound one. NO_POSITION, returned
            // while the item is being removed or the layout is pending, is ignored.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                notifyFilterSelected(position);
            }
        }
    }

    public interface FilterSelectListener {
        void onFilterSelected(ImageFilter.FilterInfo info);
    }
}
