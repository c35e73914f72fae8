/*
 * Displays folders, each with its videos, in a RecyclerView whose rows come from an
 * AsyncListDiffer driven by FolderDiffCallback, so submitList rebinds only the rows the callback
 * reports as changed and partial updates arrive as Bundle payloads. One listMode flag picks a list
 * or grid row layout for every row. Selection mode keeps two records of the same choice in step: a
 * position-keyed map of checked flags that drives each checkbox and overlay, and a set of chosen
 * folder objects that getSelectedFolders copies out. toggleSelection and selectAll do nothing
 * until setSelectionMode(true) has filled that map. Row taps, more-button taps and long presses go
 * to one OnFolderClickListener.
 */
package com.quavitix.video.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.RecyclerView;

import com.quavitix.video.R;
import com.quavitix.video.mediadiscoverer.data.entity.FolderWithVideoEntity;
import com.quavitix.video.mediadiscoverer.data.entity.VideoEntity;
import com.quavitix.video.util.AppUtils;
import com.quavitix.video.util.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import androidx.collection.LongSparseArray;

public class FolderAdapter extends RecyclerView.Adapter {

    /**
     * Values returned by getItemViewType and matched in onCreateViewHolder to choose the row
     * layout.
     */
    private final int listViewType = 0;
    private final int gridViewType = 1;

    private AsyncListDiffer<FolderWithVideoEntity> differ;

    private Context context;

    private boolean listMode;
    private boolean selectionMode;

    /**
     * Holds a checked flag for each adapter position. Every row is set to false when selection
     * mode starts, and the map is emptied when it ends; a position with no entry reads as
     * unchecked.
     */
    private LongSparseArray<Boolean> selectedStates;
    /**
     * Created on the first setSelectionMode(true) and reused after that. It is null before then;
     * the writers rely on first checking that selectedStates is non-empty, and that map only gets
     * entries from the call that creates the set.
     */
    private Set<FolderWithVideoEntity> selectedFolders;

    private OnFolderClickListener folderClickListener;

    /**
     * Time of the last accepted row tap, shared by every holder of this adapter, so the 300 ms
     * window spans all rows rather than one.
     */
    private long lastClickTime = 0;

    /**
     * Folder item click event callback
     */
    public interface OnFolderClickListener {

        /**
         * Called when the more button of an item is clicked
         */
        void onMoreClick(View view, int position);

        /**
         * Called when an item is clicked
         */
        void onItemClick(View view, int position);

        /**
         * Called when an item is long-clicked
         */
        boolean onItemLongClick(View view, int position);
    }

    public FolderAdapter(Context context, boolean listMode) {
        this.context = context;
        selectedStates = new LongSparseArray<>();
        this.listMode = listMode;
        // The differ sends its updates to this adapter and holds the current list that getItem and
        // getItemCount read.
        differ = new AsyncListDiffer<>(this, new FolderDiffCallback(this));
    }

    public void setOnFolderClickListener(OnFolderClickListener folderClickListener) {
        this.folderClickListener = folderClickListener;
    }

    /**
     * The diff is computed off the main thread, so getCurrentList, and with it getItemCount and
     * getItem, shows the new list only once the differ applies it.
     */
    public void submitList(List<FolderWithVideoEntity> list) {
        differ.submitList(list);
    }


    public void selectAll(boolean select) {
        // Returns when selection mode is off or was entered on an empty list, since no checked
        // flags exist then.
        if (!selectionMode || selectedStates.size() == 0) {
            return;
        }

        // Marks every current position. Selecting adds each folder to the set, which ignores
        // folders already chosen. With three folders, selectAll(true) leaves flags 0, 1 and 2 true
        // and the set holding all three.
        for (int i = 0; i < differ.getCurrentList().size(); i++) {
            selectedStates.put(i, select);
            if (select) {
                selectedFolders.add(differ.getCurrentList().get(i));
            }
        }

        // Deselecting sets every flag false in the loop above and empties the set here.
        if (!select) {
            selectedFolders.clear();
        }

        notifyItemRangeChanged(0, getItemCount());

    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        // Entering selection mode starts with nothing chosen: the set is emptied and every current
        // position gets an explicit false. When the list has rows, this also makes the map
        // non-empty for toggleSelection and selectAll.
        if (selectionMode) {
            if (selectedFolders == null) {
                selectedFolders = new HashSet<>();
            } else {
                selectedFolders.clear();
            }

            for (int i = 0; i < differ.getCurrentList().size(); i++) {
                selectedStates.put(i, false);
            }
        } else {
            // Leaving clears both records. The null check covers leaving before the set was ever
            // created.
            if (selectedFolders != null) {
                selectedFolders.clear();
            }
            if (selectedStates != null) {
                selectedStates.clear();
            }
        }
        // A full rebind shows or hides the overlay, the more button and the new badge on every
        // row.
        notifyItemRangeChanged(0, getItemCount());
    }

    public List<FolderWithVideoEntity> getSelectedFolders() {
        if (selectedFolders != null) {
            // Returns a new list, so callers can change it without touching the selection. Its
            // order follows the hash set, not the rows.
            return new ArrayList<>(selectedFolders);
        }
        return new ArrayList<>();
    }

    /**
     * Set the view mode of the list
     */
    public void setListMode(boolean listMode) {
        this.listMode = listMode;
        // getItemViewType now reports the other type for every row, and the range change makes
        // RecyclerView rebind each row with a holder inflated from the matching layout.
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * Toggles the selection state of the item at the given position
     */
    public void toggleSelection(int position) {
        if (!selectionMode || selectedStates.size() == 0) {
            return;
        }

        // A missing position reads as unchecked. Flipping false to true adds the folder, and true
        // to false removes it; for example, position 2 unchecked becomes checked and its folder
        // joins the set.
        boolean value = selectedStates.get(position, false);
        selectedStates.put(position, !value);

        if (!value) {
            selectedFolders.add(getItem(position));
        } else {
            selectedFolders.remove(getItem(position));
        }

        notifyItemChanged(position);
    }

    public FolderWithVideoEntity getItem(int position) {
        return differ.getCurrentList().get(position);
    }

    @Override
    public int getItemCount() {
        return differ.getCurrentList().size();
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one type, so switching modes changes every row at once.
        return listMode ? listViewType : gridViewType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FolderViewHolder) {
            FolderWithVideoEntity folder = getItem(position);
            if (folder == null) {
                return;
            }
            FolderViewHolder folderViewHolder = (FolderViewHolder) holder;
            folderViewHolder.titleText.setText(folder.getFolder().getFolderName());
            int videoNumber = folder.getFolder().getVideoCount();
            folderViewHolder.videoCountText.setText(
                    context.getResources().getQuantityString(R.plurals.video_num, videoNumber, videoNumber));
            folderViewHolder.moreButton.getDrawable().setColorFilter(ContextCompat.getColor(context, R.color.textColorSecondary),
                    PorterDuff.Mode.SRC_IN);
            ImageLoader.loadThumbnail(folder.getFolder().getThumbnail(), folderViewHolder.coverImage);
            // Update the new tag
            for (VideoEntity videoEntity : folder.getVideos()) {
                // The badge shows as soon as one video counts as added within a week while
                // selection mode is off. Each earlier video that does not count hides it, and in
                // selection mode every video hides it.
                if (AppUtils.isAddedWithinWeek(videoEntity) && !selectionMode) {
                    folderViewHolder.newBadge.setVisibility(View.VISIBLE);
                    break;
                }
                folderViewHolder.newBadge.setVisibility(View.GONE);

            }
            // In selection mode the more button keeps its space but is hidden, and the overlay
            // shows the checked state read from selectedStates.
            folderViewHolder.moreButton.setVisibility(selectionMode ? View.INVISIBLE : View.VISIBLE);
            folderViewHolder.selectOverlay.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
            boolean checked = selectedStates.get(position, false);
            // A checked row gets a tinted overlay; an unchecked one gets a transparent background.
            folderViewHolder.selectOverlay.setBackgroundColor(checked ? 0x33212121 : 0);
            folderViewHolder.selectCheckBox.setChecked(checked);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, List payloads) {
        // An empty payload list means a full rebind. Otherwise only the first payload is read, as
        // the Bundle built by FolderDiffCallback, and each key in it refreshes just its own view.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            Bundle bundle = (Bundle) payloads.get(0);
            FolderWithVideoEntity folder = getItem(position);
            for (String key : bundle.keySet()) {
                switch (key) {
                    case "folder_title":
                        ((FolderViewHolder) holder).titleText.setText(folder.getFolder().getFolderName());
                        break;
                    case "folder_thumb":
                        ImageLoader.loadThumbnail(folder.getFolder().getThumbnail(), ((FolderViewHolder) holder).coverImage);
                        break;
                    // Refreshes the count text and recomputes the badge from the folder's videos.
                    case "video_count":
                        int videoNumber = folder.getFolder().getVideoCount();
                        ((FolderViewHolder) holder).videoCountText.setText(
                                context.getResources().getQuantityString(R.plurals.video_num, videoNumber, videoNumber));
                        // Update the new label
                        for (VideoEntity videoEntity : folder.getVideos()) {
                            if (AppUtils.isAddedWithinWeek(videoEntity)) {
                                ((FolderViewHolder) holder).newBadge.setVisibility(View.VISIBLE);
                                break;
                            }
                            ((FolderViewHolder) holder).newBadge.setVisibility(View.GONE);
                        }
                        break;
                    // The callback has already decided whether any video is recent, so the badge
                    // follows its boolean.
                    case "video_change":
                        ((FolderViewHolder) holder).newBadge.setVisibility(
                                bundle.getBoolean("video_change", false) ? View.VISIBLE : View.GONE);
                        break;
                    // Any other key falls back to a full bind of the row.
                    default:
                        onBindViewHolder(holder, position);
                        break;
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        // The view type from getItemViewType picks the list or grid layout, and the holder looks
        // up the same ids in either.
        if (viewType == listViewType) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder_list, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder_grid, parent, false);
        }
        return new FolderViewHolder(itemView);
    }

    class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener {

        TextView titleText;
        TextView videoCountText;
        AppCompatImageView coverImage;
        AppCompatImageView moreButton;
        AppCompatImageView newBadge;
        RelativeLayout selectOverlay;
        AppCompatCheckBox selectCheckBox;

        public FolderViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.iv_cover);
            moreButton = itemView.findViewById(R.id.iv_more);
            newBadge = itemView.findViewById(R.id.iv_new);
            videoCountText = itemView.findViewById(R.id.tv_num);
            titleText = itemView.findViewById(R.id.tv_title);
            selectOverlay = itemView.findViewById(R.id.rl_shadow);
            selectCheckBox = itemView.findViewById(R.id.cb_select);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            // The more button shares this listener, so onClick tells it apart from the row by view
            // id.
            moreButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (folderClickListener != null) {
                // The more button has no debounce. Item clicks inside 300 ms of the last one are
                // dropped.
                // The more button opens the folder's popup (onItemClick); a row tap opens the
                // folder or toggles it in selection mode (onMoreClick), as the handler does.
                if (v.getId() == R.id.iv_more) {
                    folderClickListener.onItemClick(v, getLayoutPosition());
                } else {
                    // For example, a tap at 1,000 ms after one accepted at 800 ms is dropped, even
                    // on another row. A tap at 1,100 ms goes through and becomes the new reference
                    // time.
                    if (System.currentTimeMillis() - lastClickTime < 300) {
                        return;
                    }
                    lastClickTime = System.currentTimeMillis();
                    folderClickListener.onMoreClick(v, getLayoutPosition());
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (folderClickListener != null) {
                // The listener's answer decides whether the long press is consumed. Without a
                // listener the method returns false, leaving the event unconsumed.
                return folderClickListener.onItemLongClick(v, getLayoutPosition());
            }
            return false;
        }
    }
}
