/*
 * Downloads the full-size images of one sticker group in the background, saves them under the
 * group's folder in the sticker directory, and records progress in the database. enqueue schedules
 * a run that waits for a connection and carries the group key. doWork looks up the group and its
 * stickers, skips stickers already enabled, and fetches the rest one by one. Listeners registered
 * per group key receive percentages, the first error, or completion. The group's count and state
 * fields hold the stickers done and the total, so an interrupted group resumes where it stopped.
 */
package com.quavitix.lib.photos.editor.remote;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.quavitix.lib.photos.editor.EditorLauncher;
import com.quavitix.lib.photos.editor.data.EditorDao;
import com.quavitix.lib.photos.editor.data.EditorDatabaseProvider;
import com.quavitix.lib.photos.editor.sticker.Sticker;
import com.quavitix.lib.photos.editor.sticker.StickerGroup;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

/**
 * 贴图下载的后台Worker
 */

public class DownLoadStickersWorker extends Worker {

    /** System property naming the download base URL (ends with "/"); the code's CDN when unset. */
    public static final String BASE_URL_PROPERTY = "editor.sticker.base.url";

    private static HashMap<String, ProgressListener> listeners;

    public DownLoadStickersWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * groupId is the key that doWork passes to getStickerGroup and getStickers, and storeGroups
     * fills it with the group's name.
     */
    public static void enqueue(Context context, String groupId) {
        Context applicationContext = context.getApplicationContext();
        Constraints.Builder builder = new Constraints.Builder();
        builder.setRequiredNetworkType(NetworkType.CONNECTED);
        Constraints constraints = builder.build();
        Data.Builder dataBuilder = new Data.Builder();
        dataBuilder.putString("groupId", groupId);
        Data data = dataBuilder.build();
        //设置连接到网络之后，才会去开启后台线程执行贴图的下载任务
        OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(DownLoadStickersWorker.class);
        requestBuilder.setConstraints(constraints);
        requestBuilder.setInputData(data);
        OneTimeWorkRequest downloadWorkRequest = requestBuilder.build();
        //执行后台任务
        WorkManager.getInstance(applicationContext).enqueue(downloadWorkRequest);
    }

    /**
     * Compares canonical paths, so ".." segments and links are resolved before the check. With
     * base /p/sticker, the path /p/sticker/a passes. /p/stickers/a fails because the separator is
     * appended, and /p/sticker/../x fails after resolving to /p/x. The base itself passes only
     * when allowSame is true.
     */
    private static boolean isWithin(File base, File file, boolean allowSame) throws IOException {
        String basePath = base.getCanonicalPath();
        String path = file.getCanonicalPath();
        if (allowSame && path.equals(basePath)) {
            return true;
        }
        return path.startsWith(basePath + File.separator);
    }

    /**
     * Keeps one listener per group key and replaces any earlier one. A null key is ignored, and
     * the map is created on first use.
     */
    public static void registerListener(String groupId, ProgressListener listener) {
        if (groupId == null) {
            return;
        }
        if (listeners == null) {
            listeners = new HashMap<>();
        }
        if (listeners.get(groupId) != listener) {
            listeners.put(groupId, listener);
        }
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        String groupId = getInputData().getString("groupId");
        EditorDao dao = EditorDatabaseProvider.getInstance(getApplicationContext()).getDao();
        // Read once at the start, so a listener registered after this point hears nothing from
        // this run.
        ProgressListener listener = listeners != null ? listeners.get(groupId) : null;
        // A missing database, group or sticker list ends as success with nothing downloaded.
        if (dao == null) {
            return ListenableWorker.Result.success();
        }
        StickerGroup group = dao.getStickerGroup(groupId);
        if (group == null) {
            return ListenableWorker.Result.success();
        }
        // These are the stickers already done and the total set by storeGroups; progress continues
        // from count rather than from zero.
        int count = group.getCount();
        int total = group.getState();
        List<Sticker> stickers = dao.getStickers(groupId);
        if (stickers == null) {
            return ListenableWorker.Result.success();
        }
        File stickerDir = new File(EditorLauncher.getPhotoDirectory(getApplicationContext()) + "/sticker");
        File groupFile = new File(EditorLauncher.getPhotoDirectory(getApplicationContext()) + "/sticker/" + group.getFolder());
        try {
            // The group's folder must resolve inside the sticker directory, or be that directory,
            // before anything is created or written.
            if (!isWithin(stickerDir, groupFile, true)) {
                throw new IOException("Invalid sticker folder: " + group.getFolder());
            }
        } catch (IOException e) {
            if (listener != null) {
                listener.onError(e.getMessage());
            }
            return ListenableWorker.Result.failure();
        }
        if (!groupFile.exists()) {
            groupFile.mkdirs();
        }
        OkHttpClient client = new OkHttpClient.Builder().build();
        for (Sticker sticker : stickers) {
            // Stickers enabled by an earlier run already have their file and are skipped.
            if (sticker.isEnabled()) {
                continue;
            }
            try {
                Request.Builder builder = new Request.Builder();
                builder.url(System.getProperty(BASE_URL_PROPERTY, "http://cdn.example/photoeditorlib/") + sticker.getHighResUrl());
                Request request = builder.build();
                //核心请求和响应功能
                Response response = client.newCall(request).execute();
                // A response that isn't successful is turned into an IOException so the handler
                // below records the failure.
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("Unexpected response code: " + response.code());
                }
                //responseBody用于获取响应体内容
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    //利用inputStream读取来在本地
                    InputStream inputStream = responseBody.byteStream();
                    File file = new File(groupFile.getPath() + "/" + sticker.getName());
                    // The name must resolve to a file strictly inside the group folder, so
                    // "../a.png" is refused.
                    if (!isWithin(groupFile, file, false)) {
                        inputStream.close();
                        throw new IOException("Invalid sticker name: " + sticker.getName());
                    }
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    FileOutputStream outputStream = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, len);
                    }
                    count++;
                    if (listener != null) {
                        // Capped at 99 so that only onComplete signals the end. With a total of 8,
                        // the third sticker gives 37, and the eighth gives 100, which is reported
                        // as 99.
                        int progress = count * 100 / total;
                        if (progress >= 100) {
                            progress = 99;
                        }
                        //更新进度
                        listener.onProgress(progress, groupId);
                    }
                    sticker.setEnabled(true);
                    sticker.setLocalPath(file.getPath());
                    //更新数据库进度
                    group.setCount(count);
                    // When every sticker is in, the group becomes visible and count is clamped to
                    // total. The group row is written after every sticker, while sticker rows are
                    // written only on failure or at the end.
                    if (count >= total) {
                        group.setVisible(true);
                        group.setCount(total);
                    }
                    dao.updateStickerGroup(group);

                    inputStream.close();
                    outputStream.close();
                }

            } catch (IOException e) {
                // On failure the current sticker is reset. All sticker rows and the group's count
                // are then saved with the group hidden, so stickers fetched so far stay enabled
                // and a later run skips them. The error stops the loop.
                sticker.setLocalPath(null);
                sticker.setEnabled(false);

                group.setCount(count);
                group.setVisible(false);

                dao.updateStickers(stickers);
                dao.updateStickerGroup(group);
                if (listener != null) {
                    listener.onError(e.getMessage());
                }
                return ListenableWorker.Result.failure();
            }
        }

        // onComplete gets null because there is no single path to report; the sticker rows are
        // written after it.
        if (listener != null) {
            listener.onComplete(null);
        }
        //更新数据库
        dao.updateStickers(stickers);
        dao.updateStickerGroup(group);
        return ListenableWorker.Result.success();
    }
}
