/*
 * Shows a horizontal strip of crop presets, each with an icon and a label; tapping one sets that
 * preset's aspect ratio on the crop view, which is looked up by id in the host activity. onCreate
 * sizes each item from the display width and builds the fixed preset list. onViewCreated then
 * wires the RecyclerView with a horizontal LinearLayoutManager and an adapter over that same list.
 * The holder reads the tapped preset back from the fragment's list by adapter position, so that
 * list and the one the adapter binds from must stay identical in content and order.
 */
package com.quavitix.photos.imageprocs.crop;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavitix.lib.photos.imageprocs.R;

import java.util.ArrayList;
import java.util.List;

public class CropPresetFragment extends Fragment {

    private RecyclerView presetList;

    private List<CropPreset> presets;
    private int itemWidth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // A fifth of the screen width, so about five items fit across; for example, a
        // 1080-pixel-wide display gives 216-pixel items. Integer division drops any remainder.
        itemWidth = metrics.widthPixels / 5;

        presets = new ArrayList<>();
        // Each preset's kind is the ratio a click sets on the crop view. The order of the adds
        // below is the order shown in the strip.
        final CropPreset cropOrigin = new CropPreset(CropRatio.Free, R.string.imgprocs_cropOrigin, R.drawable.ic_crop_origin);
        // Origin and Free both carry CropRatio.Free, so tapping either sets the same ratio; they
        // differ only in label and icon. Arguments are kind, label, icon in that order.
        final CropPreset cropFree = new CropPreset(CropRatio.Free, R.string.imgprocs_cropFree, R.drawable.ic_crop_free);
        final CropPreset cropDin = new CropPreset(CropRatio.RatioDin, R.string.imgprocs_cropDin, R.drawable.ic_crop_din);
        final CropPreset cropSquare = new CropPreset(CropRatio.Ratio11, R.string.imgprocs_cropSquare, R.drawable.ic_crop_square);
        final CropPreset cropLandscape = new CropPreset(CropRatio.Ratio43, R.string.imgprocs_cropLandscape, R.drawable.ic_crop_landscape);
        final CropPreset crop32 = new CropPreset(CropRatio.Ratio32, R.string.imgprocs_crop32, R.drawable.ic_crop32);
        final CropPreset crop54 = new CropPreset(CropRatio.Ratio54, R.string.imgprocs_crop54, R.drawable.ic_crop54);
        final CropPreset crop75 = new CropPreset(CropRatio.Ratio75, R.string.imgprocs_crop75, R.drawable.ic_crop75);
        final CropPreset crop169 = new CropPreset(CropRatio.Ratio169, R.string.imgprocs_crop169, R.drawable.ic_crop169);

        presets.add(cropOrigin);
        presets.add(cropFree);
        presets.add(cropDin);
        presets.add(cropSquare);
        presets.add(cropLandscape);
        presets.add(crop32);
        presets.add(crop54);
        presets.add(crop75);
        presets.add(crop169);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.imgprocs_fragment_crop_preset, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreate, so presets and itemWidth are already set when the adapter is built
        // below.
        presetList = (RecyclerView) view.findViewById(R.id.imgprocs_cropPresetRecyclerView);

        final LinearLayoutManager llm = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        presetList.setLayoutManager(llm);

        // The adapter receives the same list object that the holders index by position on click.
        final PresetAdapter adapter = new PresetAdapter(getContext(), presets);
        presetList.setAdapter(adapter);
    }

    /**
     * Binds one preset item and handles its tap. It is an inner class so it can reach the
     * fragment's presets list and host activity.
     */
    private class PresetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView labelView;
        private ImageView iconView;

        public PresetViewHolder(View itemView) {
            super(itemView);

            labelView = (TextView) itemView.findViewById(R.id.imgprocs_cropPresetItemText);
            iconView = (ImageView) itemView.findViewById(R.id.imgprocs_cropPresetItemIcon);

            // The whole item view is the click target, not just the icon or label.
            itemView.setOnClickListener(this);
        }

        private void bind(CropPreset preset) {
            labelView.setText(preset.labelRes);
            iconView.setImageResource(preset.iconRes);
        }

        /**
         * Maps the tapped item to its preset through its current adapter position and passes that
         * preset's ratio to setRatio on the crop view. The crop view is looked up in the activity
         * on each tap rather than held by the fragment.
         */
        @Override
        public void onClick(View view) {
            ((CropView) getActivity().findViewById(R.id.imgprocs_cropView)).setRatio(presets.get(getAdapterPosition()).kind);
        }
    }

    /**
     * Adapter over a preset list that is not changed after construction, so no change
     * notifications are ever sent.
     */
    private class PresetAdapter extends RecyclerView.Adapter<PresetViewHolder> {

        private final LayoutInflater inflater;
        private final List<CropPreset> presets;

        public PresetAdapter(Context context, List<CropPreset> presets) {
            this.inflater = LayoutInflater.from(context);
            this.presets = presets;
        }

        @Override
        public void onBindViewHolder(PresetViewHolder presetViewHolder, int position) {
            presetViewHolder.bind(presets.get(position));
        }

        @Override
        public int getItemCount() {
            // A null list shows an empty strip instead of failing.
            return presets != null ? presets.size() : 0;
        }

        @Override
        public PresetViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            final View itemView = inflater.inflate(R.layout.imgprocs_item_crop_preset, viewGroup, false);
            // Inflating with a parent and attachToRoot false gives the view layout params from
            // that parent, so they are non-null here; overriding the width makes every item
            // exactly itemWidth pixels.
            itemView.getLayoutParams().width = itemWidth;
            return new PresetViewHolder(itemView);
        }
    }

    /**
     * Immutable pairing of a crop ratio with the string and drawable resource ids used for the
     * preset's label and icon.
     */
    private final class CropPreset {

        private final CropRatio kind;
        private final int iconRes;
        private final int labelRes;

        public CropPreset(CropRatio kind, int labelRes, int iconRes) {
            this.kind = kind;
            this.iconRes = iconRes;
            this.labelRes = labelRes;
        }
    }
}
