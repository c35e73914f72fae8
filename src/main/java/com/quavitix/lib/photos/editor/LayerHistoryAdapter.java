/*
 * Shows a LayerList as a RecyclerView list and keeps the two in step. The adapter registers itself
 * as a listener on the list when it is built, so each add, move, removal or range change in the
 * list becomes the matching notify call. Rows are bound straight from the list. Tapping a row's
 * text asks the list to lay out layers from that row's position.
 */
package com.quavitix.lib.photos.editor;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.quavitix.photos.imageprocs.Layer;
import com.quavitix.photos.imageprocs.LayerList;

@SuppressWarnings("ALL")
public class LayerHistoryAdapter extends RecyclerView.Adapter<LayerHistoryAdapter.HistoryViewHolder> implements LayerList.LayerListener {
    private final LayoutInflater inflater;
    private final Resources resources;

    private final LayerList layers;

    public LayerHistoryAdapter(Context context, LayerList layers) {
        inflater = LayoutInflater.from(context);
        resources = context.getResources();
        this.layers = layers;
        // From here on, the list holds this adapter as a listener.
        this.layers.addListener(this);
    }

    private void selectLayer(final int position) {
        // Selection is done only through layoutLayers with the row's index; the adapter keeps no
        // selection state of its own.
        layers.layoutLayers(position);
    }

    private void onLayerClicked(final int adapterPosition) {
        selectLayer(adapterPosition);
    }

    @Override
    public void onLayerAdded(int index) {
        notifyItemInserted(index);
    }

    @Override
    public void onLayersRangeChanged(int positionStart, int itemCount) {
        notifyItemRangeChanged(positionStart, itemCount);
    }

    @Override
    public void onBindViewHolder(LayerHistoryAdapter.HistoryViewHolder holder, int position) {
        // Positions map one to one to list indices, because getItemCount returns the list's size.
        holder.bind(layers.get(position));
    }

    @Override
    public void onLayerMoved(int fromPosition, int toPosition) {
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onLayerRemoved(int fromPosition, int toPosition) {
        notifyItemRangeRemoved(fromPosition, toPosition);
    }

    @Override
    public int getItemCount() {
        return layers.size();
    }

    @Override
    public LayerHistoryAdapter.HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.editor_layer_history_item, parent, false);
        return new HistoryViewHolder(view);
    }

    public final class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private AppCompatCheckedTextView textView;
        private ImageButton deleteButton;

        public HistoryViewHolder(View view) {
            super(view);

            textView = view.findViewById(R.id.editor_layerHistoryItemText);
            deleteButton = view.findViewById(R.id.editor_layerHistoryItemDelete);
            textView.setOnClickListener(this);
        }

        public void bind(final Layer layer) {
            textView.setText(layer.getPriority());
            // Only the values 0, 8 and 4 change the row; any other value leaves its state as it
            // was. Case 4 sets checked but leaves the selected state alone, so a reused view keeps
            // whatever selection it last had.
            switch (layer.getOrder()) {
                case 0:
                    textView.setSelected(false);
                    textView.setChecked(false);
                    break;
                case 8:
                    textView.setChecked(false);
                    textView.setSelected(true);
                    break;
                case 4:
                    textView.setChecked(true);
                    break;
            }
        }

        /**
         * Flips the delete button between VISIBLE and GONE, so two calls restore its original
         * state.
         */
        public void toggleDeleteButton(final int position) {
            if (deleteButton.getVisibility() == View.VISIBLE) {
                deleteButton.setVisibility(View.GONE);
            } else {
                deleteButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns NO_POSITION while the row is being removed or before a
            // layout pass has placed it, and such clicks are dropped.
            final int adapterPosition = getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            // Only a click on the text view's id leads to a selection.
            if (view.getId() == R.id.editor_layerHistoryItemText) {
                onLayerClicked(adapterPosition);
            }
        }
    }
}
