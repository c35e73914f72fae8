/*
 * Shows a swipeable pager of media items for the gallery context chosen by the integer
 * detailAction argument, with a toolbar, a bottom action bar and a banner ad around it. onCreate
 * reads the album, the start item and the action from the fragment arguments and from an optional
 * action intent. onViewCreated sets up the menus and buttons, and gives the pager a MediaAdapter
 * (actions 4, 5, 6) or a DetailAdapter (every other action). Each onStart then feeds that adapter
 * from a LiveData or from a paged RxJava Flowable. Video playback and music muting start through a
 * main-looper handler a delay after resume and stop in onPause, while bottom-bar clicks act on the
 * item at the pager's current position.
 */
package com.quavitix.lib.cgallery.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.quavitix.lib.cgallery.R;
import com.quavitix.lib.cgallery.GalleryTask;
import com.quavitix.lib.cgallery.IntentUtils;
import com.quavitix.lib.cgallery.activitys.CGalleryDetailActivity;
import com.quavitix.lib.cgallery.adapter.BaseMediaHolderStub;
import com.quavitix.lib.cgallery.adapter.DetailAdapter;
import com.quavitix.lib.cgallery.adapter.MediaAdapter;
import com.quavitix.lib.cgallery.datas.bean.AlbumItem;
import com.quavitix.lib.cgallery.datas.bean.ImageItem;
import com.quavitix.lib.cgallery.datas.bean.ItemDetails;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.datas.bean.VideoItem;
import com.quavitix.lib.cgallery.datasource.PageListener;
import com.quavitix.lib.cgallery.datasource.MediaRepository;
import com.quavitix.lib.cgallery.classifier.AlbumClassifier;
import com.quavitix.lib.cgallery.viewmodel.MediaViewModel;
import com.quavitix.lib.cgallery.viewmodel.MediaViewModel2;
import com.quavitix.lib.cgallery.widget.SlideShowViewPager;
import com.quavitix.lib.cgallery.widget.pager3.ViewPager3;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.quavitix.android.xmlparser.AdStatusUtil;
import net.quavitix.android.xmlparser.ads.AdManager;
import net.quavitix.android.xmlparser.view.GiftSwitchView;

/**
 * Listens to system UI visibility, its own button clicks and shared preference changes, and is
 * added as a listener to the host activity when that activity implements HostActivityCallback.
 */
public class DetailFragment extends StorageRootFragment
    implements BackPressHandler, CGalleryDetailActivity.KeyEventListener, ResultCallbackHost, View.OnSystemUiVisibilityChangeListener, View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener {
  private static final String TAG = "DetailFragment";
  /**
   * These two request codes are package-visible, unlike REQUEST_EDIT_ITEM, so other classes in
   * this package can start an album pick whose result onActivityResult handles as a copy or a
   * move.
   */
  static final int REQUEST_COPY_ITEM = 3;
  static final int REQUEST_MOVE_ITEM = 4;
  private static final int REQUEST_EDIT_ITEM = 5;

  /**
   * Extra key under which bindActivity places the item on screen into the activity result.
   */
  private static final String KEY_RESULT_SHARED = "key-result-shared";

  /**
   * MSG_MUTE_BACKGROUND_ITEM carries the pager position in arg1 and is posted from onResume;
   * MSG_START_TRANSACTION is posted from onCreate to start the postponed enter transition.
   */
  private static final int MSG_MUTE_BACKGROUND_ITEM = 0x01;
  private static final int MSG_START_TRANSACTION = 0x02;

  int pendingPage = 0;
  /**
   * Item that onActivityResult copies or moves after an album pick; a clone is used, so this
   * object itself is not changed there.
   */
  MediaItem pendingItem;
  boolean controlsEnabled = true;
  /**
   * Read from "args-detail-action" and defaults to 0. It picks the title, the toolbar menu, which
   * buttons are visible, the adapter and the data source; 4, 5 and 6 use MediaAdapter with
   * LiveData, and all other values use DetailAdapter with paging.
   */
  int detailAction = 0;
  /**
   * True when the action intent's action is "cgallery.intent.action.Simple"; it selects the simple
   * toolbar menu, hides the favorite button and puts a checkbox view into the delete dialog.
   */
  private boolean simpleMode = false;

  /**
   * Registered on whichever adapter onViewCreated creates, so page data changes reach this
   * fragment in both modes.
   */
  private RecyclerView.AdapterDataObserver dataObserver = new DetailPageObserver(this);

  /**
   * Passed as the diff callback to both adapter constructors.
   */
  private androidx.recyclerview.widget.DiffUtil.ItemCallback itemListener = new MediaItemDiffCallback(this);

  /**
   * Keeps the chrome in step with the system bars: when SYSTEM_UI_FLAG_FULLSCREEN is cleared, the
   * bars and toolbar come back and fullscreen is reset, so the field matches what is shown even
   * when setFullscreen was not the cause.
   */
  @Override
  public void onSystemUiVisibilityChange(int visibility) {
    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0) {
      hideChrome();
    } else {
      showChrome();
      fullscreen = false;
    }
  }

  /**
   * Optional intent from "intent-package-action". Its action can switch on simple or camera2 mode,
   * and its extras can replace the album and supply the editor intents used by the edit button.
   */
  Intent actionIntent;
  /**
   * onKeyDown consumes the volume keys only while this is true.
   */
  boolean volumeKeysEnabled = false;

  boolean fullscreen = false;

  String label;

  /**
   * Needs the views found in onViewCreated. INVISIBLE rather than GONE keeps the space of the
   * toolbar, bottom bar and ad, so the pages are not laid out again when the chrome toggles.
   */
  private void hideChrome() {
    final Activity activity = getActivity();
    if (activity == null) return;
    final Window window = activity.getWindow();
    if (window == null) return;
    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    toolbar.setVisibility(View.INVISIBLE);
    bottomBar.setVisibility(View.INVISIBLE);
    adContainer.setVisibility(View.INVISIBLE);
    backgroundView.setBackgroundColor(Color.BLACK);

    // The current page holder is told about fullscreen through its selected state; showChrome
    // clears it again.
    if (currentHolder instanceof BaseMediaHolderStub) {
      ((BaseMediaHolderStub) currentHolder).setSelected(true);
    }
  }

  /**
   * Mirror of hideChrome: clears FLAG_FULLSCREEN, shows the chrome views, restores a white
   * background and unselects the current holder.
   */
  private void showChrome() {
    final Activity activity = getActivity();
    if (activity == null) return;
    final Window window = activity.getWindow();
    if (window == null) return;
    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    toolbar.setVisibility(View.VISIBLE);
    bottomBar.setVisibility(View.VISIBLE);
    adContainer.setVisibility(View.VISIBLE);
    backgroundView.setBackgroundColor(Color.WHITE);

    if (currentHolder instanceof BaseMediaHolderStub) {
      ((BaseMediaHolderStub) currentHolder).setSelected(false);
    }
  }

  /**
   * Runs on the main looper and holds the fragment only weakly, so a delayed message does not keep
   * a discarded fragment reachable; messages that arrive after the fragment is collected are
   * dropped.
   */
  static class DetailHandler extends Handler {
    private final WeakReference<DetailFragment> fragmentRef;

    public DetailHandler(DetailFragment fragment) {
      super(Looper.getMainLooper());
      fragmentRef = new WeakReference<>(fragment);
    }

    /**
     * Sends each message code to its fragment method; any other code is ignored.
     */
    @Override
    public void handleMessage(@NonNull Message msg) {
      super.handleMessage(msg);
      DetailFragment fragment = fragmentRef.get();
      if (fragment == null) return;
      switch (msg.what) {
        case MSG_MUTE_BACKGROUND_ITEM:
          fragment.muteCurrentPage(msg.arg1);
          break;
        case MSG_START_TRANSACTION:
          fragment.startPostponedTransition();
          break;
      }
    }
  }

  /**
   * Shows the details dialog for one item, with nothing shown for null details. The dialog has a
   * row for basic info and one for file details, plus an EXIF row only when getExifDetails returns
   * non-null. Each map gains an "icon" entry, and SimpleAdapter binds its "icon", "title" and
   * "summery" keys to the three views of the row layout. It is called directly from onClick, or
   * through MediaInfoLoader after root access is requested.
   */
  void ready(ItemDetails details) {
    if (details == null) return;
    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getContext(), R.style.cgallery_MaterialComponents_MaterialAlertDialog);
    builder.setTitle(R.string.cgallery_details);
    List<Map<String, Object>> data = new ArrayList<>();
    Map<String, Object> basicInfo = details.getBasicInfo();
    // The icon is written into the map that details returned, so that map is changed in place.
    basicInfo.put("icon", R.mipmap.details_icon01);
    data.add(basicInfo);
    Map<String, Object> fileInfo = details.getFileDetails();
    fileInfo.put("icon", R.mipmap.details_icon02);
    data.add(fileInfo);
    Map<String, Object> exifInfo = details.getExifDetails(getContext());
    if (exifInfo != null) {
      exifInfo.put("icon", R.mipmap.details_icon03);
      data.add(exifInfo);
    }
    SimpleAdapter adapter = new SimpleAdapter(getContext(), data,
        R.layout.cgallery_details_item,
        new String[]{"icon", "title", "summery"},
        new int[]{R.id.cgalelry_details_item_icon, R.id.cgalelry_details_item_title, R.id.cgalelry_details_item_summery});
    // A null list listener makes row taps do nothing; only the OK button closes the dialog.
    builder.setAdapter(adapter, null).setPositiveButton(R.string.ok, null);
    AlertDialog dialog = builder.create();
    final Window window = dialog.getWindow();
    if (dialog != null && window != null) {
      // The window is sized to its content and centred before show().
      WindowManager.LayoutParams params = window.getAttributes();
      if (params != null) {
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
      }
    }
    dialog.show();
  }

  Toolbar toolbar;
  SlideShowViewPager pager;
  View contentView;
  int lastPosition = -1;
  int targetPosition = -1;
  String statusText;
  boolean autoPlay = true;
  LinearLayout bottomBar;

  private TextView shareButton;
  private TextView editButton;
  private TextView deleteButton;
  private TextView infoButton;
  TextView favoriteButton;
  TextView noPhotosText;
  private View backgroundView;
  View overlayView;

  private AlbumItem albumItem;

  MediaItem editingItem;

  private TextView titleText;
  TextView pageText;

  private Toolbar.OnMenuItemClickListener menuListener = new DetailMenuItemClickListener(this);

  private GiftSwitchView giftCover;
  FrameLayout adContainer;

  /**
   * Sets no arguments, so onCreate leaves album, start item and intent null and detailAction at 0,
   * which takes the default title, the full menu and the DetailAdapter path.
   */
  public static DetailFragment newInstance() {
    return new DetailFragment();
  }

  private static final int INDEX_UNSET = -1;

  /**
   * Shared element transitions are set for both enter and return, and overlap is allowed so the
   * pager can animate in while the previous screen is still leaving.
   */
  public DetailFragment() {
    setSharedElementEnterTransition(new PageTransitionSet());
    setSharedElementReturnTransition(new PageTransitionSet());
    setAllowEnterTransitionOverlap(true);
    setAllowReturnTransitionOverlap(true);
  }

  /**
   * Saves the pager position only when this view was not itself restored from state; after a
   * restore, savedPosition keeps the value read in onViewCreated.
   */
  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    if (!restoredState) {
      savedPosition = pager.getCurrentItem();
      if (savedPosition != INDEX_UNSET) {
        outState.putInt("itemSelectPosition", savedPosition);
      }
    }
  }

  /**
   * After onViewCreated exactly one of these two adapters is non-null, chosen by detailAction;
   * onClick and bindActivity read the one that matches the same action test.
   */
  MediaAdapter mediaAdapter;
  DetailAdapter photoAdapter;

  ViewPager3.OnPageChangeCallback pageListener = new DetailPageChangeListener(this);

  /**
   * Holds the paging subscriptions made in loadItems; onStop clears them and the next onStart
   * subscribes again.
   */
  private final io.reactivex.disposables.CompositeDisposable subscriptions = new io.reactivex.disposables.CompositeDisposable();
  boolean restoredState = false;
  int savedPosition = INDEX_UNSET;

  /**
   * Set when the action intent's action is "cgallery.intent.action.Camera2Detail"; it makes the
   * photo item visible in the full toolbar menu.
   */
  private boolean camera2Mode = false;

  int previousPosition = -1;
  int scrollPosition = -1;
  boolean firstLayout = true;

  /**
   * Reads arguments, creates the handler, postpones the enter transition when a start item is
   * given, and registers the preference listener that onDestroy unregisters.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {

    if (savedInstanceState != null) {
      // The class loader must be set before super.onCreate reads the saved state, or AlbumItem
      // parcelables in it could not be unmarshalled.
      savedInstanceState.setClassLoader(AlbumItem.class.getClassLoader());
    }

    super.onCreate(savedInstanceState);

    final Bundle arguments = getArguments();
    if (arguments != null) {
      arguments.setClassLoader(AlbumItem.class.getClassLoader());
      albumItem = arguments.getParcelable("args-album");
      startItem = arguments.getParcelable("args-item");
      detailAction = arguments.getInt("args-detail-action");


      actionIntent = arguments.getParcelable("intent-package-action");

      if (actionIntent != null) {
        if ("cgallery.intent.action.Simple".equals(actionIntent.getAction())) {
          simpleMode = true;
        } else if ("cgallery.intent.action.Camera2Detail".equals(actionIntent.getAction())) {
          camera2Mode = true;
        }

        // An album in the action intent's extras takes the place of the one from "args-album".
        Bundle args = actionIntent.getExtras();
        if (args != null) {
          args.setClassLoader(AlbumItem.class.getClassLoader());
          AlbumItem album = args.getParcelable("args-album");
          if (album != null) {
            albumItem = album;
          }
        }
      }
    }

    handler = new DetailHandler(this);

    final FragmentActivity activity = getActivity();
    // With a start item the activity's enter transition is postponed, and MSG_START_TRANSACTION
    // starts it 2000 ms later through startPostponedTransition.
    if (startItem != null && activity != null) {
      activity.supportPostponeEnterTransition();
      int delay = 2000;
      handler.sendEmptyMessageDelayed(MSG_START_TRANSACTION, delay);
    }

    prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
    prefs.registerOnSharedPreferenceChangeListener(this);
    if (activity != null) {
      // The audio manager comes from the application context, so this field does not hold the
      // activity.
      final Context context = activity.getApplicationContext();
      if (context != null) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.cgallery_fragment_detail, container, false);
  }

  private void startPostponedTransition() {
    final FragmentActivity activity = getActivity();
    if (activity == null) return;
    activity.supportStartPostponedEnterTransition();
  }

  /**
   * A non-null saved state marks this view as restored and reads back the saved pager position,
   * which blocks onSaveInstanceState from overwriting it.
   */
  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      restoredState = true;
      savedPosition = savedInstanceState.getInt("itemSelectPosition");
    }
    final Activity activity = getActivity();
    if (activity != null) {
      Window window = activity.getWindow();
      if (window != null) {
        View decorView = window.getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(this);
      }
    }
    backgroundView = view.findViewById(R.id.cgallery_detail_background);
    toolbar = view.findViewById(R.id.cgallery_detail_toolbar);
    titleText = view.findViewById(R.id.cgallery_detail_toolbar_title);
    pageText = view.findViewById(R.id.cgallery_detail_page_text);
    bottomBar = view.findViewById(R.id.cgallery_detail_bottom);
    noPhotosText = view.findViewById(R.id.cgallery_detail_noPhotos);

    // A TextView marquee scrolls only while the view is selected, so both labels are selected up
    // front.
    titleText.setSelected(true);
    pageText.setSelected(true);
    // Action 3 shows the album's bucket name, and actions 4, 5 and 6 each show a fixed string;
    // every other action uses the generic photo title.
    switch (detailAction) {
      case 3: {
        AlbumItem albumItem = this.albumItem;
        if (albumItem != null) {
          titleText.setText(albumItem.getBucketName());
        }
        break;
      }
      case 4: {
        titleText.setText(R.string.cgallery_action_favorites);
        break;
      }
      case 5: {
        titleText.setText(R.string.cgallery_action_private);
        break;
      }
      case 6: {
        titleText.setText(R.string.cgallery_title_recycleBin);
        break;
      }
      default:
        titleText.setText(R.string.cgallery_title_photo);
    }

    toolbar.setNavigationIcon(R.mipmap.common_btn_back);
    toolbar.setNavigationOnClickListener(new BackToolbarClickListener(this));

    // The simple menu is used in simple mode and for actions 5, 6 and 7. The inner test can match
    // action 1 only in simple mode, and requestApplyInsets exists only from API 20.
    if (simpleMode
        || detailAction == 6
        || detailAction == 5
        || detailAction == 7) {
      toolbar.inflateMenu(R.menu.cgallery_menu_detail_toolbar_simple);
      if (detailAction == 7 ||
          detailAction == 1) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
          view.requestApplyInsets();
        }
      }
    } else {
      toolbar.inflateMenu(R.menu.cgallery_menu_detail_toolbar);
      // The copy and move items, whose results come back as REQUEST_COPY_ITEM and
      // REQUEST_MOVE_ITEM, are made visible only for action 3.
      if (detailAction == 3) {
        Menu menu = toolbar.getMenu();
        if (menu != null) {
          MenuItem copy2Album = menu.findItem(R.id.cgallery_detail_action_copy2Album);
          MenuItem move2Album = menu.findItem(R.id.cgallery_detail_action_move2Album);
          copy2Album.setVisible(true);
          move2Album.setVisible(true);
        }
      }
      if (camera2Mode) {
        toolbar.getMenu().findItem(R.id.cgallery_detail_action_photo).setVisible(true);
      }
    }

    giftCover = view.findViewById(R.id.iv_gift_cover);
    // The gift cover is shown only when gifts are enabled and ads are not removed; onDestroy
    // releases it.
    if (AdStatusUtil.isGiftEnabled(getContext()) && !AdStatusUtil.isAdRemoved(getContext())) {
      giftCover.setVisibility(View.VISIBLE);
      AdStatusUtil.bindGiftMenu(getActivity(), null, giftCover);
    } else {
      giftCover.setVisibility(View.GONE);
    }

    toolbar.setOnMenuItemClickListener(menuListener);
    shareButton = view.findViewById(R.id.cgallery_detail_share);
    editButton = view.findViewById(R.id.cgallery_detail_edit);
    deleteButton = view.findViewById(R.id.cgallery_detail_delete);
    infoButton = view.findViewById(R.id.cgallery_detail_info);
    favoriteButton = view.findViewById(R.id.cgallery_detail_favorite);
    decryptionButton = view.findViewById(R.id.cgallery_detail_decryption);
    recoveryButton = view.findViewById(R.id.cgallery_detail_recovery);

    // The favorite button is hidden in simple mode and for actions 4 to 7.
    if (simpleMode
        || detailAction == 4
        || detailAction == 5
        || detailAction == 6
        || detailAction == 7) {
      favoriteButton.setVisibility(View.GONE);
    }

    // Actions 5 and 6 hide share and edit; 6 adds the recovery button and 5 the decryption button,
    // both handled in onClick.
    if (detailAction == 5
        || detailAction == 6) {
      shareButton.setVisibility(View.GONE);
      editButton.setVisibility(View.GONE);
      if (detailAction == 6) {
        recoveryButton.setVisibility(View.VISIBLE);
      } else if (detailAction == 5) {
        decryptionButton.setVisibility(View.VISIBLE);
      }
    }

    shareButton.setOnClickListener(this);
    editButton.setOnClickListener(this);
    deleteButton.setOnClickListener(this);
    infoButton.setOnClickListener(this);
    favoriteButton.setOnClickListener(this);
    recoveryButton.setOnClickListener(this);
    decryptionButton.setOnClickListener(this);

    pager = view.findViewById(R.id.cgallery_detail_pager2);
    // Up to 20 page views are kept in the view cache before being rebound.
    pager.setItemViewCacheSize(20);

    pager.setPageTransformer(new PageTransformerImpl(this));
    pager.registerOnPageChangeCallback(pageListener);

    RecyclerView.Adapter adapter;
    ListPreloader.PreloadSizeProvider preloadSizeProvider;
    ListPreloader.PreloadModelProvider preloadModelProvider;
    // Either adapter also serves as Glide's preload model and size provider. MediaAdapter gets an
    // extra DetailAdapterObserver and DetailAdapter a DetailItemsObserver, and both get
    // dataObserver.
    switch (detailAction) {
      case 5:
      case 4:
      case 6: {
        mediaAdapter = new MediaAdapter(getContext(), itemListener);
        adapter = mediaAdapter;
        preloadSizeProvider = mediaAdapter;
        preloadModelProvider = mediaAdapter;
        mediaAdapter.setListener(new VideoPlayerListener(this));
        mediaAdapter.registerAdapterDataObserver(new DetailAdapterObserver(this));
        mediaAdapter.registerAdapterDataObserver(dataObserver);
        break;
      }
      default: {
        photoAdapter = new DetailAdapter(getContext(), itemListener);
        photoAdapter.registerAdapterDataObserver(dataObserver);
        adapter = photoAdapter;
        preloadSizeProvider = photoAdapter;
        preloadModelProvider = photoAdapter;
        photoAdapter.setListener(new VideoPlaybackListener(this));
        photoAdapter.registerAdapterDataObserver(new DetailItemsObserver(this));
        break;
      }
    }

    pager.setAdapter(adapter);

    // Glide is bound to this fragment's lifecycle and preloads 20 items ahead as the pager
    // scrolls.
    final RecyclerViewPreloader<MediaItem> preloader =
        new RecyclerViewPreloader<>(Glide.with(this),
            preloadModelProvider,
            preloadSizeProvider,
            20);
    pager.addOnScrollListener(preloader);

    adContainer = view.findViewById(R.id.cgallery_detail_bannerAd);
    // photoAdapter is taken first, otherwise mediaAdapter; the chosen adapter hears layout changes
    // of the ad container and the bottom bar.
    View.OnLayoutChangeListener layoutListener = photoAdapter;
    if (layoutListener == null) {
      layoutListener = mediaAdapter;
    }
    if (layoutListener != null) {
      adContainer.addOnLayoutChangeListener(layoutListener);
      bottomBar.addOnLayoutChangeListener(layoutListener);
    }
    Context context = getContext().getApplicationContext();
    AdManager.getInstance().loadAd(context, adContainer, 1);
  }

  /**
   * The listener added here is removed in onDetach.
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    Activity activity = getActivity();
    if (activity instanceof HostActivityCallback) {
      ((HostActivityCallback) activity).addListener(this);
    }
  }

  /**
   * Once an edit has been started, editingItem is set and onStart no longer reloads;
   * onActivityResult reloads from editingItem instead.
   */
  @Override
  public void onStart() {
    super.onStart();
    if (editingItem == null) {
      loadItems(startItem);
    }
  }

  /**
   * Item the pager should open at. It starts from "args-item" and is replaced in bindActivity by
   * the item on screen.
   */
  MediaItem startItem;

  /**
   * Subscribes the current adapter's data source. Actions 4, 5 and 6 observe a MediaViewModel
   * LiveData for the fragment's lifecycle; other actions subscribe to a MediaViewModel2 Flowable
   * of PagedList, whose disposable goes into subscriptions.
   */
  private void loadItems(MediaItem startItem) {
    if (detailAction == 4
        || detailAction == 5
        || detailAction == 6) {
      MediaViewModel viewModel = ViewModelProviders.of(this).get(MediaViewModel.class);
      Pair<MediaItem, PageListener> selection = null;
      // The selection pair is built only when a start item exists, so the view model receives null
      // otherwise.
      if (startItem != null) {
        selection = new Pair<>(startItem, new DetailPositionListener(this));
      }
      LiveData<List<MediaItem>> liveData = null;
      switch (detailAction) {
        case 4: {
          liveData = viewModel.observeMedia(selection);
          break;
        }
        case 5: {
          liveData = viewModel.observeSelectedMedia(selection);
          break;
        }
        case 6: {
          liveData = viewModel.observeAlbums(selection);
          break;
        }
      }
      if (liveData != null) {
        liveData.observe(this, new MediaListObserver(this));
      }
    } else {
      MediaViewModel2 viewModel = ViewModelProviders.of(this).get(MediaViewModel2.class);
      // The album path runs when an album is known or the action is 1; action 1 passes 0b11 as the
      // first argument and every other action passes 0.
      if (albumItem != null || detailAction == 1) {
        io.reactivex.Flowable<androidx.paging.PagedList<MediaItem>> source = null;
        if (startItem != null && albumItem == null) {
          // No album given: load the album the start item belongs to
          final int albumId = startItem.getBucketId();
          // The album is looked up by the start item's bucket id through the AlbumClassifier
          // loader.
          source = viewModel.mediaPagesInAlbumWithCallback(0,
              MediaRepository.getInstance().getLoader(AlbumClassifier.class).getAlbum(albumId),
              new Pair<>(startItem, new PositionListener(this)));
        } else {
          // This branch also runs when startItem is null, and then passes a pair whose item is
          // null.
          source = viewModel.mediaPagesInAlbumWithCallback(detailAction == 1 ? 0b11 : 0,
              albumItem,
              new Pair<>(startItem, new PageIndexListener(this)));
        }
        // The plain source is used only if the callback variant returned null.
        if (source == null) {
          source = viewModel.mediaPagesInAlbum(detailAction == 1 ? 0b11 : 0,
              albumItem);
        }
        subscriptions.add(source.subscribe(new DetailDataConsumer(this)));
      } else {
        // With no album and an action other than 1, the pager pages through all media, using a
        // start item pair only when one exists.
        io.reactivex.Flowable<androidx.paging.PagedList<MediaItem>> source = null;
        if (startItem != null) {
          source = viewModel.mediaPagesWithCallback(new Pair<>(startItem, new ItemPositionListener(this)), 0, 0);
        }
        if (source == null) {
          source = viewModel.mediaPages(0, 0);
        }
        subscriptions.add(source.subscribe(new DetailDataConsumer(this)));
      }
    }
  }

  /**
   * Records the requested state, and from Lollipop on adds or removes three flags on the decor
   * view while keeping its other bits. For example, options 0 with hideSystemUI true becomes
   * FULLSCREEN|HIDE_NAVIGATION|IMMERSIVE. The system then calls onSystemUiVisibilityChange, which
   * hides or shows the chrome; below Lollipop only the field changes.
   */
  void setFullscreen(boolean hideSystemUI) {
    fullscreen = hideSystemUI;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      final Activity activity = getActivity();
      if (activity == null) return;
      final Window window = activity.getWindow();
      if (window == null) return;
      View decorView = window.getDecorView();
      int options = decorView.getSystemUiVisibility();
      if (hideSystemUI) {
        options |= View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE;
      } else {
        options &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
        options &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        options &= ~View.SYSTEM_UI_FLAG_IMMERSIVE;
      }
      decorView.setSystemUiVisibility(options);
    }
  }

  /**
   * Holder of the page last found by muteCurrentPage; resume, pause and the chrome toggles act on
   * it.
   */
  RecyclerView.ViewHolder currentHolder;
  AudioManager audioManager;

  /**
   * If the current page is a video holder of either adapter, a mute message with the current
   * position is posted 2000 ms later; muteCurrentPage ignores it if the page has changed by then.
   */
  @Override
  public void onResume() {
    super.onResume();
    if (currentHolder instanceof DetailAdapter.VideoViewHolder
        || currentHolder instanceof MediaAdapter.MediaViewHolder) {
      int position = pager.getCurrentItem();
      Message message = handler.obtainMessage(MSG_MUTE_BACKGROUND_ITEM, position, 0);
      handler.sendMessageDelayed(message, 2000);
    }
  }

  /**
   * Undoes the listener from onAttach and empties the ad container.
   */
  @Override
  public void onDetach() {
    Activity activity = getActivity();
    if (activity instanceof HostActivityCallback) {
      ((HostActivityCallback) activity).removeListener(this);
    }
    super.onDetach();
    if (adContainer != null) {
      adContainer.removeAllViews();
    }
  }

  /**
   * The pending mute message is removed first so playback cannot start after the pause; then
   * playback stops and the music stream is unmuted, undoing muteCurrentPage.
   */
  @Override
  public void onPause() {
    super.onPause();
    handler.removeMessages(MSG_MUTE_BACKGROUND_ITEM);
    if (currentHolder instanceof DetailAdapter.VideoViewHolder) {
      DetailAdapter.VideoViewHolder holder = (DetailAdapter.VideoViewHolder) currentHolder;
      holder.stopPlayback();
    } else if (currentHolder instanceof MediaAdapter.MediaViewHolder) {
      MediaAdapter.MediaViewHolder holder = (MediaAdapter.MediaViewHolder) currentHolder;
      holder.stopPlayback();
    }
    if (audioManager != null) {
      audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
    }
  }

  /**
   * CompositeDisposable.clear disposes the current subscriptions but leaves the container usable
   * for the next onStart.
   */
  @Override
  public void onStop() {
    super.onStop();
    subscriptions.clear();
  }

  /**
   * Pairs with onCreate's preference registration and also releases the gift cover and the
   * adapters' volume receivers.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    if (prefs != null) {
      prefs.unregisterOnSharedPreferenceChangeListener(this);
    }
    if (giftCover != null) {
      giftCover.release();
    }
    if (photoAdapter != null) {
      photoAdapter.unregisterVolumeReceiver();
    }
    if (mediaAdapter != null) {
      mediaAdapter.unregisterVolumeReceiver();
    }
  }

  DetailHandler handler;

  // Starts playback of the page at the given position and mutes the music stream
  private void muteCurrentPage(int position) {
    // A position that is no longer the current page means the user swiped away during the delay,
    // so nothing happens.
    if (position == pager.getCurrentItem()) {
      View view = pager.getPageView(position);
      if (view != null) {
        // The holder is read again from the pager and handed to both adapters, so pause and chrome
        // changes act on the page now shown.
        currentHolder = pager.getChildViewHolder(view);
        if (mediaAdapter != null) {
          mediaAdapter.setCurrentHolder(currentHolder);
        }
        if (photoAdapter != null) {
          photoAdapter.setCurrentHolder(currentHolder);
        }
        if (currentHolder instanceof DetailAdapter.VideoViewHolder) {
          DetailAdapter.VideoViewHolder holder = (DetailAdapter.VideoViewHolder) currentHolder;
          holder.startPlayback();
        } else if (currentHolder instanceof MediaAdapter.MediaViewHolder) {
          MediaAdapter.MediaViewHolder holder = (MediaAdapter.MediaViewHolder) currentHolder;
          holder.startPlayback();
        } else {
          // Pages that are not video holders return here, leaving the audio stream as it was.
          return;
        }
        final AudioManager manager = this.audioManager;
        if (manager == null) return;
        // From API 23 an already muted stream is left alone; below that, setStreamMute is called
        // without the check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            && manager.isStreamMute(AudioManager.STREAM_MUSIC)) return;
        manager.setStreamMute(AudioManager.STREAM_MUSIC, true);
      }
    }
  }

  /**
   * When "key_prefs_private_password" changes and this is set, onSharedPreferenceChanged restores
   * the item.
   */
  MediaItem privateItem;
  SharedPreferences prefs;
  /**
   * Set once bindActivity has written the activity result.
   */
  boolean shareResultSet;
  /**
   * Resolves the item at the current page from the adapter that matches detailAction; a null item
   * makes every button do nothing.
   */
  @Override
  public void onClick(View v) {
    int currentItem = pager.getCurrentItem();
    MediaItem item;
    if (detailAction == 4
        || detailAction == 5
        || detailAction == 6) {
      item = mediaAdapter.getItem(currentItem);
    } else {
      item = photoAdapter.getItemOrNull(currentItem);
    }
    if (item == null) return;
    int id = v.getId();
    if (id == R.id.cgallery_detail_share) {
      // Shares the file URI through ACTION_SEND with the item's MIME type, shown in a chooser.
      Uri uri = item.getFileUri(getContext());
      Intent intent = new Intent(Intent.ACTION_SEND);
      intent.putExtra(Intent.EXTRA_STREAM, uri);
      intent.setType(item.getMimeType());
      startActivity(Intent.createChooser(intent, getContext().getString(R.string.cgallery_share)));
    } else if (id == R.id.cgallery_detail_edit) {
      // The editor intent comes from the action intent's extras when one exists, otherwise from
      // the fragment arguments, keyed by video or image type. If IntentUtils.isValid rejects it, a
      // generic ACTION_EDIT with URI and type is used, and when no activity can handle it a toast
      // names the missing editor type.
      editingItem = item;
      Intent editor = null;
      if (actionIntent != null) {
        Bundle arguments = actionIntent.getExtras();
        if (arguments != null) {
          arguments.setClassLoader(AlbumItem.class.getClassLoader());
          if (item instanceof VideoItem) {
            editor = arguments.getParcelable("intent-video-editor");
          } else if (item instanceof ImageItem) {
            editor = arguments.getParcelable("intent-image-editor");
          }
        }
      } else {
        Bundle arguments = getArguments();
        if (arguments != null) {
          arguments.setClassLoader(AlbumItem.class.getClassLoader());
          if (item instanceof VideoItem) {
            editor = arguments.getParcelable("intent-video-editor");
          } else if (item instanceof ImageItem) {
            editor = arguments.getParcelable("intent-image-editor");
          }
        }
      }
      if (IntentUtils.isValid(editor)) {
        editor.setData(item.getFileUri(getContext()));
      } else {
        editor = new Intent(Intent.ACTION_EDIT);
        editor.setDataAndType(item.getFileUri(getContext()), item.getMimeType());
      }
      try {
        startActivityForResult(editor, REQUEST_EDIT_ITEM);
      } catch (ActivityNotFoundException e) {
        if (item instanceof ImageItem) {
          Toast.makeText(getContext(), R.string.cgallery_toast_noImageEditor, Toast.LENGTH_SHORT).show();
        } else if (item instanceof VideoItem) {
          Toast.makeText(getContext(), R.string.cgallery_toast_noVideoEditor, Toast.LENGTH_SHORT).show();
        }
      }
    } else if (id == R.id.cgallery_detail_delete) {
      MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getContext(), R.style.cgallery_MaterialComponents_MaterialAlertDialog);
      // Actions 5 and 6 use the permanent-delete message; DeleteConfirmListener5 performs the
      // delete for the captured item.
      if (detailAction == 5
          || detailAction == 6) {
        builder.setMessage(R.string.cgallery_if_deleteItPermanently);
      } else {
        builder.setMessage(R.string.cgallery_if_deleteIt);
      }
      builder.setNegativeButton(R.string.cgallery_cancel, new DismissNoopListener(this)).
          setPositiveButton(R.string.cgallery_delete, new DeleteConfirmListener5(this, item));
      View checkBoxView = null;
      if (simpleMode) {
        // The custom view replaces the message and offers the recycle bin option
        builder.setMessage((CharSequence) null);
        checkBoxView = LayoutInflater.from(getContext()).inflate(R.layout.cgallery_delete_throw_recyclebin_layout, null);
        CheckBox checkBox = checkBoxView.findViewById(R.id.delete_check);
        checkBox.setOnCheckedChangeListener(new DetailCheckedListener(this));
      }
      AlertDialog dialog = builder.create();
      if (checkBoxView != null) {
        dialog.setView(checkBoxView);
      }
      dialog.show();
    } else if (id == R.id.cgallery_detail_info) {
      Log.e("DetailFragment", "  DetailFragment " + checkRootPermission());
      // When checkRootPermission() is true the dialog opens directly; otherwise MediaInfoLoader runs
      // through requestRootAccess.
      if (checkRootPermission()) {
        ready(item.createHelper());
      } else {
        requestRootAccess(new MediaInfoLoader(this, item));
      }
    } else if (id == R.id.cgallery_detail_favorite) {
      // Flips the item's selected flag, keeps the change through MediaRepository.keepItems, and
      // mirrors it on the favorite button.
      item.setSelected(!item.isSelected());
      MediaRepository.getInstance().keepItems(item);
      favoriteButton.setSelected(item.isSelected());
    } else if (id == R.id.cgallery_detail_recovery) {
      // Recovery and decryption each ask for confirmation; only the positive button runs the
      // listener for the captured item.
      MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getContext(), R.style.cgallery_MaterialComponents_MaterialAlertDialog);
      builder.setMessage(R.string.cgallery_if_recoverIt)
          .setNegativeButton(R.string.cgallery_cancel, null)
          .setPositiveButton(R.string.cgallery_ok, new DeleteItemConfirmListener(this, item));
      AlertDialog dialog = builder.create();
      dialog.show();
    } else if (id == R.id.cgallery_detail_decryption) {
      MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getContext(), R.style.cgallery_MaterialComponents_MaterialAlertDialog);
      builder.setMessage(R.string.cgallery_if_decryptionIt)
          .setNegativeButton(R.string.cgallery_cancel, null)
          .setPositiveButton(R.string.cgallery_ok, new MediaDeleteClickListener(this, item));
      AlertDialog dialog = builder.create();
      dialog.show();
    }
  }

  /**
   * Copy and move run only on RESULT_OK with data, a picked album and a pending item. When
   * checkRootPermission() is true the repository is called directly; otherwise the same work goes
   * through requestRootAccess as a task. The edit request reloads from editingItem whatever the
   * result code.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (Activity.RESULT_OK == resultCode && data != null) {
      if (REQUEST_COPY_ITEM == requestCode || REQUEST_MOVE_ITEM == requestCode) {
        AlbumItem item = data.getParcelableExtra("key-result-pick-album");
        if (item != null && pendingItem != null) {
          // The repository receives a clone with its selected flag cleared, so pendingItem keeps
          // its own state.
          MediaItem targetItem = pendingItem.clone();
          targetItem.setSelected(false);
          GalleryTask task;
          if (REQUEST_COPY_ITEM == requestCode) {
            if (checkRootPermission()) {
              MediaRepository.getInstance().addToAlbum(item, targetItem);
            } else {
              task = new AlbumAddMediaTask(this, item, targetItem);
              requestRootAccess(task);
            }
          } else if (REQUEST_MOVE_ITEM == requestCode) {
            if (checkRootPermission()) {
              MediaRepository.getInstance().removeFromAlbum(item, targetItem);
            } else {
              task = new AlbumRemoveMediaTask(this, item, targetItem);
              requestRootAccess(task);
            }
          }
        }
      }
    }
    if (REQUEST_EDIT_ITEM == requestCode) {
      loadItems(editingItem);
    }
  }

  /**
   * Returns true only for volume up or down while volumeKeysEnabled is set; every other key is
   * left to the activity.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    return (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) && volumeKeysEnabled;
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    return false;
  }

  /**
   * Only action 1 consumes back, by finishing the activity. requireActivity throws
   * IllegalStateException when the fragment is detached, and that case is logged and still counted
   * as handled.
   */
  @Override
  public boolean onBackPressed() {
    if (detailAction == 1) {
      try {
        requireActivity().finish();
      } catch (IllegalStateException e) {
        Log.e(TAG, e.getMessage());
      }
      return true;
    }
    return false;
  }

  /**
   * Writes the current page's item as the activity result: RESULT_OK with the item under
   * KEY_RESULT_SHARED, or RESULT_CANCELED with an empty intent when there is no item. startItem is
   * updated to the same item.
   */
  @Override
  public void bindActivity(FragmentActivity activity) {
    shareResultSet = true;
    int currentItem = pager.getCurrentItem();
    if (detailAction == 4
        || detailAction == 5
        || detailAction == 6) {
      startItem = mediaAdapter.getItem(currentItem);
    } else {
      startItem = photoAdapter.getItemOrNull(currentItem);
    }
    Intent data = new Intent();
    int resultCode = Activity.RESULT_CANCELED;
    if (startItem != null) {
      data.putExtra(KEY_RESULT_SHARED, startItem);
      resultCode = Activity.RESULT_OK;
    }
    activity.setResult(resultCode, data);
  }

  /**
   * Left empty, so results passed through this interface are ignored.
   */
  @Override
  public void setResult(int resultCode, Intent intent) {}

  /**
   * Each call returns a new callback bound to this fragment.
   */
  @Override
  public androidx.core.app.SharedElementCallback getSharedElementCallback() {
    return new DetailSharedElementCallback(this);
  }

  private TextView recoveryButton;
  private TextView decryptionButton;

  /**
   * Reacts only to "key_prefs_private_password" while privateItem is set, restoring it directly
   * when checkRootPermission() is true or through requestRootAccess otherwise.
   */
  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    if ("key_prefs_private_password".equals(key)
        && privateItem != null) {
      if (checkRootPermission()) {
        MediaRepository.getInstance().restoreItems(privateItem);
      } else {
        requestRootAccess(new MediaItemTaskRunnable(this, privateItem));
      }
    }
  }
}
