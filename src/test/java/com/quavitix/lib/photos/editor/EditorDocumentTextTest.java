/*
 * Round-trips a text element through the editor document's JSON. The test builds a document, adds
 * a TextLayer that holds one styled EffectItem, and writes the document with Android's JsonWriter.
 * It then parses that output with fastjson into a fresh document at the Preview stage and compares
 * the text, colour and alignment it gets back.
 */
package com.quavitix.lib.photos.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.JsonWriter;

import com.alibaba.fastjson.JSON;
import com.quavitix.lib.photos.editor.brush.EffectItem;
import com.quavitix.lib.photos.editor.layer.TextLayer;
import com.quavitix.photos.imageprocs.ProcessStage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.StringWriter;

/** Text: a text element with its style is saved in the editor JSON and restored from it. */
@RunWith(RobolectricTestRunner.class)
public class EditorDocumentTextTest {

    @Test
    public void textElementSurvivesSaveAndRestore() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        EditorDocument document = new EditorDocument(context, null);
        TextLayer layer = new TextLayer(context, document);
        // Once added to the document's layer list, this layer is the single entry the restored
        // document is expected to have.
        document.getLayers().addLayer(layer);
        EffectItem item = new EffectItem(layer);
        item.append("Hello");
        item.setTextColor(Color.YELLOW);
        item.setAlign(Paint.Align.RIGHT);
        // The item is styled before it is added, so the saved JSON has to carry the style the item
        // already holds.
        layer.addLayer(item);

        StringWriter out = new StringWriter();
        // Writing into a StringWriter lets the output go straight into JSON.parseObject below.
        document.writeJson(new JsonWriter(out));

        EditorDocument restored = new EditorDocument(context, null);
        restored.parse(JSON.parseObject(out.toString()), ProcessStage.Preview);
        assertEquals(1, restored.getLayers().size());
        assertTrue(restored.getLayers().get(0) instanceof TextLayer);
        // The restored item is reached in two steps: the document's first layer, cast to
        // TextLayer, and then that layer's first item.
        EffectItem back = ((TextLayer) restored.getLayers().get(0)).getLayers().get(0);
        assertEquals("Hello", back.getText());
        // The colours are compared as whole ints, so the alpha byte has to survive the round trip
        // as well.
        assertEquals(Color.YELLOW, back.getTextColor());
        assertEquals(Paint.Align.RIGHT, back.getAlign());
    }
}
