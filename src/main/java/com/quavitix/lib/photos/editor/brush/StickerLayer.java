/*
 * Places a sticker image on the editor canvas as an overlay item inside a group layer, and saves
 * or restores it as JSON. The image arrives through onChanged, as an ItemCallback<Drawable>; that
 * call stores the drawable and its bounds, which drawContent and getBounds2 then use. create
 * rebuilds a layer from a saved JSON item and marks it restored, so its later onChanged skips the
 * random placement offset. writeJson puts the parent's fields and the sticker's nested "Sticker"
 * object into one JSON object, under the same key that create reads back.
 */
package com.quavitix.lib.photos.editor.brush;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.JsonWriter;

import com.alibaba.fastjson.JSONObject;

import com.quavitix.lib.photos.editor.layer.GroupLayer;
import com.quavitix.lib.photos.editor.sticker.Sticker;
import com.quavitix.lib.photos.editor.sticker.StickerChangeListener;
import com.quavitix.photos.imageprocs.ItemCallback;
import com.quavitix.photos.imageprocs.ProcessStage;

import java.io.IOException;
import java.util.Random;

public class StickerLayer extends OverlayItem implements ItemCallback<Drawable> {

    private final Sticker sticker;
    private Drawable drawable;
    private RectF bounds;
    private Paint paint;
    private StickerChangeListener listener;
    private Random random;
    /**
     * Set to true once loadFromJson has run; onChanged then leaves the position alone instead of
     * shifting it randomly.
     */
    private boolean restored;

    public static StickerLayer create(GroupLayer group, JSONObject item) {
        Sticker sticker = Sticker.fromJson(item.getJSONObject("Sticker"));
        StickerLayer layer = new StickerLayer(group, sticker);
        layer.loadFromJson(item, null);
        return layer;
    }

    public StickerLayer(GroupLayer group, Sticker sticker) {
        super(group);
        this.sticker = sticker;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        random = new Random();
    }

    /**
     * Delegates field parsing to the parent's parse and then marks the layer as restored; the Void
     * return is always null.
     */
    public Void loadFromJson(JSONObject item, ProcessStage stage) {
        super.parse(item, stage);
        restored = true;
        return null;
    }

    @Override
    protected void writeExtra(JsonWriter writer) {

    }

    @Override
    protected int getTargetSize() {
        return -1;
    }

    @Override
    public void onChanged(Drawable drawable) {
        this.drawable = drawable;
        if (this.drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                // A bitmap's bounds start at the origin with its intrinsic pixel size, so a
                // 200x150 bitmap gives (0, 0, 200, 150); other drawables keep a copy of their
                // current bounds.
                bounds = new RectF(0, 0, ((BitmapDrawable) drawable).getIntrinsicWidth(), ((BitmapDrawable) drawable).getIntrinsicHeight());
            } else {
                bounds = new RectF(drawable.copyBounds());
            }
            if (applyBounds()) {
                refresh();
            }
            // 贴纸随机摆放位置
            if (!restored) {
                // Each axis offset lies in -119..119: nextInt(120) gives 0..119 and a coin flip
                // picks the sign, so 50 with a flip of 0 becomes -50.
                int randX = random.nextInt(120) * (random.nextInt(2) == 1 ? 1 : -1);
                int randY = random.nextInt(120) * (random.nextInt(2) == 1 ? 1 : -1);
                translateBy(randX, randY);
            }
            animateBounce(1.0f, 1.1f);
        }
    }

    @Override
    public void onFinished() {

    }

    @Override
    protected StickerChangeListener getListener() {
        return listener;
    }

    @Override
    public void drawContent(Canvas canvas) {
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                // Bitmaps are scaled into bounds with the anti-aliased paint; any other drawable
                // draws itself within its own bounds.
                canvas.drawBitmap(((BitmapDrawable) drawable).getBitmap(), null, bounds, paint);
            } else {
                drawable.draw(canvas);
            }
        }
    }

    @Override
    public RectF getBounds2() {
        return bounds;
    }

    public Sticker getSticker() {
        return sticker;
    }

    @Override
    public void writeJson(JsonWriter out) throws IOException {
        out.beginObject();
        // The parent's fields and the sticker's "Sticker" field go inside the object opened here,
        // which is the layout create expects.
        super.writeJson(out);
        sticker.writeJson(out);
        out.endObject();
    }

    public void setCallback(StickerChangeListener listener) {
        this.listener = listener;
    }
}
