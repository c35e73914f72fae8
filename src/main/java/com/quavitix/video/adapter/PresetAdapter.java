/*
 * Lists preset names and marks the one equal to the preset passed to the constructor with the
 * accent background; every other row gets a fixed background color. The selected name is set only
 * in the constructor, so the marked row does not change while the adapter exists. A tap reports
 * the row's adapter position to the listener.
 */
package com.quavitix.video.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavitix.video.R;

import java.util.List;

public class PresetAdapter extends RecyclerView.Adapter<PresetAdapter.PresetViewHolder> {

    private List<String> presets;

    /**
     * Compared with equals against each name, so a null matches no row and every duplicate of the
     * selected name is marked.
     */
    private String selectedPreset;

    private OnPresetClickListener listener;

    public interface OnPresetClickListener {
        /**
         * Called when a preset is clicked
         */
        void onPresetClick(int position);
    }

    public void setOnPresetClickListener(OnPresetClickListener listener) {
        this.listener = listener;
    }

    public PresetAdapter(List<String> presets, String prefPreset) {
        this.presets = presets;
        this.selectedPreset = prefPreset;
    }

    @Override
    public void onBindViewHolder(PresetViewHolder holder, int position) {
        holder.presetView.setText(presets.get(position));
        if (presets.get(position).equals(selectedPreset)) {
            holder.presetView.setBackgroundResource(R.color.colorAccent);
        } else {
            holder.presetView.setBackgroundColor(0x00009FFF);
        }
    }

    @Override
    public int getItemCount() {
        return presets.size();
    }

    @Override
    public PresetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_preset, parent, false);
        return new PresetViewHolder(itemView);
    }

    public class PresetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView presetView;

        public PresetViewHolder(View itemView) {
            super(itemView);
            presetView = itemView.findViewById(R.id.tv_preset);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION while the row is being
                // removed, and that value is passed on unchanged.
                listener.onPresetClick(getAdapterPosition());
            }
        }
    }
}
