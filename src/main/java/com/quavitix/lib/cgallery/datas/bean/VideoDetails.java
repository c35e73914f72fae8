/*
 * Builds the detail maps for one VideoItem. The file map comes from the item's own fields without
 * opening the file, and the basic map comes from its date. getExifDetails returns null, so callers
 * must check for it before reading any entries.
 */
package com.quavitix.lib.cgallery.datas.bean;

import android.content.Context;

import com.quavitix.lib.cgallery.util.DateFormatUtil;

import java.util.HashMap;
import java.util.Map;

class VideoDetails extends ItemDetails{
    final VideoItem item;

    VideoDetails(VideoItem item){
        this.item=item;
    }

    @Override
    public Map<String, Object> getExifDetails(Context context) {
        return null;
    }

    @Override
    public Map<String, Object> getFileDetails() {
        StringBuilder videoDetail = new StringBuilder();
        Map<String,Object> map = new HashMap<>();

        String path;
        // The trash path wins over the private path, which wins over the plain file path.
        if (item.isTrashed()){
            path = item.getTrashPath();
        } else if (item.isInPrivateFolder()){
            path = item.getPrivatePath();
        } else {
            path = item.getFilePath();
        }

        String title = path.replace("/storage/emulated/0", "/sdcard");

        // t is getDuration() / 1000, truncated to int. For example, 45 gives "45s" and 125 gives
        // "2m5". For 3725, t / 60 = 62 minutes, so the hour branch gives "1h2m5".
        int t = (int) (item.getDuration() / 1000);
        StringBuilder videoTime = new StringBuilder();
        if (t < 60) {
            videoTime.append(t).append("s");
        } else {
            if (t / 60 < 60) {
                videoTime.append(t / 60).append("m").append(t % 60);
            } else {
                videoTime.append(t / 60 / 60).append("h")
                        .append((t / 60) % 60).append("m")
                        .append(t % 60);
            }
        }
        videoDetail.append(videoTime.toString());
        videoDetail.append("  ");

        // Same size rule as ImageDetails: whole kilobytes with "k" below 1024, otherwise whole
        // megabytes plus two rounded decimals with "m".
        long s = item.getSize() / 1024;
        if (s < 1024) {
            videoDetail.append(s).append("k");
        } else {
            float m = s / 1024;
            float k = s % 1024;
            videoDetail.append(m + Math.round(k / 1024f * 100) / 100f).append("m");
        }

        map.put("title",title);
        map.put("summery",videoDetail.toString());
        return map;
    }

    @Override
    public Map<String, Object> getBasicInfo() {
        Map<String,Object> map = new HashMap<>();
        map.put("title",item.getDateText());
        map.put("summery", DateFormatUtil.formatTime(item.getDateMillis()));
        return map;
    }
}
