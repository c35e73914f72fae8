/*
 * Parses a bundled two-image layout asset through LayoutXmlParser with a scale factor of 2. It
 * then checks the layout sets that come back: how many there are, which cells exist, the scaled
 * margin and spacing, a cell's pixel bounds inside a given area, and the clip path of a shaped
 * cell.
 */
package com.quavitix.lib.grid.simple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Rect;
import android.graphics.RectF;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LayoutXmlParserTest {

    @Test
    public void readsTheTwoImageLayoutSetsWithCellsMeasuresAndClipShapes() throws Exception {
        List<LayoutSet> sets;
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("grid/grid_layouts_2.xml")) {
            sets = new LayoutXmlParser().parseLayouts(in, 2f);
        }

        assertEquals(3, sets.size());
        LayoutSet sideBySide = sets.get(0);
        assertNotNull(sideBySide.getCell(1));
        assertNull(sideBySide.getCell(2));
        // margin 8 and spacing 4 (dp), scaled by the factor
        assertEquals(16, sideBySide.getMargin());
        assertEquals(8, sideBySide.getSpacing());
        // Cell 1 takes the right half: in a 1000 by 800 area its bounds run from x 500 to 1000
        // over the full height.
        assertEquals(new Rect(500, 0, 1000, 800), sideBySide.getCell(1).getBounds(1000, 800));

        FixedItemParam diamond = sets.get(2).getCell(0);
        assertEquals("polygon", diamond.a());
        assertFalse(diamond.b());
        RectF clip = new RectF();
        // The clip path built for a 100 by 200 cell has exact bounds equal to the whole cell.
        diamond.a(100, 200).computeBounds(clip, true);
        assertEquals(new RectF(0, 0, 100, 200), clip);
    }
}
