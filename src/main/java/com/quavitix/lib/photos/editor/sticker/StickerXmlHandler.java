/*
 * SAX handler that turns stickers.xml into an ordered list of StickerGroup objects, each filled
 * with its Sticker children. startElement creates a group for each StickerGroup element and adds a
 * Sticker to the latest group for each Sticker element. endElement appends the finished group, and
 * endDocument hands the full list to the callback, so groups keep their document order.
 */
package com.quavitix.lib.photos.editor.sticker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class StickerXmlHandler extends DefaultHandler {

    /**
     * Maps a folder name to its group; a later group with the same folder replaces the map entry,
     * but both stay in the list.
     */
    private HashMap<String, StickerGroup> groupsByName = new HashMap<>();
    private List<StickerGroup> groups = new ArrayList<>();
    private ParseCallback callback;

    private StickerGroup currentGroup;

    StickerXmlHandler(ParseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void startDocument() {

    }

    @Override
    public void endDocument() {
        // 解析成功回调
        if (callback != null) {
            callback.onParsed(groups);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Groups are only collected when a callback was given.
        if ("StickerGroup".equals(qName) && this.currentGroup != null && callback != null) {
            groupsByName.put(this.currentGroup.getFolder(), this.currentGroup);
            groups.add(this.currentGroup);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if ("StickerGroup".equals(qName)) {
            // The id attribute must be a decimal integer; a missing or malformed value throws
            // NumberFormatException.
            int id = Integer.valueOf(attributes.getValue("id"));
            String name = attributes.getValue("name");
            String icon = attributes.getValue("icon");
            // The group's name attribute becomes its folder, and its order is fixed at 0.
            this.currentGroup = new StickerGroup(id, name, 0);
            this.currentGroup.setIcon(icon);
        } else if ("Sticker".equals(qName)) {
            int id = Integer.valueOf(attributes.getValue("id"));
            String name = attributes.getValue("name");
            String icon = attributes.getValue("icon");
            String highRes = attributes.getValue("highRes");
            String type = attributes.getValue("type");
            // A Sticker element must sit inside a StickerGroup, because it takes that group's
            // folder as its group name; source type 0 marks it as bundled.
            Sticker sticker = new Sticker(id, name, currentGroup.getFolder(), type, 0);
            sticker.setIcon(icon);
            sticker.setHighRes(highRes);
            this.currentGroup.addSticker(sticker);
        }
    }

    interface ParseCallback {
        void onParsed(List<StickerGroup> groups);
    }

}
