/*
 * Builds the maps shown in one ImageItem's details view, each holding a "title" and a "summery"
 * entry. The EXIF and file maps open the image with ExifInterface, and the basic map needs only
 * the item's date fields. When ExifInterface cannot read the file, the IOException is logged and
 * the map comes back empty, with no keys. The item's path, trash state and folder state are read
 * again on every call.
 */
package com.quavitix.lib.cgallery.datas.bean;

import android.content.Context;
import android.media.ExifInterface;
import android.util.Log;

import com.quavitix.lib.cgallery.R;
import com.quavitix.lib.cgallery.util.DateFormatUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class ImageDetails extends ItemDetails{
    final ImageItem item;

    ImageDetails(ImageItem item) {
        this.item = item;
    }

    @Override
    public Map<String, Object> getExifDetails(Context context) {
        Map<String,Object> map = new HashMap<>();

        try{
            String path;
            // Trash is checked before the private folder, so a trashed item is read from its trash
            // path even if it is also marked private; otherwise the plain file path is used.
            if (item.isTrashed()){
                path = item.getTrashPath();
            } else if (item.isInPrivateFolder()){
                path = item.getPrivatePath();
            } else {
                path = item.getFilePath();
            }

            ExifInterface exifInterface = new ExifInterface(path);

            String Make = exifInterface.getAttribute(ExifInterface.TAG_MAKE);
            String Model = exifInterface.getAttribute(ExifInterface.TAG_MODEL);
            StringBuilder deviceInfo = new StringBuilder();
            if (Make != null && !Make.equals("")){
                deviceInfo.append(Make);
            }
            if (Model != null && !Model.equals("")){
                // Two spaces separate make and model. With no make but a model, the title starts
                // with those two spaces.
                deviceInfo.append("  ").append(Model);
            }

            StringBuilder shootInfo = new StringBuilder();
            String F = exifInterface.getAttribute(ExifInterface.TAG_F_NUMBER);
            if (F != null && !F.equals("")){
                shootInfo.append("f/").append(F).append("  ");
            }
            // Focal length is always written, as "0.0" when the tag is missing. For example, F
            // "2.8", focal 4.2, exposure "0.01" and ISO "100" give "f/2.8  4.2mm  0.01s  ISO100".
            shootInfo.append(exifInterface.getAttributeDouble(ExifInterface.TAG_FOCAL_LENGTH, 0));
            shootInfo.append("mm").append("  ");

            String E = exifInterface.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
            if (E != null && !E.equals("")) {
                shootInfo.append(E).append("s").append("  ");
            }
            String I = exifInterface.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
            if (I != null && !I.equals("")){
                shootInfo.append("ISO").append(I);
            }
            
            if (deviceInfo.length() <= 0) {
                deviceInfo.append(context.getString(R.string.cgallery_unknown));
            }
            map.put("title",deviceInfo.toString());
            // The value stored is the StringBuilder itself, while getFileDetails stores a String.
            map.put("summery",shootInfo);

        } catch (IOException e) {
            Log.e("ImageItem", "getDeviceInfo path = " + item.getFilePath() +
                    " AlbumId = " + item.getBucketId());
        }
        return map;
    }

    @Override
    public Map<String, Object> getFileDetails() {
        StringBuilder photoDetail = new StringBuilder();
        Map<String,Object> map = new HashMap<>();

        try {
            String path;
            if (item.isTrashed()){
                path = item.getTrashPath();
            } else if (item.isInPrivateFolder()){
                path = item.getPrivatePath();
            } else {
                path = item.getFilePath();
            }
            ExifInterface exifInterface = new ExifInterface(path);
            // Only the title shortens the primary-storage prefix. ExifInterface above still opens
            // the full path, and other paths pass unchanged.
            String title = path.replace("/storage/emulated/0", "/sdcard");

            photoDetail.append(exifInterface.getAttribute(ExifInterface.TAG_IMAGE_WIDTH) + " x " +
                    exifInterface.getAttribute(ExifInterface.TAG_IMAGE_LENGTH));
            photoDetail.append("  ");

            // s is whole kilobytes; below 1024 it prints as, for example, "500k". Above that, m is
            // whole megabytes, because s / 1024 is long division before widening to float, and the
            // remainder adds two rounded decimals. For example, 3,670,016 bytes gives s = 3584, m
            // = 3, k = 512, and 512/1024 = 0.50, so the result is "3.5m".
            long s = item.getSize() / 1024;
            if(s < 1024){
                photoDetail.append(s).append("k");
            }else{
                float m = s / 1024;
                float k = s % 1024;
                photoDetail.append(m + Math.round(k / 1024f * 100) / 100f).append("m");
            }

            map.put("title",title);
            map.put("summery",photoDetail.toString());
        } catch (IOException e) {
            Log.e("ImageItem", "getPhotoInfo path = " + item.getFilePath() +
                    " AlbumId = " + item.getBucketId());
        }
        return map;
    }

    @Override
    public Map<String, Object> getBasicInfo() {
        Map<String,Object> map = new HashMap<>();
        map.put("title",item.getDateText());
        map.put("summery",DateFormatUtil.formatTime(item.getDateMillis()));
        return map;
    }
}
