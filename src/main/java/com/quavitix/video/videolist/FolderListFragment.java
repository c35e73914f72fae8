/*
 * Shows the video folders supplied by an activity-scoped VideoViewModel in a RecyclerView, as a
 * one-column list or a two-column grid, and handles the options menu for search, sorting, layout
 * and switching to the video list. Layout mode and sort order are kept in AppPreferences and read
 * back when the view and the menu are built. A support ActionMode drives multi-selection. From it
 * the user can delete the chosen folders, either outright or into the recycle bin. After a delete,
 * the shared PlaybackManager playlist is adjusted if background or floating playback is running.
 * folderViewModel is only set once observeFolders has run, and the sort, delete and progress paths
 * rely on it.
 */
package com.quavitix.video.videolist;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.quavitix.video.PlayerHelper;
import com.quavitix.video.R;
import com.quavitix.video.adapter.FolderAdapter;
import com.quavitix.video.util.AppPreferences;
import com.quavitix.video.mediadiscoverer.data.db.MediaDatabase;
import com.quavitix.video.mediadiscoverer.data.entity.FolderEntity;
import com.quavitix.video.mediadiscoverer.data.entity.FolderWithVideoEntity;
import com.quavitix.video.mediadiscoverer.data.entity.VideoEntity;
import com.quavitix.video.mediadiscoverer.util.AppExecutors;
import com.quavitix.video.mediadiscoverer.viewmodel.VideoViewModel;
import com.quavitix.video.service.VideoPlayBackgroundService;
import com.quavitix.video.ui.activity.FolderDetailsActivity;
import com.quavitix.video.ui.activity.PrivateVideosActivity;
import com.quavitix.video.ui.activity.VideoPlayActivity;
import com.quavitix.video.ui.widget.FullscreenListener;
import com.quavitix.video.ui.widget.ControlsVisibilityListener;
import com.quavitix.video.ui.widget.SpacingItemDecoration;
import com.quavitix.video.ui.widget.audio.PlaybackManager;
import com.quavitix.video.ui.widget.view.AnimationRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件夹列表
 */
public class FolderListFragment extends Fragment
    implements ActionMode.Callback {

  /**
   * Change animations on its item animator are switched off when selection starts and switched
   * back on 400 ms after the action mode ends.
   */
  AnimationRecyclerView recyclerView;
  private LinearLayout emptyView;

  FolderAdapter folderAdapter;
  /**
   * Set in onCreateActionMode and cleared in onDestroyActionMode, so it is non-null only while
   * selection is active; the delete dialog uses it to end selection.
   */
  ActionMode actionMode;
  /**
   * Holds "field direction", for example "folder_name asc"; it is loaded from "folder_sort" in
   * updateSortMenu and then toggled by setSortOrder.
   */
  private String sortOrder;
  String videoSortOrder;
  /**
   * Scoped to the activity, so other fragments of the same activity get the same instance; it
   * stays null until observeFolders succeeds.
   */
  VideoViewModel folderViewModel;
  /**
   * Guards against starting a second action mode while one is already showing.
   */
  boolean isSelectionMode;
  private boolean changeMenuTitle; // 是否改变菜单

  /**
   * With no arguments bundle at all, changeMenuTitle stays false; with a bundle that lacks the
   * key, it defaults to true.
   */
  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      changeMenuTitle = getArguments().getBoolean("change_menu_title", true);
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_list, container, false);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Without this call, onPrepareOptionsMenu and onOptionsItemSelected are never invoked for this
    // fragment.
    setHasOptionsMenu(true);
    // When "folder_is_list" has never been written, the default comes from the negation of
    // PlayerHelper.isPaused().
    boolean isList = AppPreferences.getInstance(requireActivity().getApplicationContext())
        .getBoolean("folder_is_list", !PlayerHelper.isPaused());
    videoSortOrder = AppPreferences.getInstance(requireActivity().getApplicationContext())
        .getString("video_sort", "date_modified desc");
    recyclerView = view.findViewById(R.id.recycler_view);
    emptyView = view.findViewById(R.id.empty_layout);
    AppCompatImageView emptyImageView = view.findViewById(R.id.iv_empty);
    emptyImageView.setImageResource(R.drawable.ic_no_file);
    recyclerView.setHasFixedSize(true);
    recyclerView.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.recycler_view_default_spacing)));
    // The same isList flag picks the span count (1 for list, 2 for grid), the layout animation and
    // the adapter's item mode, so the three stay consistent.
    GridLayoutManager manager = new GridLayoutManager(requireActivity(), isList ? 1 : 2, LinearLayoutManager.VERTICAL, false);
    recyclerView.setLayoutManager(manager);
    recyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(requireActivity(), isList ? R.anim.layout_animation_list : R.anim.layout_animation_grid));
    folderAdapter = new FolderAdapter(requireActivity(), isList);
    recyclerView.setAdapter(folderAdapter);
    // Registered here so that item clicks reach FolderItemClickHandler, which holds a reference to
    // this fragment.
    folderAdapter.setOnFolderClickListener(adapterListener);

    // observe ViewModel
    observeFolders();
  }

  /**
   * The observer is registered with the activity as its lifecycle owner, so it follows the
   * activity's lifecycle rather than the fragment's view.
   */
  private void observeFolders() {
    if (getActivity() == null) {
      return;
    }

    VideoViewModel.Factory factory = new VideoViewModel.Factory(getActivity().getApplication());
    folderViewModel = ViewModelProviders.of(getActivity(), factory).get(VideoViewModel.class);
    folderViewModel.getFoldersWithVideos().observe(getActivity(), folders -> {
      // A null emission shows the empty view but leaves the adapter's previous list in place,
      // because submitList is skipped for null.
      emptyView.setVisibility((folders != null && !folders.isEmpty()) ? View.GONE : View.VISIBLE);
      if (folders != null) {
        folderAdapter.submitList(folders);
      }
    });
  }

  /**
   * Runs each time the menu is shown or invalidated; setSortOrder invalidates it so the sort
   * titles are rebuilt here.
   */
  @Override public void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);

    // When true, the action_folder item is relabelled with the "video" string, because that item
    // switches to the video list.
    if (changeMenuTitle) {
      MenuItem menuItem = menu.findItem(R.id.action_folder);
      menuItem.setTitle(getString(R.string.video));
    }

    updateSortMenu(menu);
  }

  /**
   * The field initializer runs when the fragment is constructed, before onViewCreated hands this
   * listener to the adapter.
   */
  private FolderAdapter.OnFolderClickListener adapterListener = new FolderItemClickHandler(this);

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    if (item.getItemId() == R.id.action_search) {
      SearchDialogFragment searchDialogFragment = SearchDialogFragment.newInstance();
      // The typed keyword is passed as the "query" extra, and FolderDetailsActivity shows the
      // results.
      searchDialogFragment.setSearchListener(keyword -> {
        Intent intent = new Intent(requireActivity(), FolderDetailsActivity.class);

        intent.putExtra("query", keyword);

        startActivity(intent);
      });
      searchDialogFragment.show(requireActivity().getSupportFragmentManager(),
          SearchDialogFragment.TAG);
    } else if (item.getItemId() == R.id.action_folder) {
      showVideoFragment();
    } else if (item.getItemId() == R.id.action_select) {
      // With no folders there is nothing to select, so the click is consumed without entering
      // selection mode.
      if (folderAdapter.getItemCount() <= 0) {
        return true;
      }
      if (!isSelectionMode) {
        isSelectionMode = true;
        // Change animations are turned off so checkbox toggles redraw in place while selecting;
        // onDestroyActionMode turns them back on.
        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        if (animator != null) {
          animator.setSupportsChangeAnimations(false);
        }
        folderAdapter.setSelectionMode(isSelectionMode);
        ((AppCompatActivity) requireActivity()).startSupportActionMode(this);
      }
    } else if (item.getItemId() == R.id.action_encrypt_video) {
      Intent intent = new Intent(requireActivity(), PrivateVideosActivity.class);
      startActivity(intent);
    } else if (item.getItemId() == R.id.action_sort_by_title) {
      // Choosing the field that is already active flips its direction; choosing another field
      // starts it descending, as worked through in setSortOrder.
      setSortOrder("folder_name");
    } else if (item.getItemId() == R.id.action_sort_by_num) {
      setSortOrder("video_count");
    } else if (item.getItemId() == R.id.action_sort_by_date) {
      setSortOrder("date_modified");
    } else if (item.getItemId() == R.id.action_view_list) {
      // If the layout is already a list, the click is consumed with no relayout; the grid branch
      // below mirrors this check.
      boolean isList = AppPreferences.getInstance(requireActivity().getApplicationContext())
          .getBoolean("folder_is_list", true);
      if (isList) {
        return true;
      }
      setListMode(true);
    } else if (item.getItemId() == R.id.action_view_grid) {
      boolean isList = AppPreferences.getInstance(requireActivity().getApplicationContext())
          .getBoolean("folder_is_list", true);
      if (!isList) {
        return true;
      }
      setListMode(false);
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * The duration and size sort items are hidden, since folders are sorted only by name, video
   * count or date. The active field is found by substring in the stored order. Its item gets a
   * title that shows the direction, and the other two get plain titles. For example, "video_count
   * desc" gives the num item its desc title and resets the title and date items. If the stored
   * order contains none of the three fields, no titles are changed.
   */
  private void updateSortMenu(Menu menu) {
    MenuItem durationMenu = menu.findItem(R.id.action_sort_by_duration);
    durationMenu.setVisible(false);
    MenuItem sizeMenu = menu.findItem(R.id.action_sort_by_size);
    sizeMenu.setVisible(false);

    sortOrder = AppPreferences.getInstance(requireActivity().getApplicationContext())
        .getString("folder_sort", "date_modified desc");
    if (sortOrder.contains("folder_name")) {
      MenuItem menuItem = menu.findItem(R.id.action_sort_by_title);
      if (sortOrder.contains("desc")) {
        menuItem.setTitle(R.string.action_sort_by_title_desc);
      } else {
        menuItem.setTitle(R.string.action_sort_by_title_asc);
      }
      MenuItem menuItem2 = menu.findItem(R.id.action_sort_by_date);
      menuItem2.setTitle(R.string.action_sort_by_date);
      MenuItem menuItem3 = menu.findItem(R.id.action_sort_by_num);
      menuItem3.setTitle(R.string.action_sort_by_num);
    } else if (sortOrder.contains("date_modified")) {
      MenuItem menuItem = menu.findItem(R.id.action_sort_by_date);
      if (sortOrder.contains("desc")) {
        menuItem.setTitle(R.string.action_sort_by_date_desc);
      } else {
        menuItem.setTitle(R.string.action_sort_by_date_asc);
      }
      MenuItem menuItem2 = menu.findItem(R.id.action_sort_by_title);
      menuItem2.setTitle(R.string.action_sort_by_title);
      MenuItem menuItem3 = menu.findItem(R.id.action_sort_by_num);
      menuItem3.setTitle(R.string.action_sort_by_num);
    } else if (sortOrder.contains("video_count")) {
      MenuItem menuItem = menu.findItem(R.id.action_sort_by_num);
      if (sortOrder.contains("desc")) {
        menuItem.setTitle(R.string.action_sort_by_num_desc);
      } else {
        menuItem.setTitle(R.string.action_sort_by_num_asc);
      }
      MenuItem menuItem2 = menu.findItem(R.id.action_sort_by_title);
      menuItem2.setTitle(R.string.action_sort_by_title);
      MenuItem menuItem3 = menu.findItem(R.id.action_sort_by_date);
      menuItem3.setTitle(R.string.action_sort_by_date);
    }
  }

  /**
   * Builds the confirm dialog for the selected folders. The recycle-bin checkbox view is attached
   * only when PlayerHelper.isMuted() returns true. The recycle-bin path is taken only when that
   * box is checked and isMuted() still returns true; every other case deletes. Finishing the
   * action mode afterwards triggers onDestroyActionMode, which leaves selection mode.
   */
  void showDeleteDialog(@NonNull List<FolderWithVideoEntity> checkedFolders) {
    View view = LayoutInflater.from(requireContext())
        .inflate(R.layout.layout_delete_dialog, null, false);

    AppCompatCheckedTextView recycleBinCtv = view.findViewById(R.id.ctv_recycle_bin);

    recycleBinCtv.setOnClickListener(v -> recycleBinCtv.toggle());

    AlertDialog dialog = new AlertDialog.Builder(requireActivity(), R.style.AppTheme_VideoAlertDialog).setTitle(R.string.delete_warning)
        .setCancelable(true)
        .setPositiveButton(R.string.ok, (dialogInterface, i) -> {

          // Flattens the selection into its folder entities plus every video they contain; the
          // video list is what updatePlaybackAfterDelete checks against the playlist.
          List<FolderEntity> folders = new ArrayList<>();
          List<VideoEntity> delVideos = new ArrayList<>();

          for (FolderWithVideoEntity checkedFolder : checkedFolders) {
            folders.add(checkedFolder.getFolder());
            delVideos.addAll(checkedFolder.getVideos());
          }

          if (recycleBinCtv.isChecked() && PlayerHelper.isMuted()) {
            moveToRecycleBin(folders, delVideos);
          } else {
            deleteFolders(folders, delVideos);
          }

          dialogInterface.dismiss();
          if (actionMode != null) {
            actionMode.finish();
          }
        })
        .setNegativeButton(R.string.cancel, (dialog1, which) -> dialog1.dismiss())
        .create();

    if (PlayerHelper.isMuted()) {
      dialog.setView(view);
    }
    dialog.show();
  }

  /**
   * Observed with the fragment itself as owner; a true result shows a toast and adjusts playback,
   * while null or false does nothing.
   */
  private void moveToRecycleBin(List<FolderEntity> folders, List<VideoEntity> delVideos) {
    folderViewModel.moveFoldersToRecycleBin(folders).observe(this, aBoolean -> {
      if (aBoolean != null && aBoolean) {
        Toast.makeText(requireContext(), R.string.moved_to_recycle_bin, Toast.LENGTH_SHORT).show();
        updatePlaybackAfterDelete(delVideos);
      }
    });
  }

  /**
   * Observed with the view lifecycle owner; a true result shows success and adjusts playback, and
   * null or false shows the failure toast.
   */
  private void deleteFolders(List<FolderEntity> folders, List<VideoEntity> delVideos) {
    folderViewModel.deleteFolders(folders).observe(getViewLifecycleOwner(), aBoolean -> {
      if (aBoolean != null && aBoolean) {
        Toast.makeText(requireActivity(), getString(R.string.delete_success), Toast.LENGTH_SHORT)
            .show();
        updatePlaybackAfterDelete(delVideos);
      } else {
        Toast.makeText(requireActivity(), getString(R.string.delete_fail), Toast.LENGTH_SHORT)
            .show();
      }
    });
  }

  /**
   * Acts only while playback is in the background or in floating mode. For each deleted video that
   * is in the playlist, a one-item playlist is closed by a broadcast instead of being edited.
   */
  void updatePlaybackAfterDelete(List<VideoEntity> delVideos) {
    if (PlaybackManager.getInstance(requireActivity().getApplicationContext()).isBackgroundPlay()
        || PlaybackManager.getInstance(requireActivity().getApplicationContext()).isFloatingMode()) {

      boolean refreshVideo = false;
      for (VideoEntity delVideo : delVideos) {

        if (PlaybackManager.getInstance(requireActivity().getApplicationContext())
            .getPlaylist()
            .contains(delVideo)) {

          // A one-item playlist would be left empty, so the background service or floating window
          // is told by broadcast to close.
          if (PlaybackManager.getInstance(requireActivity().getApplicationContext())
              .getPlaylist()
              .size() == 1) {
            if (PlaybackManager.getInstance(requireActivity().getApplicationContext())
                .isBackgroundPlay()) {
              requireActivity().sendBroadcast(
                  new Intent(VideoPlayBackgroundService.exitAction));
              refreshVideo = false;
            } else if (PlaybackManager.getInstance(requireActivity().getApplicationContext())
                .isFloatingMode()) {
              requireActivity().sendBroadcast(
                  new Intent(VideoPlayActivity.floatingCloseAction));
              refreshVideo = false;
            }
          } else {
            // Playlist and data sources are parallel lists, so the same index is removed from both
            // to keep them aligned.
            int removeVideoIndex = PlaybackManager.getInstance(requireActivity().getApplicationContext())
                .getPlaylist()
                .indexOf(delVideo);
            int playingVideoIndex = PlaybackManager.getInstance(requireActivity().getApplicationContext())
                .getCurrentIndex();
            PlaybackManager.getInstance(requireActivity().getApplicationContext())
                .getPlaylist()
                .remove(removeVideoIndex);
            PlaybackManager.getInstance(requireActivity().getApplicationContext())
                .getDataSources()
                .remove(removeVideoIndex);
            // Example: five items, playing index 4, deleting index 4 leaves size 4. The index then
            // equals the size, so it steps back to 3, and the item to play has changed, so a
            // refresh is flagged.
            if (removeVideoIndex == playingVideoIndex) {
              if (playingVideoIndex == PlaybackManager.getInstance(requireActivity().getApplicationContext())
                  .getDataSources()
                  .size()) {
                playingVideoIndex = playingVideoIndex - 1;
              }
              PlaybackManager.getInstance(requireActivity().getApplicationContext())
                  .setCurrentIndex(playingVideoIndex);
              refreshVideo = true;
            } else if (removeVideoIndex < playingVideoIndex) {
              playingVideoIndex = playingVideoIndex - 1;
              PlaybackManager.getInstance(requireActivity().getApplicationContext())
                  .setCurrentIndex(playingVideoIndex);
            }
          }
        }
        // This check sits inside the loop, so once a removal of the playing item sets the flag,
        // the notify call runs for this and every later deleted video.
        if (refreshVideo) {
          // when removed playing video from play list then refresh
          PlaybackManager.getInstance(requireActivity().getApplicationContext()).notifyPlaylistChanged();
        }
      }
    }
  }

  /**
   * The title shows "selected/total" and starts at zero, for example "0/12".
   */
  @Override public boolean onCreateActionMode(ActionMode mode, Menu menu) {
    actionMode = mode;
    mode.getMenuInflater().inflate(R.menu.menu_action_mode, menu);
    mode.setTitle("0/" + folderAdapter.getItemCount());
    return true;
  }

  /**
   * On Lollipop and later, the status bar takes colorPrimary while the action mode shows. The host
   * activity must implement FullscreenListener, or the cast throws ClassCastException.
   */
  @Override public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Window window = requireActivity().getWindow();
      window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setStatusBarColor(ContextCompat.getColor(requireActivity(), R.color.colorPrimary));
    }
    ((FullscreenListener) requireActivity()).onFullscreenChanged(true);
    return true;
  }

  /**
   * Select-all toggles: if any folder is unselected, everything is selected; otherwise everything
   * is cleared. Example: with 3 of 5 selected, all 5 are selected, the title becomes "5/5" and the
   * item reads "unselect all". An empty list returns false.
   */
  @Override public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
    if (item.getItemId() == R.id.action_select_all) {
      if (folderAdapter.getItemCount() == 0) {
        return false;
      }

      int menuTitleId;
      if (folderAdapter.getSelectedFolders().size() != folderAdapter.getItemCount()) {
        folderAdapter.selectAll(true);
        menuTitleId = R.string.action_unselect_all;
      } else {
        folderAdapter.selectAll(false);
        menuTitleId = R.string.action_select_all;
      }

      item.setTitle(menuTitleId);
      mode.setTitle(folderAdapter.getSelectedFolders().size() + "/" + folderAdapter.getItemCount());
    } else if (item.getItemId() == R.id.action_delete) {
      // Delete opens the confirm dialog only when something is selected; otherwise a toast is
      // shown and the mode stays open.
      if (!folderAdapter.getSelectedFolders().isEmpty()) {
        showDeleteDialog(folderAdapter.getSelectedFolders());
      } else {
        Toast.makeText(getActivity(), R.string.nothing_selectd, Toast.LENGTH_SHORT).show();
      }
    }
    return true;
  }

  /**
   * Leaves selection mode in the adapter and tells the host activity to leave fullscreen. The
   * Handler is created on the calling thread's looper. After 400 ms it restores a status bar
   * colour of 0 and turns change animations back on.
   */
  @Override public void onDestroyActionMode(ActionMode mode) {
    isSelectionMode = false;
    actionMode = null;
    folderAdapter.setSelectionMode(isSelectionMode);

    ((FullscreenListener) requireActivity()).onFullscreenChanged(false);

    new Handler().postDelayed(() -> {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        Window window = requireActivity().getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(0);
      }
      SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
      if (animator != null) {
        animator.setSupportsChangeAnimations(true);
      }
    }, 400);
  }

  /**
   * Saves progress for the item at the PlaybackManager's current index, so the playlist must not
   * be empty and the index must be valid, or get throws IndexOutOfBoundsException. The match on
   * "http" ignores case.
   */
  void recordPlayProgress(int position) {
    VideoEntity entity = PlaybackManager.getInstance(requireActivity().getApplicationContext())
        .getPlaylist()
        .get(PlaybackManager.getInstance(requireActivity().getApplicationContext())
            .getCurrentIndex());
    // 只记录本地视频
    if (entity.getPath().toLowerCase().contains("http")
        || entity.getPath().toLowerCase().contains("https")) {
      return;
    }
    // If the entity has no stored duration, the player's duration is used instead.
    int duration = entity.getDuration() != 0 ? (int) entity.getDuration()
        : PlaybackManager.getInstance(requireActivity().getApplicationContext()).getDuration();

    entity.setPlayCount(entity.getPlayCount() + 1);
    entity.setLastPosition(position);
    // Example: position 30000 and duration 120000 give 0.25 × 100, stored as 25.
    entity.setProgress((int) ((float) position / duration * 100));

    // Without the ViewModel, the update goes straight to the video DAO on the disk executor,
    // keeping database work off the calling thread.
    if (folderViewModel != null) {
      folderViewModel.updateVideos(entity);
    } else {
      AppExecutors appExecutors = new AppExecutors();
      appExecutors.getDiskExecutor().execute(() -> MediaDatabase.getInstance(requireActivity().getApplicationContext()).getVideoDao().update(entity));
    }
    // The video id and the PlaybackManager's folder are stored as the last played item.
    AppPreferences.getInstance(requireActivity().getApplicationContext())
        .putLong("last_play", entity.getId());

    AppPreferences.getInstance(requireActivity().getApplicationContext())
        .putString("last_play_folder",
            PlaybackManager.getInstance(requireActivity().getApplicationContext())
                .getFolder());
  }

  /**
   * Changes the span count in place rather than building a new layout manager, then updates the
   * adapter and saves the choice under "folder_is_list". It does nothing if no layout manager is
   * set.
   */
  public void setListMode(boolean isList) {
    GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
    if (layoutManager == null) {
      return;
    }
    layoutManager.setSpanCount(isList ? 1 : 2);
    folderAdapter.setListMode(isList);
    AppPreferences.getInstance(requireActivity().getApplicationContext())
        .putBoolean("folder_is_list", isList);
  }

  /**
   * Example: "folder_name asc" with field folder_name gives "folder_name desc", and "folder_name
   * desc" gives "folder_name asc". Any other stored order gives "folder_name desc". sortOrder must
   * already be set by updateSortMenu. The new order is applied to the ViewModel, saved, and the
   * menu is invalidated so titles refresh.
   */
  private void setSortOrder(String field) {

    if (sortOrder.contains(field)) {
      sortOrder = sortOrder.contains("asc") ? field + " desc" : field + " asc";
    } else {
      sortOrder = field + " desc";
    }
    folderViewModel.setFolderVideoSort(sortOrder, "");
    AppPreferences.getInstance(requireActivity().getApplicationContext())
        .putString("folder_sort", sortOrder);
    ((AppCompatActivity) requireActivity()).supportInvalidateOptionsMenu();
  }

  /**
   * The host activity must implement ControlsVisibilityListener. An existing fragment under the
   * "video" string tag is reused before a new one is made.
   */
  public void showVideoFragment() {
    ((ControlsVisibilityListener) requireActivity()).onVisibilityChanged(true);

    VideoListFragment2 videoListFragment = (VideoListFragment2) requireFragmentManager().findFragmentByTag(getString(R.string.video));
    if (videoListFragment == null) {
      videoListFragment = VideoListFragment2.newInstance();
    }

    // The replace is not added to the back stack, so Back does not return to the folder list;
    // "is_video" records that the video list is showing.
    FragmentTransaction transaction = requireFragmentManager().beginTransaction();
    transaction.replace(R.id.fl_container, videoListFragment, getString(R.string.video));
    transaction.commit();

    AppPreferences.getInstance(requireContext()).putBoolean("is_video", true);
  }

}
