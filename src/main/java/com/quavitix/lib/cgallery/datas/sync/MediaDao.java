/*
 * Data-access contract for the image and video tables, implemented by the MediaItemDaoImpl that
 * AppMediaDatabase_Impl.mediaDao returns. It offers lookups by id or file path, whole-table lists,
 * and lists filtered by album id or a time value. It also offers single and batch insert, update,
 * delete and replace calls, mostly paired as ImageItem and VideoItem variants.
 */
package com.quavitix.lib.cgallery.datas.sync;

import com.quavitix.lib.cgallery.datas.bean.ImageItem;
import com.quavitix.lib.cgallery.datas.bean.VideoItem;

import java.util.List;

public interface MediaDao {

    ImageItem findImageById(long id);

    VideoItem findVideoById(long id);

    ImageItem findImageByPath(String filePath);

    VideoItem findVideoByPath(String filePath);

    List<ImageItem> getAllImagesSorted();

    List<VideoItem> getVideosSorted();

    List<ImageItem> getAllImages();

    List<VideoItem> getAllVideos();

    List<ImageItem> getImagesByAlbum(long albumId);

    List<VideoItem> getVideosByAlbum(long albumId);

    List<ImageItem> getImagesByTime(long time);

    List<VideoItem> getVideosByTime(long time);

    void insertImage(ImageItem image);

    void insertVideo(VideoItem video);

    void insertVideos(List<VideoItem> videoItems);

    void updateImage(ImageItem image);

    void updateVideo(VideoItem video);

    void updateVideos(List<VideoItem> videoItems);

    void deleteImage(ImageItem image);

    void deleteVideo(VideoItem video);

    void deleteImages(List<ImageItem> imageItems);

    void deleteVideos(List<VideoItem> videoItems);

    List<ImageItem> getImageItems();
    
    List<VideoItem> getVideoItems();
    
    void replaceImages(List<ImageItem> imageItems);

    void updateImages(List<ImageItem> imageItems);
}
