/*
 * Fetches the server's sticker index in the background. When its versioncode differs from the one
 * last stored, it saves a copy on disk and records any new groups in the database for
 * DownLoadStickersWorker to fetch. enqueue schedules a single run once a network is connected.
 * doWork downloads the text, compares versions, writes the file and calls storeGroups, and only
 * then stores the new version. AppPreferences holds that version between runs, so an unchanged
 * index does nothing.
 */
package com.quavitix.lib.photos.editor.remote;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.quavitix.lib.photos.editor.EditorLauncher;
import com.quavitix.lib.photos.editor.data.EditorDao;
import com.quavitix.lib.photos.editor.data.EditorDatabaseProvider;
import com.quavitix.lib.photos.editor.g.AppPreferences;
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
import java.util.Collections;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * 获取json文件下载的后台Worker. The index STICKER/sticker.json names the server's groups as
 * stickers.xml does: {"versioncode":"1","StickerGroup":[{"id":7,"name":"online","icon":"online/icon.png",
 * "Sticker":[{"id":71,"name":"a.png","icon":"online/a_icon.png","highRes":"online/a.png","type":"bitmap"}]}]},
 * icon and highRes relative to the base URL.
 */
public class DownLoadJsonWorker extends Worker {

    private static DownloadListener listener;

    public DownLoadJsonWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /** Asks the server for its sticker index once a network is connected. */
    public static void enqueue(Context context) {
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        WorkManager.getInstance(context.getApplicationContext()).enqueue(new OneTimeWorkRequest.Builder(DownLoadJsonWorker.class).setConstraints(constraints).build());
    }

    /** Stores the index's groups not stored yet as online groups (order 1) whose stickers are still to download. */
    private static void storeGroups(Context context, JSONObject index) {
        EditorDao dao = EditorDatabaseProvider.getInstance(context).getDao();
        JSONArray groups = index.getJSONArray("StickerGroup");
        for (int i = 0; groups != null && i < groups.size(); i++) {
            JSONObject item = groups.getJSONObject(i);
            // Groups are matched by name, the same key DownLoadStickersWorker passes to
            // getStickerGroup. A rerun over an index already stored adds no duplicates and never
            // overwrites a stored group.
            if (dao.getStickerGroup(item.getString("name")) != null) {
                continue;
            }
            StickerGroup group = new StickerGroup(item.getIntValue("id"), item.getString("name"), 1);
            group.setIconName(item.getString("icon"));
            group.setVisible(false);
            JSONArray stickers = item.getJSONArray("Sticker");
            // The state field holds the number of stickers to fetch, and DownLoadStickersWorker
            // uses it as the total for its progress. For example, 8 stickers give 12% after the
            // first.
            group.setState(stickers.size());
            for (int j = 0; j < stickers.size(); j++) {
                JSONObject s = stickers.getJSONObject(j);
                Sticker sticker = new Sticker(s.getIntValue("id"), s.getString("name"), group.getFolder(), s.getString("type"), 1);
                sticker.setIconUrl(s.getString("icon"));
                sticker.setHighResUrl(s.getString("highRes"));
                // Disabled stickers are the ones DownLoadStickersWorker downloads; it enables each
                // one after saving its file.
                sticker.setEnabled(false);
                group.addSticker(sticker);
            }
            dao.insertStickerGroups(Collections.singletonList(group));
            dao.insertStickers(group.getStickers());
        }
    }

    //实现具体的执行业务，类似AsyncTask
    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        OkHttpClient client = new OkHttpClient.Builder().build();

        Request.Builder builder = new Request.Builder();
        // The base URL comes from the system property shared with DownLoadStickersWorker and must
        // end with "/" so that "STICKER/sticker.json" appends cleanly.
        builder.url(System.getProperty(DownLoadStickersWorker.BASE_URL_PROPERTY, "http://cdn.example/photoeditorlib/") + "STICKER/sticker.json");
        Request request = builder.build();
        try {
            Response response = client.newCall(request).execute();
            try {
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    // body has value
                    InputStream inputStream = responseBody.byteStream();
                    Context context = getApplicationContext();
                    AppPreferences appPreferences = AppPreferences.getInstance(context);
                    String version = appPreferences.getVersionCode();
                    // The body is read fully into a string so it can be both parsed and written to
                    // disk; the stream is then recreated from that string for writing.
                    String inputString = IOUtils.toString(inputStream, "UTF-8");
                    JSONObject index = JSON.parseObject(inputString);
                    String current = index.getString("versioncode");
                    // A missing stored version counts as different, so the first run always stores
                    // the index. For a stored "1" and a server "2" the file and groups are
                    // refreshed; for "1" and "1" nothing changes.
                    if (version == null || !version.equals(current)) {
                        inputStream = IOUtils.toInputStream(inputString, "UTF-8");
                        File file = new File(EditorLauncher.getPhotoDirectory(context) + "/sticker/sticker.json");
                        if (!file.exists()) {
                            if (!file.getParentFile().exists()) {
                                file.getParentFile().mkdir();
                            }
                        } else {
                            // Any existing copy is removed first so the new one replaces it
                            // completely.
                            FileUtils.deleteQuietly(file);
                        }
                        file.createNewFile();
                        FileOutputStream outputStream = new FileOutputStream(file);
                        byte[] buffer = new byte[1024];
                        int len;
                        while ((len = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, len);
                        }
                        if (listener != null) {
                            listener.onComplete(file.getPath());
                        }
                        inputStream.close();
                        outputStream.close();
                        // The version is saved only after the groups are stored. A failure before
                        // this point leaves the old version in place, and the next run repeats the
                        // work.
                        storeGroups(context, index);
                        appPreferences.setVersionCode(current);
                    }
                    // Success covers both an unchanged and a refreshed index.
                    return ListenableWorker.Result.success();
                }
            } finally {
                // Closing the response releases its connection on every path, including the early
                // return.
                if (response != null) {
                    response.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Network and file errors end the work as failed.
            if (listener != null) {
                listener.onError(e.getMessage());
            }
            return ListenableWorker.Result.failure();
        }
        // Reached only when the response has no body, and that case also counts as success.
        return ListenableWorker.Result.success();
    }
}
