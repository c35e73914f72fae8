/*
 * Entry point of the gallery library. init prepares storage and the media repository once per
 * process. Builder collects launch options and build copies them into a Launcher. Launcher.launch
 * picks the target activity from the action text and packs every option into intent extras. The
 * extras are read back under the same string keys, so those keys must stay in step with the
 * receiving screens.
 */
package com.quavitix.lib.cgallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.quavitix.lib.cgallery.activitys.CGalleryActivity;
import com.quavitix.lib.cgallery.activitys.CGalleryDetailActivity;
import com.quavitix.lib.cgallery.activitys.CGalleryGridEditorPickerActivity;
import com.quavitix.lib.cgallery.activitys.CGalleryPickerActivity;
import com.quavitix.lib.cgallery.activitys.CGalleryVideoEditPickerActivity;
import com.quavitix.lib.cgallery.datasource.MediaRepository;
import com.quavitix.lib.cgallery.datas.bean.AlbumItem;
import com.quavitix.lib.cgallery.util.StoragePaths;
import com.quavitix.lib.grid.simple.CameraPath;

import java.util.Map;

public class CGallery {
    /**
     * Set by init to the application context, never to the passed activity or service context.
     */
    public static Context appContext;
    /**
     * Set to true only after setup has finished. Later init calls do nothing.
     */
    private static boolean initialized;


    public static void init(Context context) {
        if (!CGallery.initialized) {
            final Context applicationContext;
            CGallery.appContext=context.getApplicationContext();
            applicationContext = appContext;
            Object delegate = null;
            // The application object is used as the id provider only when it implements
            // AppIdProvider. Otherwise setupModules gets null.
            if (applicationContext instanceof AppIdProvider) {
                delegate = applicationContext;
            }
            setupModules(applicationContext, (AppIdProvider) delegate);
            MediaRepository.getInstance().initialize();
            CGallery.initialized = true;
        }
    }

    /**
     * Storage directories are prepared first, then MediaRepository.init gets the context. init
     * calls initialize only after both steps.
     */
    private static void setupModules(Context context, AppIdProvider appIdProvider) {
        StoragePaths.prepareStorageDirs(context, appIdProvider);
        MediaRepository.getInstance().init(context);
    }

    /**
     * Maps each ad type to its own bundle key. For example {Banner="abc"} becomes
     * "key-ad-banner"="abc". The default branch skips to the next entry without writing anything.
     */
    private static void putAdKeys(Bundle bundle, Map<AdType, String> map) {
        for (Map.Entry<AdType, String> entry : map.entrySet()) {
            String value;
            String key;
            switch (entry.getKey()) {
                default:
                    continue;
                case Insert:
                    value = entry.getValue();
                    key = "key-ad-insert";
                    break;
                case Banner:
                    value = entry.getValue();
                    key = "key-ad-banner";
                    break;
                case InsertHiQ:
                    value = entry.getValue();
                    key = "key-ad-insert-hiq";
                    break;
                case BannerHiQ:
                    value = entry.getValue();
                    key = "key-ad-banner-hiq";
                    break;
            }
            bundle.putString(key, value);
        }
    }

    /**
     * True only for a non-null intent that carries "key-trusting-intent" set to true. An absent
     * extra counts as false.
     */
    public static boolean isTrustingIntent(Intent intent) {
        return intent != null && intent.getBooleanExtra("key-trusting-intent", false);
    }

    /**
     * launch applies this to the image and video editor intents before bundling them, so exactly
     * those intents pass isTrustingIntent.
     */
    private static void markTrustingIntent(Intent intent) {
        intent.putExtra("key-trusting-intent", true);
    }

    /**
     * Collects launch options and turns them into a Launcher. Fields without a setter keep their
     * constructor defaults.
     */
    public static class Builder {
        private final Activity activity;
        private final String action;
        private int requestCode;
        private int maxPicked;
        private boolean statusLight;
        private boolean navigationLight;
        private Uri uri;
        private AlbumItem album;
        private String photoEditSavePath;
        private Intent imageEditorIntent;
        private Intent videoEditorIntent;
        private Fragment fragment;
        private Map<AdType, String> adKeys;
        private int mediaType;
        private boolean multiPickerRepeat;

        public Builder(Activity activity, String action) {
            // Defaults: request code -1 makes launch use startActivity with no result. Up to 9
            // picks are allowed, repeats are allowed, media type is 0, status and navigation bars
            // are light, and edited photos are saved in the camera folder.
            this.requestCode = -1;
            this.maxPicked = 9;
            this.multiPickerRepeat = true;
            this.activity = activity;
            this.action = action;
            this.mediaType = 0;
            this.statusLight = true;
            this.navigationLight = true;
            this.photoEditSavePath = CameraPath.getCameraFolder();
        }

        /**
         * Reference fields are copied only when non-null. Primitives and the save path are always
         * copied, so the Launcher's defaults are this Builder's.
         */
        public Launcher build() {
            final Launcher launcher = new Launcher(this.activity, this.action);
            if (this.imageEditorIntent != null) {
                launcher.setImageEditorIntent(this.imageEditorIntent);
            }
            if (this.videoEditorIntent != null) {
                launcher.setVideoEditorIntent(this.videoEditorIntent);
            }
            if (this.uri != null) {
                launcher.setUri(this.uri);
            }
            if (this.adKeys != null) {
                launcher.setAdKeys(this.adKeys);
            }
            if (this.album != null) {
                launcher.setAlbum(this.album);
            }
            if (this.fragment != null) {
                launcher.setFragment(this.fragment);
            }
            launcher.setMaxPicked(this.maxPicked);
            launcher.setStatusLight(this.statusLight);
            launcher.setNavigationLight(this.navigationLight);
            launcher.setMediaType(this.mediaType);
            launcher.setRequestCode(this.requestCode);
            launcher.setMultiPickerRepeat(this.multiPickerRepeat);
            launcher.setPhotoEditSavePath(this.photoEditSavePath);
            return launcher;
        }

        public void setMediaType(int mediaType) {
            this.mediaType = mediaType;
        }

        public void setMaxPicked(int maxPicked) {
            this.maxPicked = maxPicked;
        }

        public void setImageEditorIntent(Intent imageEditorIntent) {
            this.imageEditorIntent = imageEditorIntent;
        }

        public void setFragment(Fragment fragment) {
            this.fragment = fragment;
        }

        public void setAlbum(AlbumItem album) {
            this.album = album;
        }

        public void setMultiPickerRepeat(boolean multiPickerRepeat) {
            this.multiPickerRepeat = multiPickerRepeat;
        }

        public void setRequestCode(int requestCode) {
            this.requestCode = requestCode;
        }

        public void setVideoEditorIntent(Intent videoEditorIntent) {
            this.videoEditorIntent = videoEditorIntent;
        }
    }

    /**
     * Holds a snapshot of the Builder's options. launch may be called more than once, and each
     * call builds a fresh intent.
     */
    public static class Launcher {
        private Intent imageEditorIntent;
        private Intent videoEditorIntent;
        private Uri uri;
        private Map<AdType, String> adKeys;
        private AlbumItem album;
        private boolean statusLight;
        private boolean navigationLight;
        private int mediaType;
        private int requestCode;
        private Fragment fragment;
        private int maxPicked;
        private boolean multiPickerRepeat;
        private String photoEditSavePath;
        private final Activity activity;
        private final String action;

        Launcher(Activity activity, String action) {
            this.activity = activity;
            this.action = action;
        }

        /**
         * Example: the action "x.cgallery.intent.action.COLLAGE" matches only the fourth test and
         * opens CGalleryGridEditorPickerActivity, with request code -1 passed to startActivity.
         */
        public void launch() {
            final Intent intent = new Intent();
            if (this.action != null) {
                // the target screen is chosen by the action text
                if (this.action.contains("cgallery.intent.action.APP")
                        || this.action.contains("cgallery.intent.action.Simple")) {
                    intent.setClass(this.activity, CGalleryActivity.class);
                } else if (this.action.contains("cgallery.intent.action.Camera2Detail")
                        || this.action.contains("cgallery.intent.action.Detail")) {
                    intent.setClass(this.activity, CGalleryDetailActivity.class);
                } else if (this.action.contains("cgallery.intent.action.MEDIA-PICK")
                        || this.action.contains("cgallery.intent.action.URI-PICK")) {
                    intent.setClass(this.activity, CGalleryPickerActivity.class);
                } else if (this.action.contains("cgallery.intent.action.MULTI-PICK")
                        || this.action.contains("cgallery.intent.action.COLLAGE")) {
                    intent.setClass(this.activity, CGalleryGridEditorPickerActivity.class);
                } else if (this.action.contains("cgallery.intent.action.VIDEO-EDIT")) {
                    intent.setClass(this.activity, CGalleryVideoEditPickerActivity.class);
                }
                intent.setAction(this.action);
            } else {
                // With no action, the main gallery screen opens and the intent carries no action.
                intent.setClass(this.activity, CGalleryActivity.class);
            }
            if (this.uri != null) {
                intent.setData(this.uri);
            }
            final Bundle bundle = new Bundle();
            if (this.album != null) {
                // The class loader is set before the album parcelable goes in, so AlbumItem can be
                // read back from this bundle.
                bundle.setClassLoader(AlbumItem.class.getClassLoader());
                bundle.putParcelable("args-album", this.album);
            }
            if (this.imageEditorIntent != null) {
                markTrustingIntent(this.imageEditorIntent);
                bundle.putParcelable("intent-image-editor", this.imageEditorIntent);
            }
            if (this.videoEditorIntent != null) {
                markTrustingIntent(this.videoEditorIntent);
                bundle.putParcelable("intent-video-editor", this.videoEditorIntent);
            }
            if (this.adKeys != null) {
                putAdKeys(bundle, this.adKeys);
            }
            // These six extras are always written, even when they still hold their defaults.
            bundle.putInt("key-media-type", this.mediaType);
            bundle.putInt("key-max-picked", this.maxPicked);
            bundle.putBoolean("key-status-light", this.statusLight);
            bundle.putBoolean("key-navigation-light", this.navigationLight);
            bundle.putBoolean("key-multi-picker-repeat", this.multiPickerRepeat);
            bundle.putString("key-photo-edit-save-path", this.photoEditSavePath);
            intent.putExtras(bundle);
            // A negative code always means startActivity, and any fragment is then ignored.
            // Otherwise the fragment, when set, receives the result; for example code 3 with a
            // fragment calls fragment.startActivityForResult(intent, 3).
            if (this.requestCode < 0) {
                this.activity.startActivity(intent);
            } else if (this.fragment != null) {
                this.fragment.startActivityForResult(intent, this.requestCode);
            } else {
                this.activity.startActivityForResult(intent, this.requestCode);
            }
        }

        void setMaxPicked(int maxPicked) {
            this.maxPicked = maxPicked;
        }

        void setImageEditorIntent(Intent imageEditorIntent) {
            this.imageEditorIntent = imageEditorIntent;
        }

        void setUri(Uri uri) {
            this.uri = uri;
        }

        void setFragment(Fragment fragment) {
            this.fragment = fragment;
        }

        void setAlbum(AlbumItem album) {
            this.album = album;
        }

        void setPhotoEditSavePath(String photoEditSavePath) {
            this.photoEditSavePath = photoEditSavePath;
        }

        void setAdKeys(Map<AdType, String> adKeys) {
            this.adKeys = adKeys;
        }

        void setNavigationLight(boolean navigationLight) {
            this.navigationLight = navigationLight;
        }

        void setMediaType(int mediaType) {
            this.mediaType = mediaType;
        }

        void setVideoEditorIntent(Intent videoEditorIntent) {
            this.videoEditorIntent = videoEditorIntent;
        }

        void setMultiPickerRepeat(boolean multiPickerRepeat) {
            this.multiPickerRepeat = multiPickerRepeat;
        }

        void setRequestCode(int requestCode) {
            this.requestCode = requestCode;
        }

        void setStatusLight(boolean statusLight) {
            this.statusLight = statusLight;
        }
    }

    /**
     * Supplied by the application class. init passes it to StoragePaths.prepareStorageDirs.
     */
    public interface AppIdProvider {
        /// 自己需要设置的
        String getAppId();
    }

    /**
     * Each constant has its own extra key in putAdKeys.
     */
    public enum AdType {
        Insert,
        Banner,
        InsertHiQ,
        BannerHiQ
    }
}
