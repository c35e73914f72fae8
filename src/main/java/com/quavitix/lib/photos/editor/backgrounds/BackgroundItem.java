/*
 * Describes one background, which is either a bundled asset or a photo at a local path. It
 * resolves the icon and full-size paths from its folder and file names, and writes itself into a
 * JSON request.
 */
package com.quavitix.lib.photos.editor.backgrounds;

import android.util.JsonWriter;

import com.quavitix.photos.imageprocs.c.SerializableRequest;

import java.io.File;
import java.io.IOException;

public class BackgroundItem implements SerializableRequest<Void>
{

    private final String folder;
    private final String highRes;
    private final String icon;

    private final int backgroundId;

    private final String name;
    private final String type;
    private final String photoPath;

    public String getFolder() {
        return folder;
    }

    public String getHighResName() {
        return highRes;
    }

    public String getIconName() {
        return icon;
    }

    /**
     * Same layout as the group icon: backgrounds/<folder>/<icon> under the asset URI.
     */
    public String getIconPath() {
        String iconFile = "file:///android_asset/backgrounds"
                + File.separatorChar + folder + File.separatorChar + icon;
        return iconFile;
    }

    public String getType() {
        return type;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public BackgroundItem(int id,
                          String name,
                          String icon,
                          String highRes,
                          String folder,
                          String type,
                          String photoPath)
    {
        this.backgroundId = id;
        this.name = name;
        this.icon = icon;
        this.highRes = highRes;
        this.folder = folder;
        this.type = type;
        this.photoPath = photoPath;
    }

    public int getId()
    {
        return backgroundId;
    }

    /**
     * A "photo" item returns photoPath unchanged. Items built by BackgroundXmlParser carry a null
     * photoPath. Every other type maps to the highRes file in the item's asset folder. The type
     * must not be null.
     */
    public String getPath()
    {
        if (type.equals("photo"))
            return photoPath;

        String assetPath = "file:///android_asset/backgrounds"
                + File.separatorChar + folder + File.separatorChar + highRes;
        return assetPath;
    }

    public String getName()
    {
        return name;
    }

    @Override
    public void writeJson(JsonWriter out) throws IOException {
        // A named entry, as Sticker writes it: the caller has an object open.
        out.name("Background");
        // beginObject and endObject must stay paired, or the caller's enclosing object is left
        // unbalanced.
        out.beginObject();
        // The keys differ from the field names: the folder is written as "groupName" and photoPath
        // as "localPath". A null string is written as JSON null.
        out.name("_id").value(backgroundId);
        out.name("name").value(name);
        out.name("icon").value(icon);
        out.name("highRes").value(highRes);
        out.name("groupName").value(folder);
        out.name("type").value(type);
        out.name("localPath").value(photoPath);
        out.endObject();
    }
}
