/*
 * Robolectric tests of LayoutLoader, which reads the collage layouts for an image count and
 * returns them in an ItemList, or null when that count has no layout file.
 */
package com.quavitix.lib.photos.editor.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.quavitix.lib.photos.editor.g.ItemList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Collage layouts for N images come from layouts/layout<N>.json, keyed by layout id. */
@RunWith(RobolectricTestRunner.class)
public class LayoutLoaderTest {

    @Test
    public void threeImagesGetThreeCellLayoutsWhoseSidesFollowTheDividers() {
        ItemList<Layout> layouts = LayoutLoader.loadLayouts(RuntimeEnvironment.getApplication(), 3);

        assertEquals(2, layouts.size());
        // get takes a layout id rather than a position; 31 and 32 are the two ids present for
        // three images.
        Layout columns = layouts.get(31);
        assertEquals(ShapeType.QUADRANGLE, columns.getType());
        assertEquals(3, columns.getShapes().size());
        assertEquals("file:///android_asset/layouts/layouts_3/layout_31.png", columns.getAssetUrl());
        // the first cell's right side is tied to the first divider
        Line right = (Line) columns.getById(104, Line.class);
        assertEquals(LineRelation.TYPE_PARENT, right.getRelation().getType());
        assertEquals(3, layouts.get(32).getShapes().size());
    }

    @Test
    public void aCountWithoutAnAssetGivesNoLayouts() {
        // Twelve images yield null rather than an empty list, while nine yield a list.
        assertNull(LayoutLoader.loadLayouts(RuntimeEnvironment.getApplication(), 12));
        assertNotNull(LayoutLoader.loadLayouts(RuntimeEnvironment.getApplication(), 9));
    }
}
