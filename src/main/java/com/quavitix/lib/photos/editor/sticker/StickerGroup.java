/*
 * Holds one sticker group: its id, asset folder name, display order and the stickers added to it,
 * plus an icon, a version and status flags. StickerXmlHandler creates groups with order 0 and
 * fills them through addSticker. getStickers returns the live list, so callers that change it
 * change the group. state, count, visible, downloaded and loaded only hold what callers set;
 * nothing here derives them.
 */
package com.quavitix.lib.photos.editor.sticker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StickerGroup {

    private final int id;
    private final String folder;
    /**
     * Kept in insertion order, which is the order of the Sticker elements in the XML.
     */
    private final List<Sticker> stickers;
    private String icon;
    private String iconName;
    private String version;
    private boolean visible;
    private int count;
    private int order;
    private int state;
    private boolean downloaded;
    private boolean loaded;

    public StickerGroup(int id, String folder, int order) {
        this.id = id;
        this.folder = folder;
        this.stickers = new ArrayList<>();
        this.order = order;

        // Defaults: state 0, visible, not downloaded, not loaded, count 0, no icon or icon name,
        // version "0.0.0".
        this.state = 0;
        this.iconName = null;
        this.visible = true;
        this.downloaded = false;
        this.loaded = false;
        this.count = 0;
        this.icon = null;

        this.version = "0.0.0";
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void addSticker(Sticker sticker) {
        stickers.add(sticker);
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public String getIcon() {
        return icon;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public String getFolderPath() {
        // Asset URI of the group icon under stickers/<folder>/<icon>; with a null icon the path
        // ends in "null".
        return "file:///android_asset/stickers" + File.separatorChar + folder + File.separatorChar + icon;
    }

    public String getIconName() {
        return iconName;
    }

    public int getId() {
        return id;
    }

    public String getFolder() {
        return folder;
    }

    public int getOrder() {
        return order;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    public String getVersion() {
        return version;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isDownloaded() {
        return downloaded;
    }
}
