/*
 * Scans the private folder and then the recycle bin folder on a worker thread, and reports each
 * image or video file found there as a new MediaItem. For each file, the listener first decides by
 * name whether to skip it, and MediaTypes classifies it by name. Image EXIF or video metadata then
 * fills in size and duration. Each item gets a time-based id, a file path under Pictures/Recovery,
 * and the flag and path that mark where it was really found. It is then handed to onMediaFound on
 * the scanning thread.
 */
package com.quavitix.lib.cgallery.datasource;

import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.util.Log;

import com.quavitix.lib.cgallery.datas.bean.ImageItem;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.datas.bean.VideoItem;
import com.quavitix.lib.cgallery.util.MediaTypes;
import com.quavitix.lib.cgallery.util.StoragePaths;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FilenameUtils;

public class RecoveryScanner implements Runnable {

    /**
     * Both callbacks run on the scanning thread, not the caller's. shouldSkip receives the bare
     * file name, without its folder.
     */
    public static interface ScanListener {

        public abstract boolean shouldSkip(String path);

        public abstract void onMediaFound(MediaItem mediaItem);

    }

    /**
     * Reported items get a file path built from this folder and the file name, while their private
     * or trash path keeps the real location.
     */
    private final static String recoveryDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + File.separator + "Recovery";
    /**
     * Set by start2 and cleared when run ends, so a second start2 during a scan starts no new
     * thread.
     */
    private boolean running = false;
    /**
     * Added to each id so that two items created in the same millisecond get different ids. It
     * grows by one for each reported item and is not reset between scans.
     */
    private int nextId = 0;
    private final ScanListener listener;

    public RecoveryScanner(ScanListener listener) {
        this.listener = listener;
    }

    // mode 1 scans the private folder, mode 2 the recycle bin folder
    private void scanFolder(int mode) {

        File folder = null;

        if (mode == 1) {
            if (StoragePaths.privateDir != null)
                folder = new File(StoragePaths.privateDir);
        } else
        if (mode == 2) {
            if (StoragePaths.recyclerBinDir != null)
                folder = new File(StoragePaths.recyclerBinDir);
        }

        // A null folder path, a missing folder, or a listing that listFiles cannot read (it
        // returns null) ends this mode's scan quietly.
        if (folder == null || !folder.exists()) return;

        File[] files = folder.listFiles();
        if (files == null) return;

        for (File file : files) {

            String path = file.getName();
            // With no listener every file is skipped, so onMediaFound below is never called on
            // null.
            if (listener == null || (listener.shouldSkip(path))) {
                continue;
            }
            MediaTypes.FileInfo info = MediaTypes.getFileInfo(path);
            // Names that MediaTypes cannot classify are skipped.
            if (info == null) {
                continue;
            }

            if (MediaTypes.isImage(info.fileType)) {

                try {
                    ExifInterface exif = new ExifInterface(file.getPath());
                    // Missing tags read as the default 0, so an image without EXIF size data gets
                    // width and height 0.
                    int width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
                    int height = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                    exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                    exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);

                    long now = System.currentTimeMillis();
                    // The id is the clock value modulo one billion plus nextId. For example, now
                    // 5,000,000,123 gives 5,000,000,123 % 1,000,000,000 = 123, and with nextId 2
                    // the id is 125.
                    int id = ((int)(now % 1000000000L)) + nextId;
                    ImageItem imageItem = new ImageItem(id);
                    imageItem.setMimeType(info.mimeType);
                    imageItem.setWidth(width);
                    imageItem.setHeight(height);
                    // Date, album id and media id all take the scan time, not the file's own time.
                    imageItem.setDateMillis(now);
                    imageItem.setAlbumId(now);
                    imageItem.setMediaId(now);
                    imageItem.setBucketName("Recovery");
                    imageItem.setTitle(FilenameUtils.getBaseName(path));
                    imageItem.setDisplayName(path);
                    imageItem.setFilePath(recoveryDir + File.separator + path);
                    imageItem.setOrientation(orientation);
                    // The cast to int wraps file lengths above 2,147,483,647 bytes.
                    imageItem.setSize((int)(file.length()));
                    // Mode 1 marks the item private and keeps its real path. Mode 2 marks it
                    // trashed, with the scan time as the trash time.
                    if (mode == 1) {
                        imageItem.setInPrivateFolder(true);
                        imageItem.setPrivatePath(file.getPath());
                    } else
                    if (mode == 2) {
                        imageItem.setTrashed(true);
                        imageItem.setTrashPath(file.getPath());
                        imageItem.setTrashedTime(now);
                    }
                    listener.onMediaFound(imageItem);
                    nextId++;
                } catch (IOException e) {
                    Log.e("MyNoMediaScanner", e.getMessage());
                }

            } else
            if (MediaTypes.isVideo(info.fileType)) {

                long now = System.currentTimeMillis();
                // Video ids mask the clock to its low 28 bits (0 to 268,435,455) before adding
                // nextId. For example, now 0x10000005 gives 5.
                int id = (int)(now & 0xfffffffL) + nextId;
                VideoItem videoItem = new VideoItem(id);
                videoItem.setMimeType(info.mimeType);
                videoItem.setDateMillis(now);
                videoItem.setAlbumId(now);
                videoItem.setMediaId(now);
                videoItem.setBucketName("Recovery");
                videoItem.setTitle(FilenameUtils.getBaseName(path));
                videoItem.setDisplayName(path);
                videoItem.setFilePath(recoveryDir + File.separator + path);
                // The length is passed as a long, without the int cast used for images.
                videoItem.setSize(file.length());

                MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
                // Metadata failures are caught as RuntimeException, including a non-numeric value
                // in Integer.valueOf or Long.valueOf. The item is still reported with whatever
                // fields were set before the failure.
                try {
                    metadataRetriever.setDataSource(file.getPath());
                    String width = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    if (width != null)
                        videoItem.setWidth(Integer.valueOf(width));
                    String height = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    if (height != null)
                        videoItem.setHeight(Integer.valueOf(height));
                    String duration = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    if (duration != null)
                        videoItem.setDuration(Long.valueOf(duration));
                } catch (RuntimeException e) {
                    Log.e("MyNoMediaScanner", e.getMessage());
                } finally {
                    // release runs in finally, so the retriever is freed even after a failure.
                    try {
                        metadataRetriever.release();
                    } catch (IOException e) {
                        Log.e("MyNoMediaScanner", e.getMessage());
                    }
                }

                if (mode == 1) {
                    videoItem.setInPrivateFolder(true);
                    videoItem.setPrivatePath(file.getPath());
                } else
                if (mode == 2) {
                    videoItem.setTrashed(true);
                    videoItem.setTrashPath(file.getPath());
                    videoItem.setTrashedTime(now);
                }
                listener.onMediaFound(videoItem);
                // Every video that passes the type check reaches onMediaFound, so nextId grows for
                // each one.
                nextId++;
            }
        }
    }

    public void start2() {

        if (!running) {

            running = true;
            // Each scan runs on a new Thread, and callers receive results only through the
            // listener.
            new Thread(this).start();
        }
    }

    @Override
    public void run() {

        // Private folder first, then recycle bin; results from both go to the same listener.
        scanFolder(1);
        scanFolder(2);

        running = false;
    }
}
