/*
 * Walks the XML once with a pull parser, acting on start tags only, and fills a Result whose
 * switches start as true and whose list starts empty. A tag's position in the tree is not checked,
 * so a matching tag anywhere counts. A later promotion tag, or a later newer update tag,
 * overwrites an earlier one.
 */
package net.quavitix.android.xmlparser;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import net.quavitix.android.xmlparser.update.UpdateResult;

/**
 * Reads the promotion server's app list:
 * <pre>
 * &lt;promotion gift="true" recommend="true"&gt;
 *     &lt;update version="7" package="" message="…"/&gt;
 *     &lt;app package="…" name="…" description="…" icon="…"/&gt;
 * &lt;/promotion&gt;
 * </pre>
 * Switches default to true; an app without package or name is left out; the update counts only
 * when its version is newer than the running one.
 */
class AppListParser {

    static class Result {
        boolean giftEnabled = true;
        boolean recommendEnabled = true;
        UpdateResult update;
        final ArrayList<GiftItem> items = new ArrayList<>();
    }

    static Result parse(InputStream in, long installedVersion) throws XmlPullParserException, IOException {
        Result result = new Result();
        XmlPullParser parser = Xml.newPullParser();
        // The encoding is given explicitly, so the stream is always read as UTF-8.
        parser.setInput(in, "UTF-8");
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            if ("promotion".equals(tag)) {
                // Only the exact string false turns a switch off; a missing attribute or any other
                // value, including FALSE, leaves it on.
                result.giftEnabled = !"false".equals(parser.getAttributeValue(null, "gift"));
                result.recommendEnabled = !"false".equals(parser.getAttributeValue(null, "recommend"));
            } else if ("update".equals(tag)) {
                String version = parser.getAttributeValue(null, "version");
                // Example: with running version 6, version="7" gives an update, but with running
                // version 7 it does not. Surrounding spaces are trimmed, and a non-numeric value
                // throws NumberFormatException out of parse.
                if (version != null && Long.parseLong(version.trim()) > installedVersion) {
                    result.update = new UpdateResult(parser.getAttributeValue(null, "package"),
                            parser.getAttributeValue(null, "message"));
                }
            } else if ("app".equals(tag)) {
                String packageName = parser.getAttributeValue(null, "package");
                String name = parser.getAttributeValue(null, "name");
                // Apps keep document order, and their description and icon may be null.
                if (packageName != null && name != null) {
                    result.items.add(new GiftItem(packageName, name,
                            parser.getAttributeValue(null, "description"),
                            parser.getAttributeValue(null, "icon")));
                }
            }
        }
        return result;
    }
}
