package com.quavitix.lib.photos.editor.remote;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.quavitix.lib.photos.editor.EditorLauncher;
import com.quavitix.lib.photos.editor.g.AppPreferences;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * 获取json文件下载的后台Worker
 */
public class DownLoadJsonWorker extends Worker {

    private static DownloadListener listener;

    public DownLoadJsonWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    //实现具体的执行业务，类似AsyncTask
    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        OkHttpClient client = new OkHttpClient.Builder().build();

        Request.Builder builder = new Request.Builder();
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
                    String inputString = IOUtils.toString(inputStream, "UTF-8");
                    String current = com.alibaba.fastjson.JSON.parseObject(inputString).getString("versioncode");
                    if (version == null || !version.equals(current)) {
                        inputStream = IOUtils.toInputStream(inputString, "UTF-8");
                        File file = new File(EditorLauncher.getPhotoDirectory(context) + "/sticker/sticker.json");
                        if (!file.exists()) {
                            if (!file.getParentFile().exists()) {
                                file.getParentFile().mkdir();
                            }
                        } else {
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
                        appPreferences.setVersionCode(current);
                    }
                    return ListenableWorker.Result.success();
                }
            } finally {
                if (response != null) {
                    response.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(e.getMessage());
            }
            return ListenableWorker.Result.failure();
        }
        return ListenableWorker.Result.success();
    }
}
