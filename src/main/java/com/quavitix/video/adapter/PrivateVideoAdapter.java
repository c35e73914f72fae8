/*
 * Shows private video entries in a RecyclerView as list or grid rows, with a multi-select mode. An
 * AsyncListDiffer holds the current list. submitList hands it a new list, and getItem,
 * getItemCount and both bind methods read from its current list. Selection is kept twice: as
 * per-position flags in checkedStates and as chosen entities in selectedItems.
 * setSelectionMode(true) must run before toggleSelection or setAllChecked will do anything. Binds
 * share one formatter and one calendar, and read the selection flag and lastPlayId, which is
 * loaded once from preferences. Taps on a row or its more button go back through
 * PrivateItemListener with the row's layout position.
 */
package com.quavitix.video.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.SparseBooleanArray;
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
import com.quavitix.video.mediadiscoverer.data.entity.PrivateVideoEntity;
import com.quavitix.video.mediadiscoverer.data.entity.VideoEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

public class PrivateVideoAdapter extends RecyclerView.Adapter {

    /**
     * Every row gets the same view type, and it depends only on listMode: 0 inflates the list
     * layout and 1 inflates the grid layout.
     */
    final private int VIEW_TYPE_LIST = 0;
    final private int VIEW_TYPE_GRID = 1;

    Context context;

    /**
     * Holds a checked flag per adapter position. setSelectionMode(true) fills it with false for
     * each row, and leaving selection mode empties it; while it is empty, toggleSelection and
     * setAllChecked do nothing.
     */
    private SparseBooleanArray checkedStates;
    /**
     * Formats a duration as a clock reading. The GMT+0 zone makes a millisecond count from time
     * zero read as elapsed time instead of being shifted by the device's offset.
     */
    private SimpleDateFormat durationFormat;
    /**
     * Reused on every bind to turn a duration in milliseconds into a Date for durationFormat.
     */
    private Calendar calendar;
    private boolean selectionMode;
    private PrivateItemListener listener;
    /**
     * Holds the entities chosen in selection mode. It is created by setSelectionMode(true), so it
     * stays null until the first selection session.
     */
    private Set<VideoEntity> selectedItems;
    private boolean listMode;

    /**
     * Id of the last played video, read from the "last_play" preference with 0 as the default. The
     * row whose id matches gets the accent title colour.
     */
    long lastPlayId;
    private AsyncListDiffer<PrivateVideoEntity> differ;

    public PrivateVideoAdapter(Context context) {
        this.context = context;
        this.checkedStates = new SparseBooleanArray();
        this.durationFormat = new SimpleDateFormat("mm:ss", Locale.US);
        this.durationFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        this.calendar = Calendar.getInstance();
        lastPlayId = AppPreferences.getInstance(context).getLong("last_play", 0L);
        // The layout mode comes from the "video_is_list" preference and defaults to list rows when
        // no value is stored.
        listMode = AppPreferences.getInstance(context).getBoolean("video_is_list", true);
        // The differ is given this adapter, so its diff results arrive as row notifications on
        // this adapter.
        this.differ = new AsyncListDiffer<>(this, new PrivateVideoDiffCallback(this));
    }

    public void setListener(PrivateItemListener l) {
        this.listener = l;
    }

    /**
     * The differ compares the new list with the current one off the main thread, then updates
     * rows. Until that finishes, getCurrentList and getItemCount still report the old list.
     * checkedStates is keyed by position and is not changed here.
     */
    public void submitList(List<PrivateVideoEntity> list) {
        differ.submitList(list);
    }

    public void setAllChecked(boolean checked) {
        // Does nothing outside selection mode, or when no flags were created, for example when
        // selection mode began on an empty list.
        if (!selectionMode || checkedStates.size() == 0) {
            return;
        }
        // Rewrites keys 0 to size-1, which are exactly the positions setSelectionMode(true)
        // filled.
        for (int i = 0; i < checkedStates.size(); i++) {
            checkedStates.put(i, checked);
        }
        if (checked) {
            // Adds every current entity. The set skips entries equal to ones it already holds, so
            // repeating select-all leaves it unchanged.
            selectedItems.addAll(differ.getCurrentList());
        } else {
            selectedItems.clear();
        }
        // Rebinds all rows so their checkboxes and shadows show the new state.
        notifyItemRangeChanged(0, getItemCount());
    }

    public void setSelectionMode(boolean b) {
        selectionMode = b;
        if (b) {
            // An existing set is reused but emptied, so each selection session starts with nothing
            // chosen.
            if (selectedItems == null) {
                selectedItems = new HashSet<>();
            } else {
                selectedItems.clear();
            }
            // Writes one false flag per current row; with 3 rows the keys are 0, 1 and 2.
            for (int i = 0; i < differ.getCurrentList().size(); i++) {
                checkedStates.put(i, false);
            }
        } else {
            // Leaving selection mode drops all flags, which turns toggleSelection and
            // setAllChecked into no-ops until selection starts again.
            checkedStates.clear();
            if (selectedItems != null) selectedItems.clear();
        }
        // Rebinds every row so the checkbox shadow, more button, new badge and progress bar follow
        // the new mode.
        notifyItemRangeChanged(0, getItemCount());
    }

    public List<PrivateVideoEntity> getCurrentList() {
        return differ.getCurrentList();
    }

    public void setListMode(boolean listMode) {
        this.listMode = listMode;
        // Every position reports the same view type, so after this range change the rows are bound
        // again with the view type for the new mode.
        notifyItemRangeChanged(0, getItemCount());
    }

    public List<VideoEntity> getSelectedItems() {
        // Returns a copy, so callers can change it without touching the selection. Its order
        // follows the HashSet and is not defined. Before any selection session it is empty.
        return selectedItems != null ? new ArrayList<>(selectedItems) : new ArrayList<>();
    }

    public void toggleSelection(int position) {
        if (!selectionMode || checkedStates.size() == 0) {
            return;
        }
        // A position with no stored flag reads as unchecked.
        boolean currentSelection = checkedStates.get(position, false);
        checkedStates.put(position, !currentSelection);
        if (!currentSelection) {
            // The flag and the set change together, so getSelectedItems matches what the
            // checkboxes show.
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
     * Fills every view of the row from the entity at position i. The payload overload falls back
     * to this when it gets no payload or meets an unlisted key.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof PrivateViewHolder) {
            VideoEntity video = getItem(i);
            if (video == null) {
                return;
            }
            // The title of the last played video is drawn in the accent colour; every other title
            // is white.
            if (video.getId() == lastPlayId) {
                ((PrivateViewHolder) viewHolder).titleView.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            } else {
                ((PrivateViewHolder) viewHolder).titleView.setTextColor(Color.WHITE);
            }
            ((PrivateViewHolder) viewHolder).titleView.setText(video.getTitle());
            ((PrivateViewHolder) viewHolder).sizeView.setText(String.format(Locale.US, "%.1f MB", video.getDateAdded() / 1024 / 1024f));
            // Worked example: 3,723,000 ms is longer than one hour, so the pattern becomes
            // HH:mm:ss and shows 01:02:03. 125,000 ms uses mm:ss and shows 02:05.
            calendar.setTimeInMillis(video.getDuration());
            String durationFormatString = video.getDuration() > DateUtils.HOUR_IN_MILLIS ? "HH:mm:ss" : "mm:ss";
            // The pattern is applied on every bind because the shared formatter keeps whatever
            // pattern the previous row set.
            durationFormat.applyPattern(durationFormatString);
            ((PrivateViewHolder) viewHolder).durationView.setText(durationFormat.format(calendar.getTime()));
            ((PrivateViewHolder) viewHolder).moreButton.getDrawable().setColorFilter(ContextCompat.getColor(context, R.color.textColorSecondary), PorterDuff.Mode.SRC_IN);
            ImageLoader.loadThumbnail(video.getThumbnailPath(), ((PrivateViewHolder) viewHolder).coverImage);
            // The bar shows only outside selection mode and only when getWidth() is between 1 and
            // 98. A value of 0, or of 99 and above, hides it. With 45 the bar appears filled to
            // 45.
            if (!selectionMode && video.getWidth() > 0 && video.getWidth() < 99) {
                ((PrivateViewHolder) viewHolder).progressBar.setVisibility(View.VISIBLE);
                ((PrivateViewHolder) viewHolder).progressBar.setProgress(video.getWidth());
            } else {
                ((PrivateViewHolder) viewHolder).progressBar.setVisibility(View.GONE);
            }
            ((PrivateViewHolder) viewHolder).newBadge.setVisibility(AppUtils.isAddedWithinWeek(video) && !selectionMode ? View.VISIBLE : View.GONE);
            ((PrivateViewHolder) viewHolder).moreButton.setVisibility(selectionMode ? View.INVISIBLE : View.VISIBLE);
            ((PrivateViewHolder) viewHolder).shadowLayout.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
            // The checked state is looked up by row index in checkedStates, not by the entity.
            boolean isChecked = checkedStates.get(i, false);
            ((PrivateViewHolder) viewHolder).shadowLayout.setBackgroundColor(isChecked ? 0x33000000 : 0);
            ((PrivateViewHolder) viewHolder).checkBox.setChecked(isChecked);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List list) {
        // With no payload, the whole row is rebound.
        if (list.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        // Payload is a Bundle of changed fields produced by the diff callback
        Bundle partialChangePayload = (Bundle) list.get(0);
        // Only the first payload is read. Each key in it names one changed field, so only the
        // matching views are updated; a Bundle holding the title and duration keys touches two
        // views.
        for (String keyName : partialChangePayload.keySet()) {
            VideoEntity video = getItem(position);
            switch (keyName) {
                case VideoDiffCallback.VIDEO_TITLE: {
                    ((PrivateViewHolder) holder).titleView.setText(video.getTitle());
                    break;
                }
                case VideoDiffCallback.VIDEO_SIZE: {
                    ((PrivateViewHolder) holder).sizeView.setText(String.format(Locale.US, "%.1f MB", video.getDateAdded() / 1024 / 1024f));
                    break;
                }
                case VideoDiffCallback.VIDEO_DURATION: {
                    calendar.setTimeInMillis(video.getDuration());
                    String durationFormatString = video.getDuration() > DateUtils.HOUR_IN_MILLIS ? "HH:mm:ss" : "mm:ss";
                    durationFormat.applyPattern(durationFormatString);
                    ((PrivateViewHolder) holder).durationView.setText(durationFormat.format(calendar.getTime()));
                    break;
                }
                // Besides the bar, this key refreshes the title colour against lastPlayId and the
                // new badge. Unlike the full bind, the bar here shows for any positive value.
                case VideoDiffCallback.VIDEO_PROGRESS: {
                    if (video.getId() == lastPlayId) {
                        ((PrivateViewHolder) holder).titleView.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                    } else {
                        ((PrivateViewHolder) holder).titleView.setTextColor(Color.WHITE);
                    }
                    ((PrivateViewHolder) holder).newBadge.setVisibility(AppUtils.isAddedWithinWeek(video) && !selectionMode ? View.VISIBLE : View.GONE);
                    if (video.getWidth() > 0) {
                        ((PrivateViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
                        ((PrivateViewHolder) holder).progressBar.setProgress(video.getWidth());
                    } else {
                        ((PrivateViewHolder) holder).progressBar.setVisibility(View.GONE);
                    }
                    break;
                }
                case VideoDiffCallback.VIDEO_THUMBNAIL: {
                    ImageLoader.loadThumbnail(video.getThumbnailPath(), ((PrivateViewHolder) holder).coverImage);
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
        // Type 0 selects the list layout; any other type selects the grid layout.
        if (i == VIEW_TYPE_LIST) {
            v = LayoutInflater.from(context).inflate(R.layout.item_private_video_list, viewGroup, false);
        } else {
            v = LayoutInflater.from(context).inflate(R.layout.item_private_video_grid, viewGroup, false);
        }
        return new PrivateViewHolder(v);
    }

    /**
     * Callbacks for row taps. pos is the layout position at tap time. The return value of
     * onItemLongClick tells the view whether the long press was consumed.
     */
    public interface PrivateItemListener {
        void onMoreClick(View v, int pos);

        void onItemClick(View v, int pos);

        boolean onItemLongClick(View v, int pos);
    }

    /**
     * Looks up the row's child views once so binds can reuse them, and routes taps on the row and
     * on the more button to the adapter's listener.
     */
    class PrivateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        AppCompatImageView coverImage;
        AppCompatImageView moreButton;
        AppCompatImageView newBadge;
        TextView titleView;
        TextView durationView;
        TextView sizeView;
        ProgressBar progressBar;
        RelativeLayout shadowLayout;
        AppCompatCheckBox checkBox;

        PrivateViewHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.iv_cover);
            moreButton = itemView.findViewById(R.id.iv_more);
            newBadge = itemView.findViewById(R.id.iv_new);
            titleView = itemView.findViewById(R.id.tv_title);
            durationView = itemView.findViewById(R.id.tv_duration);
            sizeView = itemView.findViewById(R.id.tv_size);
            progressBar = itemView.findViewById(R.id.pb_play);
            shadowLayout = itemView.findViewById(R.id.rl_shadow);
            checkBox = itemView.findViewById(R.id.cb_select);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            // The more button shares the row's click handler, and onClick tells the two apart by
            // view id.
            moreButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored while no listener is set.
            if (listener != null) {
                if (v.getId() == R.id.iv_more) {
                    // getLayoutPosition reports where the row is drawn, which can differ from its
                    // adapter position while updates are pending.
                    listener.onMoreClick(v, getLayoutPosition());
                } else {
                    listener.onItemClick(v, getLayoutPosition());
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Without a listener the long press is not consumed, so false is returned.
            return listener != null && listener.onItemLongClick(v, getLayoutPosition());
        }
    }

}
