/*
 * Export settings: a size preset, a compression format with its quality, and the place where files
 * go. buildFileName turns a timestamp into a full path and creates the target directory on the
 * way. It picks the extension from the format in the same way getMimeType picks the MIME type, so
 * the two match. SizePreset gives a base edge that computeSize stretches along the longer side of
 * an aspect ratio.
 */
package com.quavitix.photos.imageprocs;

import android.graphics.Bitmap;
import android.os.Environment;

import androidx.core.util.Pair;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class OutputConfig {

    /**
     * Read once when the class loads, and used when no album directory is given.
     */
    private static final String PICTURES_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
    private SizePreset sizePreset;
    private Bitmap.CompressFormat format;
    private int quality;
    private String defaultDir;
    private String albumDir;

    /**
     * The defaults are the 1920 preset, JPEG at quality 90 and the public Pictures directory. A
     * null albumDir sends files to a Collage folder inside it.
     */
    public OutputConfig(String albumDir){
        this.sizePreset = SizePreset.P1920;
        this.format = Bitmap.CompressFormat.JPEG;
        this.quality = 90;
        this.defaultDir = PICTURES_PATH;
        this.albumDir = albumDir;
    }

    public int getQuality() {
        return quality;
    }

    public String buildFileName(long currentTimeMillis) {
        Date date = new Date(currentTimeMillis);
        SimpleDateFormat.getDateInstance();
        // The name is the literal COLLAGE, an underscore, year, month and day, another underscore,
        // then hour, minute and second, formatted in the default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'COLLAGE'_yyyyMMdd_HHmmss", Locale.getDefault());
        String fileName = dateFormat.format(date);
        StringBuilder builder;
        if(albumDir != null){
            builder = new StringBuilder(albumDir);
        }
        else {
            builder = new StringBuilder(defaultDir);
            builder.append(File.separatorChar)
                   .append("Collage");
        }
        File file = new File(builder.toString());
        boolean mkdirs = true;
        // An existing directory counts as success. Otherwise mkdirs must report that it created
        // the directory, or the method throws before any path is returned.
        if(!file.exists()) {
            mkdirs = file.mkdirs();
        }
        if(!mkdirs){
            throw new IllegalStateException("Album dir is not exists and mkdirs() failed.");
        }
        builder.append(File.separatorChar)
               .append(fileName);
        String extension;
        //noinspection deprecation
        switch (format){
            case WEBP: {
                extension = ".webp";
                break;
            }
            case PNG: {
                extension = ".png";
                break;
            }
            default:{
                extension = ".jpg";
                break;
            }
        }
        builder.append(extension);
        return builder.toString();
    }

    /**
     * Writes into the shared enum constant, so every config that uses the same preset sees the new
     * size.
     */
    public void setSize(int width, int height){
        sizePreset.setSize(width, height);
    }

    public String getMimeType() {
        //noinspection deprecation
        switch (format){
            case WEBP : {
                return "image/webp";
            }
            case PNG : {
                return "image/png";
            }
            default:{
                return "image/jpeg";
            }
        }
    }

    public Bitmap.CompressFormat getFormat() {
        return format;
    }

    public SizePreset getSizePreset() {
        return sizePreset;
    }

    public enum SizePreset {
        P720(720, 720),
        P1024(1024, 1024),
        P1080(1080,1080),
        P1660(1660, 1660),
        P1920(1920, 1920),
        P2048(2048, 2048);

        private int width;
        private int height;

        SizePreset(int width, int height){
            this.width = width;
            this.height = height;
        }

        public int getHeight() {
            return height;
        }

        public Pair<Integer, Integer> computeSize(AspectRatio ratio){
            float ratioValue = ratio.getRatio();
            // A landscape ratio keeps the preset width as the height and widens: 1920 with 1.5
            // gives 2880 by 1920. A ratio of 1 or less keeps the preset height as the width and
            // grows taller: 0.75 gives 1920 by 2560.
            int targetHeight = ratioValue > 1 ? width : (int) (((float)height * 1) / ratioValue);
            int targetWidth = ratioValue > 1 ? (int) (ratioValue * width) : height;
            return new Pair<>(targetWidth, targetHeight);
        }

        public void setSize(int width, int height){
            this.width = width;
            this.height = height;
        }


        public int getWidth() {
            return width;
        }
    }
}
