/*
 * Describes one sticker: its id, name, group folder and type, and where its icon and full image
 * come from, as bundled asset file names, remote URLs or a local path. fromJson and writeJson use
 * the same key names, so a sticker written inside a layer's JSON object can be rebuilt.
 * sourceType, enabled and version are not written, so a rebuilt sticker always has source type 0,
 * enabled true and version "0.0.0". getAssetIconPath and getPath build asset URIs under the
 * stickers/<groupName>/ folder for bundled stickers.
 */
package com.quavitix.lib.photos.editor.sticker;

import android.util.JsonWriter;

import com.alibaba.fastjson.JSONObject;

import com.quavitix.photos.imageprocs.c.SerializableRequest;

import java.io.File;
import java.io.IOException;

public class Sticker implements SerializableRequest<Void> {

    private final int id;
    private final String name;
    private final String groupName;
    private final String type;
    /**
     * 0 marks a bundled asset sticker; StickerAdapter loads any other value from the network and,
     * for 1, passes clicks on only while enabled is true.
     */
    private int sourceType;
    /**
     * Starts true; StickerAdapter uses it to gate clicks on source-type-1 stickers and to choose
     * the local file while offline.
     */
    private boolean enabled;

    private String icon;
    private String highRes;
    private String iconUrl;
    private String localPath;
    private String version;
    private String highResUrl;

    public Sticker(int id, String name, String groupName, String type, int source) {
        this.id = id;
        this.name = name;
        this.groupName = groupName;
        this.type = type;
        this.sourceType = source;
        this.enabled = true;

        this.icon = null;
        this.highRes = null;
        this.iconUrl = null;
        this.localPath = null;
        this.highResUrl = null;

        this.version = "0.0.0";
    }

    public static Sticker fromJson(JSONObject json) {
        // fastjson's getIntValue gives 0 when "_id" is missing.
        int id = json.getIntValue("_id");
        String name = json.getString("name");
        String iconName = json.getString("icon");
        String iconUrl = json.getString("iconUrl");
        String highRes = json.getString("highRes");
        String highResUrl = json.getString("highResUrl");
        String groupName = json.getString("groupName");
        String type = json.getString("type");
        String localPath = json.getString("localPath");
        // Source type is fixed at 0 here, whatever source the sticker had before it was saved.
        Sticker sticker = new Sticker(id, name, groupName, type, 0);
        sticker.setLocalPath(localPath);
        sticker.setIcon(iconName);
        sticker.setIconUrl(iconUrl);
        sticker.setHighRes(highRes);
        sticker.setHighResUrl(highResUrl);
        return sticker;
    }

    public void setHighRes(String highRes) {
        this.highRes = highRes;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getHighRes() {
        return highRes;
    }

    public void setHighResUrl(String highResUrl) {
        this.highResUrl = highResUrl;
    }

    public String getHighResUrl() {
        return highResUrl;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getAssetIconPath() {
        // For groupName "animals" and icon "cat.png" this gives the asset URI ending in
        // stickers/animals/cat.png; File.separatorChar is '/' on Android.
        return "file:///android_asset/stickers" + File.separatorChar + groupName + File.separatorChar + icon;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        // Type "photo" and a downloaded sticker load from localPath; every other sticker loads the
        // bundled high-res file in its group folder. type must be non-null.
        if (type.equals("photo") || localPath != null) {
            return localPath;
        }
        return "file:///android_asset/stickers" + File.separatorChar + groupName + File.separatorChar + highRes;
    }

    public String getType() {
        return type;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getName() {
        return name;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getVersion() {
        return version;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getGroupName() {
        return groupName;
    }

    @Override
    public void writeJson(JsonWriter out) throws IOException {
        // Writes a named field, so the caller must already have an object open, as
        // StickerLayer.writeJson does; null strings are written as JSON null.
        out.name("Sticker");
        out.beginObject();
        out.name("_id").value(id);
        out.name("name").value(name);
        out.name("icon").value(icon);
        out.name("iconUrl").value(iconUrl);
        out.name("highRes").value(highRes);
        out.name("highResUrl").value(highResUrl);
        out.name("groupName").value(groupName);
        out.name("type").value(type);
        out.name("localPath").value(localPath);
        out.endObject();
    }
}
