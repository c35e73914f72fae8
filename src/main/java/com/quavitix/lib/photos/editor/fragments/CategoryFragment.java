/*
 * Builds the editor's bottom strip of tool categories and sends each tap to the host's
 * CategoryCallbacks. onCreate picks the host activity and its controls, then builds the list of
 * items from the edit mode. onViewCreated shows that list in a horizontal RecyclerView. The view
 * holder's click handler calls the matching callback and keeps one shared selectedPosition, which
 * marks which of the toggle tools (layouts, aspect ratio, border) is open. The adapter repaints
 * from that same field.
 */
package com.quavitix.lib.photos.editor.fragments;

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
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavitix.lib.photos.editor.R;
import com.quavitix.lib.photos.editor.controls.CategoryCallbacks;
import com.quavitix.lib.photos.editor.controls.EditorHost;

import java.util.ArrayList;
import java.util.List;

public final class CategoryFragment extends Fragment {
    private RecyclerView recyclerView;
    /**
     * Built once in onCreate and shared with the adapter. It stays empty when the activity is not
     * an EditorHost.
     */
    private List<CategoryItem> items;
    private CategoryAdapter adapter;
    private int itemWidth;
    private EditorHost editor;
    private CategoryCallbacks callback;
    /**
     * Adapter position of the open toggle tool, or -1 when none is open. The view holder reads it
     * to draw the selected state and writes it on each click.
     */
    private int selectedPosition = -1;

    /**
     * Clears the open toggle and redraws every row. It does nothing until onViewCreated has
     * created the adapter. The callbacks are not called, so any tool panel the host opened stays
     * as the host left it.
     */
    public void resetSelection() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            selectedPosition = -1;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentActivity activity = getActivity();
        if (activity instanceof EditorHost) {
            editor = (EditorHost) activity;
            // Left null if the activity is not an EditorHost. Clicks are then ignored, because
            // onClick returns when callback is null.
            callback = editor.getBackgroundControls();
        }

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        // Screen width split into five, for example 1080 / 5 = 216 px.
        itemWidth = displayMetrics.widthPixels / 5;

        items = new ArrayList<>();

        // The first argument is the id that onClick switches on. The second is the title string
        // and the third is the icon.
        CategoryItem categoryLayouts = new CategoryItem(1, R.string.editor_layouts, R.drawable.editor_ic_layouts);
        CategoryItem categoryFrame = new CategoryItem(2, R.string.editor_aspectRatio, R.drawable.editor_ic_aspect_ratio);
        CategoryItem categoryBorder = new CategoryItem(3, R.string.editor_border, R.drawable.editor_ic_border);
        CategoryItem categoryBackground = new CategoryItem(19, R.string.editor_background, R.drawable.editor_ic_background);
        new CategoryItem(4, R.string.raining_photo_editor_a11y_add_look, R.drawable.ic_add_photo);
        CategoryItem categorySticker = new CategoryItem(5, R.string.editor_sticker, R.mipmap.ic_sticker);
        CategoryItem categoryCrop = new CategoryItem(6, R.string.editor_crop, R.mipmap.ic_clip);
        CategoryItem categoryBrush = new CategoryItem(7, R.string.raining_photo_editor_filter_name_brush, R.mipmap.ic_brush);
        CategoryItem categoryText = new CategoryItem(8, R.string.raining_photo_editor_filter_name_text, R.mipmap.ic_text);
        CategoryItem categoryTune = new CategoryItem(9, R.string.editor_tune, R.mipmap.ic_tune);
        CategoryItem categoryCurves = new CategoryItem(16, R.string.raining_photo_editor_curves_name, R.mipmap.ic_curve);
        CategoryItem categoryFx = new CategoryItem(17, R.string.editor_fx, R.mipmap.ic_filter);
        CategoryItem categoryWb = new CategoryItem(18, R.string.editor_wb, R.mipmap.ic_wb);
        // 生成Category信息
        if (editor != null) {
            // Collage gives nine items: layouts, border, background, tune, fx, aspect ratio,
            // sticker, brush and text. Single gives eight: tune, fx, curves, white balance, crop,
            // sticker, brush and text. Any other mode gets only tune, fx, sticker, brush and text.
            if (editor.getEditMode() == EditorHost.EditMode.Collage) {
                items.add(categoryLayouts);
                items.add(categoryBorder);
                items.add(categoryBackground);
            }
            items.add(categoryTune);
            items.add(categoryFx);
            if (editor.getEditMode() == EditorHost.EditMode.Single) {
                items.add(categoryCurves);
                items.add(categoryWb);
                items.add(categoryCrop);
            }
            if (editor.getEditMode() == EditorHost.EditMode.Collage)
                items.add(categoryFrame);
            items.add(categorySticker);
            items.add(categoryBrush);
            items.add(categoryText);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.editor_fragment_category, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.editor_categoryRecyclerView);

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(llm);

        // The adapter holds the same list object that onCreate filled.
        adapter = new CategoryAdapter(getContext(), items);
        recyclerView.setAdapter(adapter);
    }

    /**
     * A row's immutable data: the id used for dispatch and two resource ids.
     */
    private final class CategoryItem {

        private final int id;

        private final int iconRes;

        private final int titleRes;

        public CategoryItem(int id, int titleId, int icon) {
            this.id = id;
            this.iconRes = icon;
            this.titleRes = titleId;
        }
    }

    private class CategoryAdapter extends RecyclerView.Adapter<CategoryViewHolder> {
        private final List<CategoryItem> items;

        private final LayoutInflater inflater;

        public CategoryAdapter(Context context, List<CategoryItem> items) {
            inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            // A null list is shown as empty.
            return items != null ? items.size() : 0;
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View root = inflater.inflate(R.layout.editor_category_item, parent, false);
            return new CategoryViewHolder(root);
        }

    }

    private class CategoryViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        private ImageView iconView;
        private TextView titleView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.editor_categoryItemText);
            iconView = itemView.findViewById(R.id.editor_categoryItemIcon);

            itemView.setOnClickListener(this);
        }

        private void bind(CategoryItem item) {
            titleView.setText(item.titleRes);

            iconView.setImageResource(item.iconRes);

            final int position = getAdapterPosition();
            // The row is marked selected when its position is the open toggle, so the layout's
            // selected state can highlight it.
            itemView.setSelected(selectedPosition == position);
        }

        @Override
        public void onClick(View v) {
            final int position = getAdapterPosition();
            // NO_POSITION happens while the row is being removed or re-laid out. A null callback
            // means the host gave no controls.
            if (position == RecyclerView.NO_POSITION || callback == null)
                return;

            CategoryItem item = items.get(position);
            // The id is always dispatched first, so the tapped tool's callback runs before any
            // toggle bookkeeping below.
            switch (item.id) {
                case 1:
                    callback.layouts();
                    break;
                case 2:
                    callback.aspectRatio();
                    break;
                case 3:
                    callback.border();
                    break;
                case 4:
                    callback.addLook();
                    break;
                case 5:
                    callback.sticker();
                    break;
                case 6:
                    callback.crop();
                    break;
                case 7:
                    callback.brush();
                    break;
                case 8:
                    callback.text();
                    break;
                case 9:
                    callback.tune();
                    break;
                case 16:
                    callback.curves();
                    break;
                case 17:
                    callback.fx();
                    break;
                case 18:
                    callback.whiteBalance();
                    break;
                case 19:
                    callback.background();
                    break;
                default:
                    break;
            }
            // Layouts, aspect ratio and border act as toggles: the open one is closed before another is selected
            boolean isImageAdjust = item.id == 2 || item.id == 3 || item.id == 1;
            CategoryItem selected;
            // With nothing open, a toggle tool becomes the open one. A non-toggle tap then changes
            // nothing more.
            if (isImageAdjust && selectedPosition == -1) {
                selectedPosition = position;
                if (adapter == null)
                    return;

                adapter.notifyItemChanged(position);

            } else {
                if (selectedPosition == -1)
                    return;
                selected = items.get(selectedPosition);
                // Tapping a different item calls the open tool's callback a second time so the
                // host can close it. For example, with layouts open at position 0 and tune tapped
                // at position 3, tune() runs, then layouts() runs, row 0 is redrawn and
                // selectedPosition becomes 3.
                if (item.id != selected.id) {
                    if (selected.id == 2) {
                        callback.aspectRatio();
                    } else if (selected.id == 3) {
                        callback.border();
                    } else if (selected.id == 1) {
                        callback.layouts();
                    }
                }
                int last = selectedPosition;
                selectedPosition = -1;
                if (adapter != null) {
                    adapter.notifyItemChanged(last);
                }
                // Tapping the open tool again leaves nothing selected. Its callback already ran in
                // the switch above.
                if (item.id == selected.id) {
                    return;
                }

                // The tapped item becomes selected here whether or not it is a toggle tool.
                selectedPosition = position;
                if (adapter == null)
                    return;

                adapter.notifyItemChanged(position);
            }

        }
    }
}
