/*
 * Turns a stream into layout sets, scaling dimensions by the given factor. Read and parse failures
 * surface as exceptions.
 */
package com.quavitix.lib.grid.simple;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public interface LayoutParser {
    List<LayoutSet> parseLayouts(InputStream inputStream, float factor) throws IOException, XmlPullParserException;
}
