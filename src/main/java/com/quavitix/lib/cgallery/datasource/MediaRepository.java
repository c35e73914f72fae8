/*
 * Keeps a single shared repository that watches the external image and video collections of the
 * media store and turns edits into commands for one dispatcher. initialize needs the database and
 * preferences that init sets. It starts a background handler thread for a ContentObserver and
 * builds the classifiers, the synchronizer, a MediaStoreCommandVisitor and the CommandDispatcher.
 * It then attaches listener groups to the MediaStoreSync instance. Add, delete and restore calls
 * queue one command per item, each holding a one-item list, while album operations run through
 * RxJava observers on the io scheduler. Observer changes are ignored while any registered
 * Lifecycle is resumed, and getLoader blocks until initialize has finished.
 */
package com.quavitix.lib.cgallery.datasource;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.ContentObserver;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import androidx.lifecycle.Lifecycle;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.quavitix.lib.cgallery.CGallery;
import com.quavitix.lib.cgallery.classifier.AlbumClassifier;
import com.quavitix.lib.cgallery.classifier.CacheClassifier;
import com.quavitix.lib.cgallery.classifier.ItemClassifier;
import com.quavitix.lib.cgallery.classifier.MediaClassifier;
import com.quavitix.lib.cgallery.classifier.TimeLineClassifier;
import com.quavitix.lib.cgallery.datas.bean.AlbumItem;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.datas.sync.AppMediaDatabase;
import com.quavitix.lib.cgallery.datas.sync.MediaDao;
import com.quavitix.lib.cgallery.datas.sync.MediaSynchronizer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.sequence.DeleteCommand;
import org.apache.commons.collections4.sequence.InsertCommand;
import org.apache.commons.collections4.sequence.KeepCommand;

public class MediaRepository implements MediaScannerConnection.OnScanCompletedListener {
    /**
     * Created lazily by getInstance; the constructor is private, so this is the only instance.
     */
    private static MediaRepository instance;

    private MediaStoreObserver observer;
    /**
     * Created in initialize; until then setMarkOnDelete has no effect.
     */
    private MediaStoreCommandVisitor visitor;
    /**
     * Built in initialize. fullListeners shares commandQueue and feeds the three classifiers, the
     * synchronizer and albumLoader. syncListeners and loaderListeners each run their own
     * dispatcher.
     */
    private ListenerGroup fullListeners;
    ListenerGroup syncListeners, loaderListeners;

    private ContentResolver resolver;
    private SharedPreferences preferences;
    private AppMediaDatabase database;

    /**
     * Set by initialize just before initLock is notified; getLoader waits on initLock while this
     * is false.
     */
    private boolean initialized = false;
    private final Object initLock = new Object();

    /**
     * Held weakly so observed lifecycles can still be collected; cleared references are skipped by
     * every scan.
     */
    private List<WeakReference<Lifecycle>> lifecycleOwners;
    /**
     * Codes set in the constructor: 0 for the whole external volume, 1 and 2 for a single image or
     * video row with a numeric id, and 3 and 4 for the image and video collections.
     */
    private UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Keyed by exact class and filled in initialize with the MediaClassifier, TimeLineClassifier,
     * AlbumClassifier and MediaSynchronizer instances, so getLoader returns null for any other
     * class.
     */
    private Map<Class<? extends ItemClassifier>, ItemClassifier> loaderMap;

    private ItemClassifier imageLoader, videoLoader, thumbnailLoader;
    /**
     * Built over the media DAO and fed by fullListeners, but not put in loaderMap, so getLoader
     * cannot return it.
     */
    private CacheClassifier albumLoader;

    private ClearTimer cleaner;

    /**
     * Shared MediaStoreSync: refresh and the observer hand work to it, and it is also the listener
     * of commandQueue.
     */
    MediaStoreSync changeDispatcher;
    /**
     * Main dispatcher over the visitor, the synchronizer and the three classifiers; null until
     * initialize.
     */
    CommandDispatcher<List<MediaItem>> commandQueue;

    MediaSynchronizer mediaSyncer;


    /**
     * Only the URI codes and the owner list are set here; the resolver, database and everything
     * built in initialize stay null until init and initialize run.
     */
    private MediaRepository() {
        uriMatcher.addURI("media", "/external", 0);
        uriMatcher.addURI("media", "/external/images/media/#", 1);
        uriMatcher.addURI("media", "/external/images/media", 3);
        uriMatcher.addURI("media", "/external/video/media/#", 2);
        uriMatcher.addURI("media", "/external/video/media", 4);
        lifecycleOwners = new ArrayList<>();
    }

    /**
     * Creates the instance on the first call and returns the same object on every later call.
     */
    public static MediaRepository getInstance() {
        if (instance == null) {
            instance = new MediaRepository();
        }
        return instance;
    }

    /**
     * A uri counts as readable when the resolver can open an asset file descriptor on it in read
     * mode, and that descriptor is closed at once. A null descriptor or any of the three caught
     * exceptions gives false.
     */
    private boolean isReadable(Uri uri) {
        AssetFileDescriptor sd = null;
        try {
            sd = getResolver().openAssetFileDescriptor(uri, "r");
            if (sd == null)
                return false;
            sd.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (
                IllegalStateException e) {
            e.printStackTrace();
        }
        return false;
    }

    final ContentResolver getResolver() {
        if (resolver == null) {
            // Falls back to the application context held by CGallery when init has not supplied a
            // resolver.
            resolver = CGallery.appContext.getContentResolver();
        }
        return resolver;
    }


    /**
     * Returns true at the first observed lifecycle in RESUMED state; null or cleared references
     * are skipped, and an empty list gives false.
     */
    private boolean hasResumedOwner() {
        boolean result = false;
        synchronized (lifecycleOwners) {
            for (int i = 0; i < lifecycleOwners.size(); i++) {
                WeakReference<Lifecycle> currentReference = lifecycleOwners.get(i);
                if (currentReference != null) {
                    Lifecycle owner = currentReference.get();
                    if (owner != null) {
                        if (owner.getCurrentState() == Lifecycle.State.RESUMED) {
                            return true;
                        }
                    }
                }
            }
        }
        return result;
    }


    /**
     * The flag is checked again under initLock, and initialize sets it before notifying under the
     * same lock, so a caller either sees true or is woken by notifyAll. An interrupt ends the wait
     * with the stack printed. Example: getLoader(MediaClassifier.class) returns the instance
     * initialize stored under that class.
     */
    public final <T extends ItemClassifier> T getLoader(Class<T> instance) {
        if (!initialized) {
            synchronized (initLock) {
                try {
                    if (!initialized) initLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return (T) loaderMap.get(instance);
    }

    /**
     * Sets the resolver, the Room database named cgallery-db and the default shared preferences,
     * each only when unset, so repeated calls keep the first values. initialize reads the database
     * and preferences, so this must run first.
     */
    public void init(Context context) {
        if (resolver == null) {
            resolver = context.getContentResolver();
        }
        if (database == null) {
            database = Room.databaseBuilder(context, AppMediaDatabase.class, "cgallery-db").build();
        }
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }

    }


    /**
     * Observe a Lifecycle. While any observed lifecycle is resumed, media store changes are ignored.
     *
     * @param newOwner the Lifecycle which is to be observed
     */
    public void addLifecycleOwner(Lifecycle newOwner) {
        synchronized (lifecycleOwners) {
            // Owners are compared by identity, so adding the same Lifecycle twice leaves a single
            // entry.
            boolean shouldAdd = true;
            for (int i = 0; i < lifecycleOwners.size(); i++) {
                WeakReference<Lifecycle> currentReference = lifecycleOwners.get(i);
                if (currentReference != null) {
                    Lifecycle owner = currentReference.get();
                    if (newOwner == owner) {
                        shouldAdd = false;
                        break;
                    }
                }
            }

            if (shouldAdd) {
                lifecycleOwners.add(new WeakReference<>(newOwner));
            }
        }
    }

    /**
     * Stop observing a Lifecycle. The lifecycle need not be observed.
     * <p>
     * Calls to this method do not have to be balanced with calls to {@link #addLifecycleOwner(Lifecycle)}
     *
     * @param oldOwner the Lifecycle which needs to stop observation
     */
    public void removeLifecycleOwner(Lifecycle oldOwner) {
        // Only the first matching reference is removed, and an owner not in the list leaves it
        // unchanged. Passing null matches the first cleared reference.
        int remIndex = -1;
        synchronized (lifecycleOwners) {
            for (int i = 0; i < lifecycleOwners.size(); i++) {
                WeakReference<Lifecycle> currentReference = lifecycleOwners.get(i);
                if (currentReference != null) {
                    Lifecycle owner = currentReference.get();
                    if (oldOwner == owner) {
                        remIndex = i;
                        break;
                    }
                }
            }
            if (remIndex != -1) {
                lifecycleOwners.remove(remIndex);
            }
        }
    }

    /**
     * Starts a MediaStoreSync pass with the resolver once initialize has run. Before that, a
     * non-null callback is told at once that syncing finished, so callers waiting on it are not
     * left pending.
     */
    public void refresh(MediaStoreSync.SyncCallback callback) {
        if (changeDispatcher != null)
            changeDispatcher.startSync(getResolver(), callback);
        else if (callback != null) {
            callback.onSyncFinished();
        }
    }

    /**
     * Get the object to access the media database.
     *
     * @return data object for the media database
     */
    public synchronized MediaDao getDataSource() {
        // On first use this builds the database from CGallery's application context and runs
        // initialize. The method is synchronized, so concurrent calls to it do that setup one at a
        // time.
        if (database == null) {
            init(CGallery.appContext);
            initialize();
        }
        if (database != null) {
            return database.mediaDao();
        }
        return null;
    }


    /**
     * Does the same lazy setup as getDataSource but returns the RoomDatabase itself, and this
     * method is not synchronized.
     */
    public RoomDatabase getDatabase() {
        if (database == null) {
            init(CGallery.appContext);
            initialize();
        }
        return database;
    }


    public void setMarkOnDelete(boolean markOnDelete) {
        // Forwarded to the visitor, where it decides whether deleted items go to trash; calls
        // before initialize are ignored because the visitor is still null.
        if (visitor != null) {
            visitor.setMarkOnDelete(markOnDelete);
        }
    }

    public void addToAlbum(AlbumItem albumItem, List<MediaItem> items) {
        // Wraps the album and items in a Single subscribed on the RxJava io scheduler. The call
        // returns at once, and AlbumCopyObserver receives the pair on a background thread.
        io.reactivex.Single.just(androidx.core.util.Pair.create(albumItem, items)).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new AlbumCopyObserver(this));
    }

    public void addToAlbum(AlbumItem albumItem, MediaItem... items) {
        addToAlbum(albumItem, Arrays.asList(items));
    }

    public void addToAlbumNamed(String albumName, MediaItem... items) {
        // Same background hand-off keyed by album name, but the varargs array itself, not a list,
        // goes to MediaCopyToAlbumObserver.
        io.reactivex.Single.just(androidx.core.util.Pair.create(albumName, items)).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new MediaCopyToAlbumObserver(this));
    }

    public void removeFromAlbum(AlbumItem albumItem, List<MediaItem> items) {
        // Same background hand-off as addToAlbum, with AlbumMoveObserver receiving the pair.
        io.reactivex.Single.just(androidx.core.util.Pair.create(albumItem, items)).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new AlbumMoveObserver(this));
    }

    public void removeFromAlbum(AlbumItem albumItem, MediaItem... items) {
        removeFromAlbum(albumItem, Arrays.asList(items));
    }

    public void removeFromAlbumNamed(String albumName, MediaItem... items) {
        io.reactivex.Single.just(androidx.core.util.Pair.create(albumName, items)).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new MediaMoveToAlbumObserver(this));
    }

    /**
     * Queues one ItemEditCommand per item; its accept calls onDelete on an EditVisitor, and
     * MediaStoreCommandVisitor answers by moving the item to the private folder. Before
     * initialize, refresh(null) runs once per item instead, and it does nothing while
     * changeDispatcher is null.
     */
    public void restoreItems(List<MediaItem> items) {
        for (MediaItem item : items) {
            ItemEditCommand command = new ItemEditCommand(Collections.singletonList(item));
            if (commandQueue != null)
                commandQueue.addCommand(command);
            else {
                refresh(null);
            }
        }
    }

    /**
     * This overload has no fallback: commandQueue must already exist, so initialize has to have
     * run.
     */
    public void restoreItems(MediaItem... item) {
        for (MediaItem mediaItem : item) {
            ItemEditCommand command = new ItemEditCommand(Collections.singletonList(mediaItem));
            commandQueue.addCommand(command);
        }
    }

    /**
     * Queues one InsertCommand2 per item, each holding a one-item list. Before initialize it falls
     * back to refresh(null) per item, like restoreItems.
     */
    public void addItems(List<MediaItem> items) {
        for (MediaItem item : items) {
            InsertCommand2 command = new InsertCommand2(Collections.singletonList(item));
            if (commandQueue != null)
                commandQueue.addCommand(command);
            else {
                refresh(null);
            }
        }
    }

    /**
     * A null or empty list does nothing, and one item is queued directly. Several items go as one
     * batch through addCommands: three items give three DeleteCommands, each with a one-item list.
     * Commons Collections routes each DeleteCommand to visitDeleteCommand, and commandQueue must
     * already exist.
     */
    public void deleteItems(List<MediaItem> mediaItems) {
        if (mediaItems != null) {
            if (mediaItems.size() == 1) {
                DeleteCommand deleteCommand = new DeleteCommand(Collections.singletonList(mediaItems.get(0)));
                commandQueue.addCommand(deleteCommand);
            } else if (mediaItems.size() > 1) {
                List<DeleteCommand<List<MediaItem>>> commandList = new ArrayList<>();
                for (MediaItem item :
                        mediaItems) {
                    commandList.add(new DeleteCommand(Collections.singletonList(item)));
                }
                commandQueue.addCommands(commandList);
            }
        }
    }

    /**
     * Array version of the list overload, with the same null, single and batch cases.
     */
    public void deleteItems(MediaItem... mediaItems) {
        if (mediaItems != null) {
            if (mediaItems.length == 1) {
                DeleteCommand deleteCommand = new DeleteCommand(Collections.singletonList(mediaItems[0]));
                commandQueue.addCommand(deleteCommand);
            } else if (mediaItems.length > 1) {
                List<DeleteCommand<List<MediaItem>>> commandList = new ArrayList<>();
                for (MediaItem item :
                        mediaItems) {
                    commandList.add(new DeleteCommand(Collections.singletonList(item)));
                }
                commandQueue.addCommands(commandList);
            }
        }
    }

    public void keepItems(MediaItem... items) {
        // Unlike deletes, all items go into a single KeepCommand; MediaStoreCommandVisitor does
        // nothing for keep commands.
        KeepCommand command = new KeepCommand(Arrays.asList(items));
        commandQueue.addCommand(command);
    }

    public void keepItems(List<MediaItem> items) {
        KeepCommand command = new KeepCommand(items);
        commandQueue.addCommand(command);
    }


    public void initialize() {
        // Runs its body once, and later calls return without doing anything. It needs the database
        // and preferences from init.
        if (!initialized) {
            // Observer callbacks, including isReadable checks and refreshes, run on this dedicated
            // data-repo thread.
            HandlerThread thread = new HandlerThread("data-repo");
            thread.start();
            Handler handler = new Handler(thread.getLooper());
            observer = new MediaStoreObserver(handler);
            ContentResolver contentResolver = getResolver();
            // notifyForDescendants is true, so changes to single rows such as images/media/42
            // reach onChange as well as collection uris.
            contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
            contentResolver.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, observer);

            loaderMap = new HashMap<>();
            imageLoader = new MediaClassifier();
            loaderMap.put(MediaClassifier.class, imageLoader);
            videoLoader = new TimeLineClassifier();
            loaderMap.put(TimeLineClassifier.class, videoLoader);
            thumbnailLoader = new AlbumClassifier();
            loaderMap.put(AlbumClassifier.class, thumbnailLoader);

            // The synchronizer works over the media DAO and the preferences, and getLoader can
            // return it.
            mediaSyncer = new MediaSynchronizer(database.mediaDao(), preferences);
            loaderMap.put(MediaSynchronizer.class, mediaSyncer);

            changeDispatcher = MediaStoreSync.getInstance();
            visitor = new MediaStoreCommandVisitor(getResolver());
            // The dispatcher is started before any listener group exists, so commands sent by
            // fullListeners find it running.
            commandQueue = new CommandDispatcher<>(visitor, mediaSyncer, imageLoader, videoLoader, thumbnailLoader);
            commandQueue.setListener(changeDispatcher);
            commandQueue.start3();

            albumLoader = new CacheClassifier(database.mediaDao());


            // fullListeners sends its inserts to commandQueue, while the other two groups each
            // build and start their own dispatcher.
            fullListeners = new ListenerGroup(commandQueue, imageLoader, videoLoader, thumbnailLoader, mediaSyncer, albumLoader);
            syncListeners = new ListenerGroup(mediaSyncer);
            loaderListeners = new ListenerGroup(imageLoader, videoLoader, thumbnailLoader);

            // When waitWhilePaused returns true, changes reach only the synchronizer, which relays
            // to the classifiers through loaderListeners and also gets a ResetCallback. Otherwise
            // every listener is attached and a full refresh starts with RefreshCallback.
            if (mediaSyncer.waitWhilePaused()) {
                changeDispatcher.setListener(syncListeners);
                mediaSyncer.setSyncListener(loaderListeners);
                mediaSyncer.addListener(new ResetCallback(this));
            } else {
                changeDispatcher.setListener(fullListeners);
                refresh(new RefreshCallback(this));
            }


            // The cleaner works on the media DAO and is started only here.
            cleaner = new ClearTimer(database.mediaDao());
            cleaner.start();

            // Set before notifyAll, so a getLoader caller that is woken, or that arrives later,
            // sees true and does not wait again.
            initialized = true;

            synchronized (initLock) {
                initLock.notifyAll();
            }
        }
    }


    @Override
    public void onScanCompleted(String path, Uri uri) {
        // Only single-image uris (code 1) from a scan are queued. Video, collection and volume
        // uris are ignored, and so is a scan before initialize, because changeDispatcher is still
        // null then.
        if (uri != null) {
            if (uriMatcher.match(uri) == 1) {
                if (changeDispatcher != null)
                    changeDispatcher.queueImage(resolver, uri);
            }
        }
    }


    /**
     * Passes each MediaOperationListener callback to every classifier it holds, in array order;
     * onInsert instead sends an InsertCommand holding one item to its dispatcher.
     */
    static class ListenerGroup implements MediaOperationListener {

        private ItemClassifier[] listeners;
        private CommandDispatcher<List<MediaItem>> commandQueue;

        /**
         * Uses an existing dispatcher, as fullListeners does with the repository's commandQueue.
         */
        public ListenerGroup(CommandDispatcher<List<MediaItem>> queue, ItemClassifier... listeners) {
            this.listeners = listeners;
            this.commandQueue = queue;
        }

        /**
         * Builds and starts a private dispatcher over the same classifiers, so inserts sent here
         * never reach MediaStoreCommandVisitor.
         */
        public ListenerGroup(ItemClassifier... listeners) {
            this.listeners = listeners;
            commandQueue = new CommandDispatcher<>(listeners);
            commandQueue.start3();
        }

        @Override
        public void onInit() {
            // onInit stops every classifier and onStart starts them again.
            for (ItemClassifier loader : listeners) {
                loader.stop();
            }
        }

        @Override
        public void onAdd(MediaItem item) {
            for (ItemClassifier loader : listeners) {
                loader.enqueue(item);
            }
        }

        @Override
        public void onInsert(MediaItem item) {
            commandQueue.addCommand(new InsertCommand<>(Collections.singletonList(item)));
        }

        @Override
        public void onStart() {
            for (ItemClassifier loader : listeners) {
                loader.start();
            }
        }

        @Override
        public void onUpdate(MediaItem item) {
            // An update is passed on to each classifier as onItemAdded.
            for (ItemClassifier loader : listeners) {
                loader.onItemAdded(item);
            }
        }

        @Override
        public void onRemove(MediaItem item) {
            for (ItemClassifier loader : listeners) {
                loader.onItemDeleted(item);
            }
        }
    }


    /**
     * Turns each media store change into either a queued item or a full refresh.
     */
    private class MediaStoreObserver extends ContentObserver {
        private int changeCount = 0;
        /**
         * Last single uri seen per media type: codes 1 and 3 share lastImageUri, and codes 2 and 4
         * share lastVideoUri.
         */
        private Uri lastImageUri = null, lastVideoUri = null;


        MediaStoreObserver(Handler handler) {
            super(handler);
        }

        @Override
        public boolean deliverSelfNotifications() {
            // Notifications caused by this observer itself are not delivered.
            return false;
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // Changes are dropped while any observed lifecycle is resumed, for a null uri, and
            // before initialize. Example: images/media/42 seen first is queued. The same uri again
            // is checked with isReadable, and if it can no longer be opened the switch breaks to
            // refresh(null).
            if (!hasResumedOwner() && uri != null && initialized) {
                int match = uriMatcher.match(uri);
                // A new uri is queued; a repeated one only triggers a full refresh once it is no longer readable
                switch (match) {
                    case 1:
                        if (lastImageUri == null || !lastImageUri.equals(uri)) {
                            lastImageUri = uri;
                            changeDispatcher.queueImage(resolver, uri);
                            return;
                        }
                        if (!isReadable(uri))
                            break;
                        return;
                    case 2:
                        if (lastVideoUri == null || !lastVideoUri.equals(uri)) {
                            lastVideoUri = uri;
                            changeDispatcher.queueVideo(resolver, uri);
                            return;
                        }
                        if (!isReadable(uri))
                            break;
                        return;
                    case 3:
                        if (lastImageUri == null || !lastImageUri.equals(uri)) {
                            lastImageUri = uri;
                            changeDispatcher.queueImage(resolver, uri);
                            return;
                        }
                        if (!isReadable(uri))
                            break;
                        return;
                    case 4:
                        if (lastVideoUri == null || !lastVideoUri.equals(uri)) {
                            lastVideoUri = uri;
                            changeDispatcher.queueVideo(resolver, uri);
                            return;
                        }
                        if (!isReadable(uri))
                            break;
                        return;
                    case 0:
                        // only every second change of the whole volume triggers a refresh
                        changeCount++;
                        // changeCount goes 1, 0, 1, 0, so the first volume change returns and the
                        // second breaks to refresh.
                        changeCount %= 2;
                        if (changeCount != 0) {
                            return;
                        }
                        break;
                    default:
                        // Uris matching none of the codes are ignored.
                        return;
                }
            } else {
                return;
            }
            // Reached only through a break: either a repeated uri that is no longer readable or
            // every second volume change.
            refresh(null);
        }
    }

}
