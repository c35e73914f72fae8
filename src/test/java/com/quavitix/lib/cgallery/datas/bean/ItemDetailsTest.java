/*
 * Checks that a video's file details give a title with the storage prefix shortened and a summary
 * of duration and size, and that a trashed video's title switches to its trash path.
 */
package com.quavitix.lib.cgallery.datas.bean;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The details sheet of a video: shortened path, duration and size; a trashed item shows its bin copy. */
@RunWith(RobolectricTestRunner.class)
public class ItemDetailsTest {

    @Test
    public void videoFileDetailsShowPathDurationAndSize() {
        VideoItem video = new VideoItem(7);
        video.setFilePath("/storage/emulated/0/DCIM/v.mp4");
        video.setDuration(125000);
        video.setSize(1536 * 1024);
        Map<String, Object> file = video.createHelper().getFileDetails();
        assertEquals("/sdcard/DCIM/v.mp4", file.get("title"));
        // 125000 ms is 2 minutes 5 seconds, and 1536 * 1024 bytes is 1.5 × 1024 × 1024. The
        // summary shows these as "2m5" and "1.5m", with two spaces between them.
        assertEquals("2m5  1.5m", file.get("summery"));

        video.setTrashed(true);
        video.setTrashPath("/bin/v.mp47");
        assertEquals("/bin/v.mp47", video.createHelper().getFileDetails().get("title"));
    }
}
