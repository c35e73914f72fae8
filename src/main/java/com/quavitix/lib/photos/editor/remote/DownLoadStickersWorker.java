package com.quavitix.lib.photos.editor.remote;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.c_2;
import androidx.work.e_2;
import androidx.work.m;
import androidx.work.n;
import androidx.work.t;

import com.quavitix.lib.photos.editor.EditorLauncher;
import com.quavitix.lib.photos.editor.data.EditorDao;
import com.quavitix.lib.photos.editor.data.EditorDatabaseProvider;
import com.quavitix.lib.photos.editor.sticker.Sticker;
import com.quavitix.lib.photos.editor.sticker.StickerGroup;

import e.C;
import e.F;
import e.H;
import e.z;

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

    private static HashMap<String, ProgressListener> listeners;

    public DownLoadStickersWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static void enqueue(Context context, String groupId) {
        Context applicationContext = context.getApplicationContext();
        c_2.a_2 builder = new c_2.a_2();
        builder.a(m.CONNECTED);
        c_2 constraints = builder.a();
        e_2.a_2 dataBuilder = new e_2.a_2();
        dataBuilder.a("groupId", groupId);
        e_2 data = dataBuilder.a();
        //设置连接到网络之后，才会去开启后台线程执行贴图的下载任务
        n.a_2 requestBuilder = new n.a_2(DownLoadStickersWorker.class);
        requestBuilder.a(constraints);
        requestBuilder.a(data);
        n downloadWorkRequest = requestBuilder.a();
        //执行后台任务
        t.a(applicationContext).a(downloadWorkRequest);
    }

    private static boolean isWithin(File base, File file, boolean allowSame) throws IOException {
        String basePath = base.getCanonicalPath();
        String path = file.getCanonicalPath();
        if (allowSame && path.equals(basePath)) {
            return true;
        }
        return path.startsWith(basePath + File.separator);
    }

    public static void registerListener(String groupId, ProgressListener listener) {
        if (groupId == null) {
            return;
        }
        if (listeners == null) {
            listeners = new HashMap<>();
        }
        if (listeners.get(groupId) == null) {
            listeners.put(groupId, listener);
        }
    }

    @NonNull
    @Override
    public ListenableWorker.a_2 l() {
        String groupId = d().a("groupId");
        EditorDao dao = EditorDatabaseProvider.getInstance(a()).getDao();
        ProgressListener listener = listeners != null ? listeners.get(groupId) : null;
        if (dao == null) {
            return ListenableWorker.a_2.c();
        }
        StickerGroup group = dao.getStickerGroup(groupId);
        if (group == null) {
            return ListenableWorker.a_2.c();
        }
        int count = group.getCount();
        int total = group.getState();
        List<Sticker> stickers = dao.getStickers(groupId);
        if (stickers == null) {
            return ListenableWorker.a_2.c();
        }
        File stickerDir = new File(EditorLauncher.getPhotoDirectory(a()) + "/sticker");
        File groupFile = new File(EditorLauncher.getPhotoDirectory(a()) + "/sticker/" + group.getFolder());
        try {
            if (!isWithin(stickerDir, groupFile, true)) {
                throw new IOException("Invalid sticker folder: " + group.getFolder());
            }
        } catch (IOException e) {
            if (listener != null) {
                listener.onError(e.getMessage());
            }
            return ListenableWorker.a_2.a();
        }
        if (!groupFile.exists()) {
            groupFile.mkdir();
        }
        z client = new z.a_2().a();
        for (Sticker sticker : stickers) {
            if (sticker.isEnabled()) {
                continue;
            }
            try {
                C.a_2 builder = new C.a_2();
                builder.b("http://cdn.example/photoeditorlib/" + sticker.getHighResUrl());
                C request = builder.a();
                //核心请求和响应功能
                F response = client.a(request).execute();
                //responseBody用于获取响应体内容
                H responseBody = response.a();
                if (responseBody != null) {
                    //利用inputStream读取来在本地
                    InputStream inputStream = responseBody.a();
                    File file = new File(groupFile.getPath() + "/" + sticker.getName());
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
                    if (count >= total) {
                        group.setVisible(true);
                        group.setCount(total);
                    }
                    dao.insertStickerGroup(group);

                    inputStream.close();
                    outputStream.close();
                }

            } catch (IOException e) {
                sticker.setLocalPath(null);
                sticker.setEnabled(false);

                group.setCount(count);
                group.setVisible(false);

                dao.updateStickers(stickers);
                dao.insertStickerGroup(group);
                if (listener != null) {
                    listener.onError(e.getMessage());
                }
                return ListenableWorker.a_2.a();
            }
        }

        if (listener != null) {
            listener.onComplete(null);
        }
        //更新数据库
        dao.updateStickers(stickers);
        dao.insertStickerGroup(group);
        return ListenableWorker.a_2.c();
    }
}
