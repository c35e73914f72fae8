/*
 * Shows the registered Fx filters in a horizontal list and previews the tapped one on the host's
 * images. A tap runs selectFilter, which builds filter requests from the data source and hands
 * them to the EditorHost, then highlights the row. OK commits the source images with setImages.
 * Cancel restores them with setSelectedImages. Both set applied, so onDestroyView restores the
 * images only when the panel closes without either button.
 */
package com.quavitix.lib.photos.editor.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavitix.lib.photos.editor.R;
import com.quavitix.lib.photos.editor.controls.EditorDataSource;
import com.quavitix.lib.photos.editor.controls.EditorHost;
import com.quavitix.photos.imagefilters.FilterRegistry;
import com.quavitix.photos.imagefilters.ImageFilter;
import com.quavitix.photos.imagefilters.ImageFilterFx;
import com.quavitix.photos.imageprocs.ProcessRequest;
import com.quavitix.photos.imageprocs.editing.EditImage;

import java.util.Collections;
import java.util.List;

public class FxFragment extends Fragment implements View.OnClickListener {
    private List<ImageFilter.FilterInfo> filters;
    private FxAdapter adapter;
    private RecyclerView recyclerView;
    private ImageButton cancelButton;
    private ImageButton okButton;
    private EditorHost editor;

    /**
     * Last filter chosen. Tapping the same FilterInfo object again does not rebuild the preview.
     */
    private ImageFilter.FilterInfo selectedFilter = null;
    /**
     * Set by OK and Cancel so that onDestroyView skips its restore step.
     */
    private boolean applied = false;

    /**
     * Needs onViewCreated to have filled filters, since the position indexes that list. With no
     * EditorHost, the selection is not even recorded.
     */
    public void selectFilter(int position) {
        ImageFilter.FilterInfo filter = filters.get(position);
        if (editor != null) {
            if (selectedFilter == null || selectedFilter != filter) {
                selectedFilter = filter;
                // A filter whose parameter is named "ORIGIN" is the no-filter entry. It shows the
                // data source's images unchanged instead of building a request.
                if (selectedFilter.getParameter().getName().equals("ORIGIN")) {
                    EditorDataSource dataSource = editor.getDataSource();
                    if (dataSource != null) {
                        List<EditImage> imageItems = dataSource.getImageItems();
                        editor.setSelectedImages(imageItems);
                    }
                } else {
                    EditorDataSource dataSource = editor.getDataSource();
                    if (dataSource != null) {
                        // Asks for requests for one ImageFilterFx with this filter's parameter,
                        // passing false as the second argument. The host may return one request
                        // per image.
                        List<ProcessRequest> items = dataSource.createFilterItems(
                                Collections.singletonList(
                                        new Pair<>(ImageFilterFx.class,
                                                filter.getParameter())), false);
                        // One request is applied directly and several are passed together. An
                        // empty result leaves the preview as it was.
                        if (items.size() == 1) {
                            editor.applyOperation(items.get(0));
                        } else if (items.size() > 1) {
                            editor.setFilters(items);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // OK hands the data source's current images to setImages, while Cancel hands them to
        // setSelectedImages.
        if (id == R.id.editor_fxOk) {
            applied = true;
            if (editor == null) {
                return;
            }
            EditorDataSource dataSource = editor.getDataSource();
            if (dataSource != null) {
                List<EditImage> imageItems = dataSource.getImageItems();
                editor.setImages(imageItems);
            }
        } else if (id == R.id.editor_fxCancel) {
            applied = true;
            if (editor == null) {
                return;
            }
            EditorDataSource dataSource = editor.getDataSource();
            if (dataSource != null) {
                List<EditImage> imageItems = dataSource.getImageItems();
                editor.setSelectedImages(imageItems);
            }
        } else {
            // Other view ids return here, so showFragment is reached only for the two buttons and
            // only with a host.
            return;
        }
        editor.showFragment(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentActivity activity = getActivity();
        if (activity instanceof EditorHost) {
            editor = (EditorHost) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.editor_fragment_fx, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Leaving without OK or Cancel reverts the preview to the data source's images, the same
        // path as Cancel.
        if (!applied) {
            if (editor == null) {
                return;
            }
            EditorDataSource dataSource = editor.getDataSource();
            if (dataSource != null) {
                List<EditImage> imageItems = dataSource.getImageItems();
                editor.setSelectedImages(imageItems);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        cancelButton = view.findViewById(R.id.editor_fxCancel);
        okButton = view.findViewById(R.id.editor_fxOk);

        recyclerView = view.findViewById(R.id.editor_fxRecyclerView);

        LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(llm);

        // The filter list is loaded here and not in onCreate, so selectFilter can only work once
        // the view exists.
        filters = FilterRegistry.getFilters();
        adapter = new FxAdapter(getContext(), filters);
        recyclerView.setAdapter(adapter);

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    private class FxAdapter extends RecyclerView.Adapter<FxItemHolder> {
        private final LayoutInflater inflater;
        private final List<ImageFilter.FilterInfo> filters;
        private int itemWidth;
        /**
         * Row drawn in the highlight color. It is separate from the fragment's selectedFilter and
         * only changes through selectPosition.
         */
        private int selectedPosition = -1;

        public FxAdapter(Context context, List<ImageFilter.FilterInfo> filters) {
            inflater = LayoutInflater.from(context);
            this.filters = filters;

            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            // Six tiles per screen width, for example 1080 / 6 = 180 px, which onCreateViewHolder
            // forces on each tile.
            itemWidth = displayMetrics.widthPixels / 6;
        }

        @Override
        public void onBindViewHolder(FxItemHolder holder, int position) {
            holder.bind(filters.get(position));

            if (position == selectedPosition)
                holder.titleView.setTextColor(getResources().getColor(R.color.editor_colorDefaultText));
            else
                holder.titleView.setTextColor(getResources().getColor(R.color.editor_colorCategoryText));
        }

        /**
         * Redraws every row, because the previously highlighted position is not kept.
         */
        public void selectPosition(int position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return filters != null ? filters.size() : 0;
        }

        @Override
        public FxItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View root = inflater.inflate(R.layout.editor_category_item, parent, false);
            ViewGroup.LayoutParams params = root.getLayoutParams();
            params.width = itemWidth;
            return new FxItemHolder(root);
        }

    }

    class FxItemHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        private ImageView iconView;
        private TextView titleView;

        public FxItemHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.editor_categoryItemText);
            iconView = itemView.findViewById(R.id.editor_categoryItemIcon);

            itemView.setOnClickListener(this);
        }

        private void bind(ImageFilter.FilterInfo filter) {
            titleView.setText(filter.getTitle());
            iconView.setImageResource(filter.getIcon());
        }

        @Override
        public void onClick(View v) {
            int adapterPosition = getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION)
                return;

            // The filter is applied before the row is highlighted. A stale position returns
            // earlier without doing either.
            selectFilter(adapterPosition);
            if (adapter != null) {
                adapter.selectPosition(adapterPosition);
            }
        }
    }
}
