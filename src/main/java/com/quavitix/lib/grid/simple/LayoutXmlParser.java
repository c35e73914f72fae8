/*
 * Reads layout definitions from a pull-parser stream into LayoutSet objects. Tags are matched by
 * name, but attributes are read by position, so their order in the XML matters. Margin, spacing
 * and border width are multiplied by ratioX and rounded, while coordinates and ratios are kept as
 * given. The current layout, the current item and the inClip flag carry state between events. An
 * item is added to its layout when the item closes, and a layout is added to the list when the
 * layout closes.
 */
package com.quavitix.lib.grid.simple;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LayoutXmlParser implements LayoutParser {

    @Override
    public List<LayoutSet> parseLayouts(InputStream instream, float ratioX) throws IOException, XmlPullParserException {
        FixedItemParam item = null;
        LayoutSet layout= null;
        // True between a clipShader start tag and its end tag. Coordinates seen in that span
        // become shape points; otherwise they set the cell position.
        boolean inClip = false;
        List<LayoutSet> list = null;
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(instream, "UTF-8");
        int eventType = parser.getEventType();

        while (true) {
            String tag;
            switch (eventType){
                case XmlPullParser.START_DOCUMENT:
                    // The list exists only once START_DOCUMENT has been seen, which is the pull
                    // parser's first event.
                    list = new ArrayList<>();
                    break;
                case XmlPullParser.START_TAG:
                    tag = parser.getName();
                    if(tag.equals("layout")) {
                        layout = new LayoutSet();
                        // Attribute 0 must be an integer and attributes 1 and 2 must be numbers,
                        // or parsing throws NumberFormatException.
                        int count = Integer.parseInt(parser.getAttributeValue(0));
                        layout.setMargin(scaleDimension(ratioX,
                                Float.parseFloat(parser.getAttributeValue(1))));
                        layout.setSpacing(scaleDimension(ratioX,
                                Float.parseFloat(parser.getAttributeValue(2))));
                    } else if(tag.equals("item")) {
                        // The item, coordinate, measure, clipShader and clipMode branches
                        // dereference the current item, so those tags must appear inside an open
                        // item, and an item inside a layout.
                        item = new FixedItemParam();
                        item.setBorderWidth(scaleDimension(ratioX,
                                Float.parseFloat(parser.getAttributeValue(0))));
                    } else if(tag.equals("coordinate")) {
                        float x = Float.parseFloat(parser.getAttributeValue(0));
                        float y = Float.parseFloat(parser.getAttributeValue(1));
                        CellScale scale = new CellScale(x,y);
                        if(inClip) {
                            item.addPoint(scale);
                        } else {
                            item.setCellScale(scale);
                        }
                    } else if(tag.equals("measure")) {
                        float wRatio = Float.parseFloat(parser.getAttributeValue(0));
                        float hRatio = Float.parseFloat(parser.getAttributeValue(1));
                        item.setWidthRatio(wRatio);
                        item.setHeightRatio(hRatio);
                    } else if(tag.equals("clipShader")) {
                        String shape = parser.getAttributeValue(0);
                        item.setShape(shape);
                        if("polygon".equals(shape)) {
                            // Only the polygon shape has a second attribute, which is read as an
                            // integer.
                            int angle = Integer.parseInt(parser.getAttributeValue(1));
                            item.setMargin(angle);
                        }
                        inClip = true;
                    } else if(tag.equals("clipMode")) {
                        if(parser.getAttributeValue(0).equals("inner"))
                            item.setSelected(true);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    tag = parser.getName();
                    if(tag.equals("item")) {
                        layout.addCell(item);
                        item = null;
                    } else if(tag.equals("layout")) {
                        list.add(layout);
                        layout = null;
                    } else if(tag.equals("clipShader")) {
                        inClip = false;
                    }
                    break;
            }
            // END_DOCUMENT is checked after the switch, so the loop ends only there and returns
            // the collected list.
            if(eventType == XmlPullParser.END_DOCUMENT) {
                break;
            }
            eventType = parser.next();
        }
        return list;
    }

    /**
     * Adds 0.5 before truncating, which rounds non-negative products to the nearest integer: scale
     * 1.5 and 3 give 4.5 + 0.5 = 5. Negative products truncate toward zero instead, so -2.7 gives
     * -2.
     */
    public static int scaleDimension(float scale, float num){
        return (int) (scale * num + 0.5f);
    }
}
