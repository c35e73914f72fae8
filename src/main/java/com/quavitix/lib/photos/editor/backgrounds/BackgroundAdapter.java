/*
 * Shows background items as a scrolling list of thumbnails and reports which one the user taps.
 * The host supplies items through setItems and a listener through setOnItemClickListener. Each row
 * is inflated in onCreateViewHolder, filled in onBindViewHolder by the shared Glide builder, and
 * its clicks travel from the view holder through dispatchClick to the listener.
 */
package com.quavitix.lib.photos.editor.backgrounds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.quavitix.lib.photos.editor.R;

import java.util.List;

public class BackgroundAdapter extends RecyclerView.Adapter
{
    /**
     * One builder serves every row: each bind sets its model and sends the image to that row's
     * ImageView.
     */
    private RequestBuilder glideManager;
    private BackgroundClickListener listener;

    private LayoutInflater inflater;
    private Context context;

    private List<BackgroundItem> items;

    public BackgroundAdapter(Context context, RequestBuilder glideManager)
    {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.glideManager = glideManager;
    }

    /**
     * Looks up the editor_stickerItem view once per inflated row and handles that row's clicks.
     */
    private final class BackgroundViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener
    {
        private ImageView imageView;

        public BackgroundViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.editor_stickerItem);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The adapter position is NO_POSITION while a row is being removed or laid out, and
            // such taps are dropped.
            int pos = getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                dispatchClick(pos);
            }
        }
    }

    /**
     * The position indexes the list given to setItems. Without a listener, the item is never
     * looked up.
     */
    private void dispatchClick(int pos) {
        if (listener != null) {
            BackgroundItem item = items.get(pos);
            listener.onBackgroundSelected(item);
        }
    }

    public void setOnItemClickListener(BackgroundClickListener listener)
    {
        this.listener = listener;
    }

    /**
     * The list is kept by reference and every row is rebound. Passing null makes the count 0.
     */
    public void setItems(List<BackgroundItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        return items != null ? items.size() : 0;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        final BackgroundItem item = items.get(position);
        final RequestBuilder request;
        if (item.getType().equals("vector")) {
            request = this.glideManager;
            request.load(item);
        }
        else {
            request = this.glideManager;
            request.load(item.getIconPath());
        }
        request.into(((BackgroundViewHolder)holder).imageView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View root = inflater.inflate(R.layout.editor_background_list_item, parent, false);
        return new BackgroundViewHolder(root);
    }
}
