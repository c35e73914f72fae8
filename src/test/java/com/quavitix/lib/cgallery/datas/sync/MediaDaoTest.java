/*
 * Runs MediaDao against an in-memory Room database that holds five images and five videos, one for
 * each state. It checks that each query returns exactly the row for its state. fill seeds both
 * tables before each test through make, which turns a state number into flags and a trashed time
 * on one side or the other of CUT. onlyId asserts that a result has a single row. The second test
 * looks rows up by id and by display name, and checks that update, delete and insert persist.
 */
package com.quavitix.lib.cgallery.datas.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.room.Room;

import com.quavitix.lib.cgallery.datas.bean.ImageItem;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.datas.bean.VideoItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** Each list of MediaDao, for images and for videos: normal, favourite, private, bin kept and bin expired. */
@RunWith(RobolectricTestRunner.class)
public class MediaDaoTest {
    /**
     * Cutoff passed to the by-album and by-time queries. State 3 gets a trashed time just after it
     * and every other state just before it, so those queries separate kept bin rows from expired
     * ones.
     */
    private static final long CUT = 1_000_000L;
    private MediaDao dao;

    @Before
    public void fill() {
        // allowMainThreadQueries lets the tests call the DAO directly on the test thread.
        AppMediaDatabase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppMediaDatabase.class)
                .allowMainThreadQueries().build();
        dao = db.mediaDao();
        // ids: 1 normal, 2 favourite, 3 private, 4 bin kept, 5 bin expired
        dao.replaceImages(Arrays.asList(make(new ImageItem(1), 0), make(new ImageItem(2), 1), make(new ImageItem(3), 2),
                make(new ImageItem(4), 3), make(new ImageItem(5), 4)));
        // Images go in through replaceImages and videos through insertVideos; both seed the same
        // five states with ids offset by 10.
        dao.insertVideos(Arrays.asList(make(new VideoItem(11), 0), make(new VideoItem(12), 1), make(new VideoItem(13), 2),
                make(new VideoItem(14), 3), make(new VideoItem(15), 4)));
    }

    /**
     * State 0 is normal, 1 selected, 2 private, 3 trashed after CUT and 4 trashed before CUT.
     * Untrashed rows also get CUT - 1, and the single-row asserts show this does not put them into
     * the bin lists.
     */
    private static <T extends MediaItem> T make(T item, int state) {
        item.setDisplayName("m" + item.getId());
        // The date equals the id, so the date order follows the ids.
        item.setDateMillis(item.getId());
        item.setSelected(state == 1);
        item.setInPrivateFolder(state == 2);
        item.setTrashed(state >= 3);
        item.setTrashedTime(state == 3 ? CUT + 1 : CUT - 1);
        return item;
    }

    private static int onlyId(List<? extends MediaItem> items) {
        assertEquals(1, items.size());
        return items.get(0).getId();
    }

    @Test
    public void eachListHoldsItsRows() {
        assertEquals(2, onlyId(dao.getAllImages()));
        assertEquals(12, onlyId(dao.getVideosSorted()));
        assertEquals(3, onlyId(dao.getAllImagesSorted()));
        assertEquals(13, onlyId(dao.getAllVideos()));
        assertEquals(4, onlyId(dao.getImagesByAlbum(CUT)));
        assertEquals(14, onlyId(dao.getVideosByAlbum(CUT)));
        assertEquals(5, onlyId(dao.getImagesByTime(CUT)));
        assertEquals(15, onlyId(dao.getVideosByTime(CUT)));
        // getImageItems holds only the two rows that are neither private nor trashed, with id 2
        // ahead of id 1.
        assertEquals(Arrays.asList(2, 1), Arrays.asList(dao.getImageItems().get(0).getId(), dao.getImageItems().get(1).getId()));
        assertEquals(2, dao.getVideoItems().size());
    }

    @Test
    public void findByIdAndNameAndWriteVerbs() {
        assertEquals("m12", dao.findVideoById(12).getDisplayName());
        // findImageByPath matches the display name "m3" that make set, not a file path.
        assertEquals(3, dao.findImageByPath("m3").getId());
        ImageItem image = dao.findImageById(1);
        image.setSelected(true);
        dao.updateImage(image);
        assertEquals(true, dao.findImageById(1).isSelected());
        dao.deleteImage(image);
        assertNull(dao.findImageById(1));
        VideoItem video = dao.findVideoByPath("m11");
        // The same object is deleted and inserted again, and the lookup afterwards still finds id
        // 11.
        dao.deleteVideo(video);
        dao.insertVideo(video);
        assertEquals(11, dao.findVideoById(11).getId());
    }
}
