/*
 * Loads a palette of hex colour strings from the color.json asset and shows each one as a coloured
 * bar. The selected entry is drawn instead on a separate selector bar. The selection changes in
 * two ways: a click, which also gives the listener the parsed colour int, or setSelectedColor,
 * which maps an ARGB int back onto the palette without calling the listener. Bar heights come from
 * dimension resources and are applied when each view holder is created.
 */
package com.quavitix.lib.photos.editor.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavitix.lib.photos.editor.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
    private List<String> colors;
    private LayoutInflater inflater;
    /**
     * -1 means no colour is selected; any other value is an index into colors.
     */
    private int selectedPosition = -1;
    private int previousSelected;
    private OnColorSelectedListener listener;
    private int itemHeight;
    private int selectedItemHeight;

    public ColorAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        loadColors(context);
    }

    /**
     * Runs from the constructor, so heights and palette are ready before any view holder is
     * created.
     */
    private void loadColors(Context context) {
        Resources res = context.getResources();
        itemHeight = res.getDimensionPixelOffset(R.dimen.editor_defaultColorSelectorItemHeight);
        selectedItemHeight = res.getDimensionPixelOffset(R.dimen.editor_defaultColorSelectorItemSelectedHeight);
        colors = new ArrayList<>();
        AssetManager am = context.getAssets();
        if (am != null) {
            // A failed open or read throws before anything is added, so colors stays empty and the
            // list shows no items.
            try {
                InputStream inputStream = am.open("color.json");
                String colorJson = IOUtils.toString(inputStream, "UTF-8");
                JSONObject object = JSON.parseObject(colorJson);
                if (object != null) {
                    // Keys are looked up as color0, color1, and so on, up to one less than the
                    // number of entries in the object. Missing keys are skipped, so list order
                    // follows the numeric key order, not the order in the file.
                    for (int i = 0; i < object.size(); i++) {
                        String color = object.getString("color" + i);
                        if (color != null) {
                            colors.add(color);
                        }
                    }
                }
            } catch (IOException e) {
                // ignore
            }
        }
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        holder.bind();
    }

    public void setListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }


    public void setSelectedColor(int color) {
        // -1 clears the current selection
        if (color == -1) {
            previousSelected = selectedPosition;
            notifyItemChanged(previousSelected);
            selectedPosition = -1;
            notifyItemChanged(selectedPosition);
        } else {
            // For example 0xFFFF0000 gives "ffff0000", and dropping the first two characters
            // yields "#ff0000". The hex digits are lowercase, and the match below is a
            // case-sensitive substring test.
            String hex = Integer.toHexString(color);
            StringBuilder builder = new StringBuilder(hex);
            // replace the alpha byte with '#'
            builder.replace(0, 2, "#");
            String colorName = builder.toString();
            int size = colors.size();
            for (int i = 0; i < size; i++) {
                // The first palette entry found inside colorName wins. If none matches, the
                // current selection is left unchanged.
                if (colorName.contains(colors.get(i))) {
                    // Re-selecting the same entry skips the redraw.
                    if (selectedPosition != i) {
                        previousSelected = selectedPosition;
                        notifyItemChanged(previousSelected);
                        selectedPosition = i;
                        notifyItemChanged(selectedPosition);
                    }
                    break;
                }
            }
        }
    }

    /**
     * The height is applied only in the ColorViewHolder constructor, so this and
     * setSelectedItemHeight affect only holders created afterwards.
     */
    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public void setSelectedItemHeight(int selectedItemHeight) {
        this.selectedItemHeight = selectedItemHeight;
    }

    /**
     * Sets the index without notifying the adapter, so the caller must trigger a rebind for it to
     * show.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemCount() {
        return colors != null ? colors.size() : 0;
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.editor_adapter_color_item, parent, false);
        return new ColorViewHolder(view);
    }

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView colorView;
        private TextView selectorView;

        public ColorViewHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.editor_adapter_color_text);
            selectorView = itemView.findViewById(R.id.editor_adapter_color_selector_text);
            // Heights are written once per holder. The casts require both text views to sit in a
            // FrameLayout in the item layout.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) colorView.getLayoutParams();
            params.height = itemHeight;
            colorView.setLayoutParams(params);
            params = (FrameLayout.LayoutParams) selectorView.getLayoutParams();
            params.height = selectedItemHeight;
            selectorView.setLayoutParams(params);
            itemView.setOnClickListener(this);
        }

        public void bind() {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                String color = colors.get(position);
                int realColor = Color.parseColor(color);
                // The selected row paints and shows the selector bar. Other rows hide it and paint
                // the normal bar instead.
                if (position == selectedPosition) {
                    selectorView.setBackgroundColor(realColor);
                    selectorView.setVisibility(View.VISIBLE);
                } else {
                    selectorView.setVisibility(View.GONE);
                    colorView.setBackgroundColor(realColor);
                }
            }
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                previousSelected = selectedPosition;
                // Clicking the already selected colour does nothing: no redraw and no listener
                // call.
                if (selectedPosition != position) {
                    selectedPosition = position;
                    notifyItemChanged(selectedPosition);
                    if (previousSelected >= 0) {
                        notifyItemChanged(previousSelected);
                    }
                    if (listener != null) {
                        String hexColor = colors.get(selectedPosition);
                        // The listener receives a full ARGB int. A six-digit string such as
                        // "#ff0000" parses to opaque 0xFFFF0000.
                        int color = Color.parseColor(hexColor);
                        listener.onColorSelected(color);
                    }
                }
            }
        }
    }
}
