/*
 * Lists selectable fonts: row 0 is the system default and each later row uses a font file path
 * read from font/font.json in the assets. Each row shows a label string from fontLabels, drawn in
 * its own typeface. A click passes that row's path, or "default" for row 0, to the listener.
 * Labels and font names are matched only by index, and the row count comes from the labels.
 */
package com.quavitix.lib.photos.editor.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavitix.lib.photos.editor.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {
    private LayoutInflater inflater;
    private AssetManager assets;
    private List<String> fontNames;
    /**
     * The label at index i names the font at fontNames index i. Its ten entries fix the number of
     * rows.
     */
    private int[] fontLabels = new int[]{R.string.editor_text_font_normal,
            R.string.editor_text_font_poiretone,
            R.string.editor_text_font_raleway,
            R.string.editor_text_font_rubikmonoone,
            R.string.editor_text_font_handlee,
            R.string.editor_text_font_dancing,
            R.string.editor_text_font_monoton,
            R.string.editor_text_font_limelight,
            R.string.editor_text_font_permanent,
            R.string.editor_text_font_orbitron};
    private OnFontSelectedListener listener;

    public FontAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.assets = context.getAssets();
        loadFonts();
    }

    private void loadFonts() {
        fontNames = new ArrayList<>();
        fontNames.add("default");
        if (assets != null) {
            // Builds "font/font.json" relative to the assets root, since the file separator is '/'
            // on Android.
            String fontJson = "font" + File.separatorChar + "font.json";
            try {
                String json = IOUtils.toString(assets.open(fontJson), "UTF-8");
                JSONObject jsonObject = JSON.parseObject(json);
                if (jsonObject != null) {
                    // entry 0 is the default font, asset keys start at 1
                    for (int i = 1; i < jsonObject.size() + 1; i++) {
                        String font = jsonObject.getString("font" + i);
                        if (font != null) {
                            fontNames.add(font);
                        }
                    }
                }
            } catch (IOException e) {
                // On failure fontNames holds only the "default" entry.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBindViewHolder(FontViewHolder holder, int position) {
        holder.bind();
    }

    public void setListener(OnFontSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The count is the length of fontLabels; fontNames is checked only for null.
        return fontNames != null ? fontLabels.length : 0;
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.editor_adapter_font_item, parent, false);
        return new FontViewHolder(view);
    }

    public interface OnFontSelectedListener {
        void onFontSelected(String font);
    }

    protected class FontViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView fontView;

        public FontViewHolder(View itemView) {
            super(itemView);
            fontView = itemView.findViewById(R.id.editor_adapter_font);
            // Only the text view listens for clicks, not the whole item view.
            fontView.setOnClickListener(this);
        }

        public void bind() {
            int pos = getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                fontView.setText(fontLabels[pos]);
                if (pos != 0) {
                    // The stored name is used as an asset path, and a new Typeface is created on
                    // every bind.
                    Typeface typeface = Typeface.createFromAsset(assets, fontNames.get(pos));
                    fontView.setTypeface(typeface);
                } else {
                    // Row 0 has no asset file, so it uses the platform default typeface.
                    fontView.setTypeface(Typeface.DEFAULT);
                }
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                if (listener != null) {
                    // The listener receives the asset path, or the literal "default" for row 0.
                    listener.onFontSelected(fontNames.get(position));
                }
            }
        }
    }
}
