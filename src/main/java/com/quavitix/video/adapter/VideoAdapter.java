/*
 * Shows videos in a RecyclerView as list or grid rows and lets the user select several at once. An
 * AsyncListDiffer holds the current list, and VideoDiffCallback compares each submitted list with
 * it. The callback sends per-field Bundles that the three-argument bind applies, and may also
 * refresh rows and reload lastPlayId. Selection lives in two places that are kept in step:
 * position flags in checkedStates and entities in selectedItems, both set up by
 * setSelectionMode(true). Taps go to VideoItemListener with the row's adapter position, and taps
 * on rows that no longer have one are dropped.
 */
package com.quavitix.video.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.RecyclerView;

import com.quavitix.video.R;
import com.quavitix.video.util.AppPreferences;
import com.quavitix.video.util.AppUtils;
import com.quavitix.video.util.ImageLoader;
import com.quavitix.video.mediadiscoverer.data.entity.VideoEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import androidx.collection.LongSparseArray;

public class VideoAdapter extends RecyclerView.Adapter {

    private static final int VIEW_TYPE_LIST = 0;
    private static final int VIEW_TYPE_GRID = 1;

    /**
     * Package-visible so VideoDiffCallback can reach the preference store through it.
     */
    Context context;

    private AsyncListDiffer<VideoEntity> differ;
    /**
     * Holds a checked flag per row position under a long key. setSelectionMode(true) fills it for
     * every row, and leaving selection mode clears it.
     */
    private LongSparseArray<Boolean> checkedStates;
    private SimpleDateFormat durationFormat;
    private Calendar calendar;
    private boolean selectionMode;
    private VideoItemListener listener;
    /**
     * Holds the entities chosen in selection mode. It is created by setSelectionMode(true), so it
     * stays null until the first selection session.
     */
    private Set<VideoEntity> selectedItems;
    private boolean listMode;

    /**
     * Time of the last item tap that was delivered. It is shared by all rows, so the 300 ms window
     * also spans taps on different rows.
     */
    private long lastClickTime = 0;

    /**
     * Package-visible so VideoDiffCallback can reload it. The row whose id matches gets the accent
     * title colour.
     */
    long lastPlayId;

    public VideoAdapter(Context context, boolean listMode) {
        this.context = context;

        this.durationFormat = new SimpleDateFormat("mm:ss", Locale.US);
        // The GMT+0 zone makes a millisecond count from time zero format as elapsed time, without
        // the device's offset added.
        this.durationFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        this.calendar = Calendar.getInstance();
        this.checkedStates = new LongSparseArray<>();
        this.listMode = listMode;
        // The preference store is reached through the application context, and the value is read
        // once here.
        this.lastPlayId = AppPreferences.getInstance(context.getApplicationContext()).getLong("last_play", 0L);

        // The callback holds this adapter, so during diffing it can refresh rows and update
        // lastPlayId.
        this.differ = new AsyncListDiffer<>(this, new VideoDiffCallback(this));
    }

    public void setListener(VideoItemListener l) {
        this.listener = l;
    }

    /**
     * The differ diffs off the main thread. Until it finishes, getCurrentList and getItemCount
     * still report the old list.
     */
    public void submitList(List<VideoEntity> list) {
        differ.submitList(list);
    }

    public void setAllChecked(boolean checked) {
        // Does nothing outside selection mode, or when no flags exist, for example when selection
        // began on an empty list.
        if (!selectionMode || checkedStates.size() == 0) {
            return;
        }
        // Writes a flag for every current row index, so rows added since selection began also get
        // one.
        for (int i = 0; i < getItemCount(); i++) {
            checkedStates.put(i, checked);
        }
        if (checked) {
            // Adds every current entity. Entries equal to ones already held are not added twice.
            selectedItems.addAll(getCurrentList());
        } else {
            selectedItems.clear();
        }
        notifyItemRangeChanged(0, getItemCount());
    }

    public void setSelectionMode(boolean b) {
        selectionMode = b;
        if (b) {
            // An existing set is reused but emptied, so each session starts with nothing chosen.
            if (selectedItems == null) {
                selectedItems = new HashSet<>();
            } else {
                selectedItems.clear();
            }
            // Writes one false flag per current row; with 4 rows the keys are 0 to 3.
            for (int i = 0; i < differ.getCurrentList().size(); i++) {
                checkedStates.put(i, false);
            }
        } else {
            // Clearing the flags also turns toggleSelection and setAllChecked into no-ops until
            // selection starts again.
            checkedStates.clear();
            if (selectedItems != null) selectedItems.clear();
        }
        // Rebinds every row so the shadow, checkbox, more button, badge and progress bar follow
        // the mode.
        notifyItemRangeChanged(0, getItemCount());
    }

    public List<VideoEntity> getCurrentList() {
        return differ.getCurrentList();
    }

    public void setListMode(boolean listMode) {
        // Skips the full rebind when the mode has not changed.
        if (this.listMode == listMode) return;
        this.listMode = listMode;
        // Every position reports the same view type, so rebinding the range lets rows take the
        // type for the new mode.
        notifyItemRangeChanged(0, getItemCount());
    }

    public List<VideoEntity> getSelectedItems() {
        // Returns a copy in undefined HashSet order, or an empty list before any selection
        // session.
        return selectedItems != null ? new ArrayList<>(selectedItems) : new ArrayList<>();
    }

    public void toggleSelection(int position) {
        if (!selectionMode || checkedStates.size() == 0) {
            return;
        }
        // A position with no stored flag reads as unchecked. The flag and the set are flipped
        // together so they stay in step.
        boolean currentSelection = checkedStates.get(position, false);
        checkedStates.put(position, !currentSelection);
        if (!currentSelection) {
            selectedItems.add(getItem(position));
        } else {
            selectedItems.remove(getItem(position));
        }
        notifyItemChanged(position);
    }

    public VideoEntity getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the differ's current list.
        return differ.getCurrentList().get(position);
    }

    @Override
    public int getItemCount() {
        return differ.getCurrentList().size();
    }

    @Override
    public int getItemViewType(int position) {
        return listMode ? VIEW_TYPE_LIST : VIEW_TYPE_GRID;
    }


    /**
     * Fills the whole row. The payload overload falls back to this when it has no payload or meets
     * an unlisted key.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof VideoViewHolder) {

            VideoEntity video = getItem(i);
            // A null entity leaves the row as it was.
            if (video == null) {
                return;
            }
            ((VideoViewHolder) viewHolder).titleView.setTextColor(ContextCompat.getColor(context, lastPlayId == video.getId() ? R.color.colorAccent : R.color.textColorPrimary));
            ((VideoViewHolder) viewHolder).titleView.setText(video.getTitle());
            ((VideoViewHolder) viewHolder).sizeView.setText(String.format(Locale.US, "%.1f MB", video.getDateAdded() / 1024 / 1024f));
            // Worked example: 5,400,000 ms is over an hour, so HH:mm:ss gives 01:30:00. 59,000 ms
            // uses mm:ss and gives 00:59.
            calendar.setTimeInMillis(video.getDuration());
            String durationFormatString = video.getDuration() > DateUtils.HOUR_IN_MILLIS ? "HH:mm:ss" : "mm:ss";
            // The pattern is set on every bind because the shared formatter keeps the previous
            // row's pattern.
            durationFormat.applyPattern(durationFormatString);
            ((VideoViewHolder) viewHolder).durationView.setText(durationFormat.format(calendar.getTime()));
            ImageLoader.loadThumbnail(video.getThumbnailPath(), ((VideoViewHolder) viewHolder).coverImage);
            // The bar shows only outside selection mode and only when getWidth() is 1 to 98. For
            // example, 60 shows the bar at 60, while 0 or 99 hides it.
            if (!selectionMode && video.getWidth() > 0 && video.getWidth() < 99) {
                ((VideoViewHolder) viewHolder).progressBar.setVisibility(View.VISIBLE);
                ((VideoViewHolder) viewHolder).progressBar.setProgress(video.getWidth());
            } else {
                ((VideoViewHolder) viewHolder).progressBar.setVisibility(View.GONE);
            }
            ((VideoViewHolder) viewHolder).newBadge.setVisibility(AppUtils.isAddedWithinWeek(video) && !selectionMode ? View.VISIBLE : View.GONE);
            ((VideoViewHolder) viewHolder).moreButton.setVisibility(selectionMode ? View.INVISIBLE : View.VISIBLE);
            ((VideoViewHolder) viewHolder).shadowLayout.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
            // The checked state is looked up by row index, not by entity.
            boolean isChecked = checkedStates.get(i, false);
            ((VideoViewHolder) viewHolder).shadowLayout.setBackgroundColor(isChecked ? 0x33212121 : 0);
            ((VideoViewHolder) viewHolder).checkBox.setChecked(isChecked);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List list) {
        // With no payload, the whole row is rebound.
        if (list.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        // Payload is a Bundle of changed fields produced by VideoDiffCallback
        Bundle partialChangePayload = (Bundle) list.get(0);
        // Only the first payload is read. Each key updates just the views for that field.
        for (String keyName : partialChangePayload.keySet()) {
            VideoEntity video = getItem(position);
            switch (keyName) {
                case VideoDiffCallback.VIDEO_TITLE: {
                    ((VideoViewHolder) holder).titleView.setText(video.getTitle());
                    break;
                }
                case VideoDiffCallback.VIDEO_SIZE: {
                    ((VideoViewHolder) holder).sizeView.setText(String.format(Locale.US, "%.1f MB", video.getDateAdded() / 1024 / 1024f));
                    break;
                }
                case VideoDiffCallback.VIDEO_DURATION: {
                    calendar.setTimeInMillis(video.getDuration());
                    String durationFormatString = video.getDuration() > DateUtils.HOUR_IN_MILLIS ? "HH:mm:ss" : "mm:ss";
                    durationFormat.applyPattern(durationFormatString);
                    ((VideoViewHolder) holder).durationView.setText(durationFormat.format(calendar.getTime()));
                    break;
                }
                // This key also refreshes the title colour from lastPlayId, which
                // VideoDiffCallback reloads when it sets this key, and the new badge. Here the bar
                // shows for any positive value.
                case VideoDiffCallback.VIDEO_PROGRESS: {
                    ((VideoViewHolder) holder).titleView.setTextColor(ContextCompat.getColor(context, lastPlayId == video.getId() ? R.color.colorAccent : R.color.textColorPrimary));
                    ((VideoViewHolder) holder).newBadge.setVisibility(AppUtils.isAddedWithinWeek(video) && !selectionMode ? View.VISIBLE : View.GONE);
                    if (video.getWidth() > 0) {
                        ((VideoViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
                        ((VideoViewHolder) holder).progressBar.setProgress(video.getWidth());
                    } else {
                        ((VideoViewHolder) holder).progressBar.setVisibility(View.GONE);
                    }
                    break;
                }
                case VideoDiffCallback.VIDEO_THUMBNAIL: {
                    ImageLoader.loadThumbnail(video.getThumbnailPath(), ((VideoViewHolder) holder).coverImage);
                    break;
                }
                // Any key not listed above triggers a full rebind, once for each such key.
                default: {
                    onBindViewHolder(holder, position);
                    break;
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v;
        // Type 0 selects the list layout; any other type selects the grid layout. Inflating from
        // the parent's context applies its theme.
        if (i == VIEW_TYPE_LIST) {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_video_list, viewGroup, false);
        } else {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_video_grid, viewGroup, false);
        }
        return new VideoViewHolder(v);
    }

    /**
     * Callbacks for row taps. pos is the adapter position. The return value of onItemLongClick
     * tells the view whether the long press was consumed.
     */
    public interface VideoItemListener {
        void onMoreClick(View v, int pos);

        void onItemClick(View v, int pos);

        boolean onItemLongClick(View v, int pos);
    }

    /**
     * Looks up the row's child views once for reuse in binds, and routes taps on the row and on
     * the more button to the adapter's listener.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        AppCompatImageView coverImage;
        AppCompatImageView moreButton;
        AppCompatImageView newBadge;
        TextView titleView;
        TextView durationView;
        TextView sizeView;
        ProgressBar progressBar;
        RelativeLayout shadowLayout;
        AppCompatCheckBox checkBox;

        VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.iv_cover);
            newBadge = itemView.findViewById(R.id.iv_new);
            moreButton = itemView.findViewById(R.id.iv_more);
            titleView = itemView.findViewById(R.id.tv_title);
            durationView = itemView.findViewById(R.id.tv_duration);
            sizeView = itemView.findViewById(R.id.tv_size);
            progressBar = itemView.findViewById(R.id.pb_play);
            shadowLayout = itemView.findViewById(R.id.rl_shadow);
            checkBox = itemView.findViewById(R.id.cb_select);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            moreButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                int pos = getAdapterPosition();
                // NO_POSITION means the row no longer maps to an item in the adapter, so the tap
                // is dropped.
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                // Taps on the more button skip the repeat-tap window.
                if (v.getId() == R.id.iv_more) {
                    listener.onMoreClick(v, pos);
                } else {
                    // Ignore repeated item taps within 300 ms
                    long clickTime = System.currentTimeMillis();
                    // Example: a tap at 1,000 ms is delivered. One at 1,200 ms is dropped and
                    // leaves lastClickTime unchanged. One at 1,350 ms is delivered, since 350 is
                    // not under 300.
                    if (clickTime - lastClickTime < 300) {
                        return;
                    }
                    lastClickTime = clickTime;
                    listener.onItemClick(v, pos);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (listener != null) {
                int pos = getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    // A row without an adapter position does not consume the long press.
                    return false;
                }
                return listener.onItemLongClick(v, pos);
            }
            return false;
        }
    }

}
