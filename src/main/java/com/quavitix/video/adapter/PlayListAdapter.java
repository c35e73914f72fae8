/*
 * Shows a play list of videos with thumbnail, title and formatted duration, and highlights the row
 * at selectedPosition with a background and accent text. The adapter holds the caller's list by
 * reference and reads it on every count and bind, so changes to that list show only after a
 * matching notify call. Row taps and remove-button taps go to one listener, and remove taps are
 * spaced at least 300 ms apart.
 */
package com.quavitix.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quavitix.video.R;
import com.quavitix.video.mediadiscoverer.data.entity.VideoEntity;
import com.quavitix.video.util.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class PlayListAdapter extends RecyclerView.Adapter<PlayListAdapter.PlayListViewHolder> {

    private Context context;

    /**
     * Starts at 0, so the first row is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition;

    private List<VideoEntity> playList;

    /**
     * The Calendar and the format below are reused by every bind instead of being created per row.
     */
    private Calendar calendar;

    private SimpleDateFormat durationFormat;

    private OnPlayListItemClickListener itemClickListener;

    private long lastClickTime = 0;

    public void setOnItemClickListener(OnPlayListItemClickListener listener) {
        itemClickListener = listener;
    }


    public interface OnPlayListItemClickListener {
        /**
         * 点击项目
         */
        void onItemClick(View view, int position);

        /**
         * 点击移除图标
         */
        void onRemoveClick(View view, int position);
    }

    public PlayListAdapter(Context context, List<VideoEntity> playList) {
        this.context = context;
        calendar = Calendar.getInstance();
        durationFormat = new SimpleDateFormat("mm:ss", Locale.US);
        // Formatting in GMT+0 turns a millisecond duration into clock fields with no zone offset,
        // so 90,000 ms reads 01:30.
        durationFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        this.playList = playList;
    }

    @Override
    public void onBindViewHolder(@NonNull PlayListViewHolder holder, int position) {
        VideoEntity video = playList.get(position);

        holder.itemLayout.setBackgroundColor(ContextCompat.getColor(context,
                selectedPosition == position ? R.color.colorPlayListBackground : android.R.color.transparent));
        holder.titleView.setTextColor(
                selectedPosition == position ? ContextCompat.getColor(context, R.color.colorAccent) : 0xFFFFFFFF);
        holder.titleView.setText(video.getTitle());
        holder.durationView.setTextColor(
                selectedPosition == position ? ContextCompat.getColor(context, R.color.colorAccent) : 0xFFFFFFFF);

        calendar.setTimeInMillis(video.getDuration());
        // Durations over one hour switch to an hour pattern: 3,725,000 ms reads 01:02:05, while
        // 125,000 ms reads 02:05.
        durationFormat.applyPattern(video.getDuration() > 3600 * 1000L ? "HH:mm:ss" : "mm:ss");
        holder.durationView.setText(durationFormat.format(calendar.getTime()));

        ImageLoader.loadThumbnail(video.getThumbnail(), holder.thumbView);
    }

    public void setSelectedPosition(int position) {
        // Stores the position and rebinds that row so it picks up the highlight.
        this.selectedPosition = position;
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return playList.size();
    }

    @Override
    public PlayListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_play_list, parent, false);
        return new PlayListViewHolder(itemView);
    }

    class PlayListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ConstraintLayout itemLayout;
        AppCompatImageView thumbView;
        AppCompatImageView removeButton;
        TextView titleView;
        TextView durationView;

        public PlayListViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.cl_playlist_item);
            thumbView = itemView.findViewById(R.id.iv_thumb);
            removeButton = itemView.findViewById(R.id.iv_remove);
            titleView = itemView.findViewById(R.id.tv_title);
            durationView = itemView.findViewById(R.id.tv_duration);
            itemView.setOnClickListener(this);
            removeButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                if (v.getId() == R.id.iv_remove) {
                    // Remove taps within 300 ms of the last accepted one are dropped. That time is
                    // shared by all rows, and row taps are not spaced at all.
                    if (System.currentTimeMillis() - lastClickTime < 300) {
                        return;
                    }
                    lastClickTime = System.currentTimeMillis();
                    itemClickListener.onRemoveClick(v, getLayoutPosition());
                } else {
                    itemClickListener.onItemClick(v, getLayoutPosition());
                }
            }
        }
    }
}
