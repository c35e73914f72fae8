/*
 * Builds background groups while SAX streams the XML. A BackgroundGroup start tag creates
 * currentGroup. Each Background start tag adds an item to it, and the group's end tag files it.
 * endDocument then hands the ordered list to the listener. Background elements must come after an
 * opening BackgroundGroup, or currentGroup is null.
 */
package com.quavitix.lib.photos.editor.backgrounds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

class BackgroundXmlParser extends DefaultHandler
{
    /**
     * Keyed by folder name. A later group with the same name replaces the earlier one here, but
     * both stay in the groups list.
     */
    private HashMap<String, BackgroundGroup> groupsById;
    private List<BackgroundGroup> groups;

    private BackgroundGroup currentGroup;

    interface ParseListener
    {
        void onLoaded(List<BackgroundGroup> backgroundGroups);
    }

    private ParseListener listener;

    BackgroundXmlParser(ParseListener listener) {
        groupsById = new HashMap<>();
        groups = new ArrayList<>();
        this.listener = listener;
    }

    @Override
    public void endDocument() {
        if (listener != null) {
            listener.onLoaded(groups);
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) {
        if ("BackgroundGroup".equals(qName)) {
            // Groups are collected only when a listener exists to receive them.
            if (currentGroup != null && listener != null) {
                groupsById.put(currentGroup.getFolder(), currentGroup);
                groups.add(currentGroup);
            }
        }
    }

    @Override
    public void startDocument() {}

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
        if ("BackgroundGroup".equals(qName)) {
            // Integer.valueOf throws NumberFormatException for a missing or non-numeric id, which
            // stops the parse.
            int id =
                    Integer.valueOf(atts.getValue("id"));
            String groupName
                    = atts.getValue("name");
            String icon
                    = atts.getValue("icon");
            // The "name" attribute becomes the group's folder. For example, <BackgroundGroup
            // id="1" name="paper" icon="g.png"> gives folder "paper".
            currentGroup
                    = new BackgroundGroup(id, groupName, icon);
        }
        else if ("Background".equals(qName)) {
            int backgroundId = Integer.valueOf(atts.getValue("id"));
            String name = atts.getValue("name");
            String icon = atts.getValue("icon");
            String highRes = atts.getValue("highRes");
            String type = atts.getValue("type");
            // Each item takes the enclosing group's folder. Its photo path is null because XML
            // entries are assets.
            final BackgroundItem item =
                    new BackgroundItem(backgroundId, name, icon, highRes, currentGroup.getFolder(), type, null);
            currentGroup.addItem(item);
        }
    }
}
