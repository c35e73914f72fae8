/*
 * Flips, turns and crops a bitmap by inverse mapping. cut() works out, from the picture size and a
 * CropParameter, where the crop lies inside the turned picture. apply() walks the output pixels
 * and samples the source pixel each one came from. cutSize() runs the same cut(), so callers learn
 * the output size without filtering. CropParameter holds the flip, the angle and the two
 * view-space rects. Its computeTransform() returns the rect the turned image fills in the view,
 * which is the kind of base rect setCropRects() takes, and readJson and writeValues share the
 * FLIP, ANGLE, BASE and CROP keys.
 */
package com.quavitix.photos.imagefilters;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.JsonWriter;

import androidx.core.util.Pair;

import com.alibaba.fastjson.JSONObject;
import com.quavitix.photos.imagefilters.allocation.AllocationSource;
import com.quavitix.photos.imagefilters.parameters.FilterParameter;
import com.quavitix.photos.imagefilters.transform.Flip;

import java.io.IOException;

/**
 * Flips the bitmap, turns it by the angle (clockwise, about its centre, onto the bounding box of
 * the turned image), then cuts out the crop rect. The crop rect is given in view space together
 * with the rect the whole turned image filled there (the base rect); an empty pair keeps it all.
 */
public class CropFilter extends ImageFilter {

    public CropFilter(AllocationSource allocations) {
        super(allocations);
    }

    /**
     * Returns a new ARGB_8888 bitmap on every call, even when nothing is cropped. The parameter
     * must be a CropParameter, or the cast throws ClassCastException.
     */
    @Override
    public Bitmap apply(Bitmap bitmap, FilterParameter parameter) {
        if (bitmap == null) {
            return null;
        }
        final CropParameter p = (CropParameter) parameter;
        final int w = bitmap.getWidth();
        final int h = bitmap.getHeight();
        // cut() computes its own turned size from the same angle, so the size it returns and the
        // trigonometry here agree.
        final double rad = Math.toRadians(p.angle);
        final double cos = Math.cos(rad);
        final double sin = Math.sin(rad);
        // cut() gives the crop window inside the turned picture plus that picture's rounded size;
        // the loop needs the turned size to find the turned centre.
        final int[] cut = cut(w, h, p);
        final int left = cut[0], top = cut[1], outW = cut[2], outH = cut[3], turnedW = cut[4], turnedH = cut[5];
        final int[] source = readPixels(bitmap);
        // Java zero-fills the array, so any output pixel the loop does not write stays fully
        // transparent.
        final int[] out = new int[outW * outH];
        // A mirrored axis is undone by negating that coordinate about the source centre:
        // HORIZONTAL mirrors x, VERTICAL mirrors y and BOTH mirrors both.
        final float flipX = (p.flip == Flip.HORIZONTAL || p.flip == Flip.BOTH) ? -1 : 1;
        final float flipY = (p.flip == Flip.VERTICAL || p.flip == Flip.BOTH) ? -1 : 1;
        // Each output pixel centre is mapped back: un-turn about the turned centre, un-flip, and
        // offset by the source centre. Pixels falling outside the source stay transparent.
        for (int y = 0; y < outH; y++) {
            for (int x = 0; x < outW; x++) {
                // Adding 0.5 samples at the pixel centre. Example: angle 0, no flip and no crop on
                // a 400-wide picture give qx = x + 0.5 - 200 and sx = x + 0.5, so ix = x; with
                // HORIZONTAL, sx = 399.5 - x, so ix = 399 - x.
                double qx = left + x + 0.5 - turnedW / 2.0;
                double qy = top + y + 0.5 - turnedH / 2.0;
                // These two lines invert the clockwise turn (x' = x cos - y sin, y' = x sin + y
                // cos in y-down coordinates), then undo the flip, the reverse of the order
                // computeTransform applies them.
                double sx = (qx * cos + qy * sin) * flipX + w / 2.0;
                double sy = (-qx * sin + qy * cos) * flipY + h / 2.0;
                // Floor rather than a plain cast, which would turn -0.5 into 0 and pull in an edge
                // pixel for points just outside. One source pixel is taken, with no blending
                // between neighbours.
                int ix = (int) Math.floor(sx);
                int iy = (int) Math.floor(sy);
                // Corners of the turned bounding box map outside the source; they are skipped and
                // stay transparent.
                if (ix >= 0 && iy >= 0 && ix < w && iy < h) {
                    out[y * outW + x] = source[iy * w + ix];
                }
            }
        }
        Bitmap result = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, outW, 0, 0, outW, outH);
        return result;
    }

    /** The size a w × h picture has after this filter. */
    public static Point cutSize(Point size, CropParameter p) {
        // Uses the same cut() as apply(), so the returned size always matches the bitmap apply()
        // makes for a picture of this size.
        int[] cut = cut(size.x, size.y, p);
        return new Point(cut[2], cut[3]);
    }

    /** The cut of a w × h picture: left, top, width and height in the turned picture, then its width and height. */
    private static int[] cut(int w, int h, CropParameter p) {
        // The turned size is the bounding box of the turned rectangle. Example: 400 × 300 at 90°
        // gives about 300 × 400; at 45° both sides are about 495.
        final double rad = Math.toRadians(p.angle);
        final int turnedW = (int) Math.round(Math.abs(w * Math.cos(rad)) + Math.abs(h * Math.sin(rad)));
        final int turnedH = (int) Math.round(Math.abs(w * Math.sin(rad)) + Math.abs(h * Math.cos(rad)));
        int left = 0, top = 0, outW = turnedW, outH = turnedH;
        // Both rects must be non-empty (RectF.isEmpty is true when left >= right or top >=
        // bottom), otherwise the whole turned picture is kept. This also keeps the divisions below
        // from dividing by a zero width or height.
        if (!p.baseRect.isEmpty() && !p.cropRect.isEmpty()) {
            // View positions scale to turned-picture pixels by turnedW / baseRect.width().
            // Example: base (100, 50, 400, 450) for a 300 × 400 turned picture, crop (160, 130,
            // 310, 330): left = 60, top = 80, right = 60 + 150 = 210, bottom = 280, so the output
            // is 150 × 200.
            left = Math.round((p.cropRect.left - p.baseRect.left) / p.baseRect.width() * turnedW);
            top = Math.round((p.cropRect.top - p.baseRect.top) / p.baseRect.height() * turnedH);
            // the size is rounded whole, not from two rounded edges, so a square stays square
            int right = left + Math.round(p.cropRect.width() / p.baseRect.width() * turnedW);
            int bottom = top + Math.round(p.cropRect.height() / p.baseRect.height() * turnedH);
            // Clamping comes after right and bottom are found, so a crop reaching past the left or
            // top edge loses that overhang from its size rather than sliding inward.
            left = Math.max(0, left);
            top = Math.max(0, top);
            // Right and bottom are clipped to the turned picture. The size never drops below 1,
            // because Bitmap.createBitmap rejects a zero width or height.
            outW = Math.max(1, Math.min(turnedW, right) - left);
            outH = Math.max(1, Math.min(turnedH, bottom) - top);
        }
        // The order is left, top, outW, outH, turnedW, turnedH; apply() and cutSize() read the
        // values by these positions.
        return new int[]{left, top, outW, outH, turnedW, turnedH};
    }

    /**
     * The flip is applied before the turn. The rects are in view space, and cut() uses only their
     * ratios; an empty rect means no crop.
     */
    public static class CropParameter extends FilterParameter {
        private Flip flip = Flip.NONE;
        private float angle;
        /**
         * The rects are final and only ever overwritten with set(), which copies values, so a
         * caller's RectF is never kept and later changes to it do not reach this parameter.
         */
        private final RectF baseRect = new RectF();
        private final RectF cropRect = new RectF();

        public CropParameter() {
            super("CROP");
        }

        /**
         * Calls this() first so the copy carries the CROP name; the rect values are then copied,
         * not shared.
         */
        public CropParameter(CropParameter other) {
            this();
            flip = other.flip;
            angle = other.angle;
            baseRect.set(other.baseRect);
            cropRect.set(other.cropRect);
        }

        public Flip getFlip() {
            return flip;
        }

        public void setFlip(Flip flip) {
            this.flip = flip;
        }

        public float getAngle() {
            return angle;
        }

        public void setAngle(float angle) {
            this.angle = angle;
        }

        /**
         * With angle 0, NONE and empty rects, cut() keeps the whole picture and the mapping in
         * apply() is the identity, so the output pixels equal the input.
         */
        public void reset() {
            flip = Flip.NONE;
            angle = 0;
            baseRect.setEmpty();
            cropRect.setEmpty();
        }

        /**
         * Turns this parameter's flip and turn, given against the loaded picture, into those still
         * to apply to a picture that {@code had} has flipped and turned already: R(a)F after
         * (R(b)G)^-1 is R(a - b)FG, or R(a + b)FG when just one of F and G mirrors a single axis.
         * The ordinals of NONE, VERTICAL, HORIZONTAL, BOTH are their mirrored axes as bits.
         */
        public void turnFrom(CropParameter had) {
            // The mirror test and the new angle use the old flip, so they must come before the XOR
            // below overwrites it. Example: this is (VERTICAL, 30°) and had is (NONE, 90°):
            // exactly one mirrors, so the angle becomes 120° and the flip stays VERTICAL.
            boolean oneMirrors = (flip == Flip.VERTICAL || flip == Flip.HORIZONTAL)
                    != (had.flip == Flip.VERTICAL || had.flip == Flip.HORIZONTAL);
            angle = oneMirrors ? angle + had.angle : angle - had.angle;
            flip = Flip.values()[flip.ordinal() ^ had.flip.ordinal()];
        }

        /**
         * @param base the rect the whole (turned) image fills in the view
         * @param crop the selection inside it
         */
        public void setCropRects(RectF base, RectF crop) {
            // The two rects belong together: cut() reads the crop only relative to the base, and
            // ignores both if either is empty.
            baseRect.set(base);
            cropRect.set(crop);
        }

        /**
         * Fits the flipped and turned image of width × height centred into the view.
         *
         * @return the image-to-view matrix, and the rect the turned image fills in the view
         */
        public Pair<Matrix, RectF> computeTransform(int width, int height, int viewWidth, int viewHeight) {
            // Same bounding-box size as cut(), but not rounded, since here it only sizes the view
            // layout.
            final double rad = Math.toRadians(angle);
            final float turnedW = (float) (Math.abs(width * Math.cos(rad)) + Math.abs(height * Math.sin(rad)));
            final float turnedH = (float) (Math.abs(width * Math.sin(rad)) + Math.abs(height * Math.cos(rad)));
            // The smaller ratio fits the whole turned picture inside the view, scaling up as well
            // as down. A zero-size picture makes a ratio infinite, or NaN for 0/0, and both fall
            // back to 1.
            float scale = Math.min(viewWidth / turnedW, viewHeight / turnedH);
            if (Float.isNaN(scale) || Float.isInfinite(scale)) {
                scale = 1;
            }
            Matrix matrix = new Matrix();
            // post* calls take effect in call order: centre the picture at the origin, mirror,
            // turn clockwise by angle on the y-down view, scale, then move to the view centre.
            matrix.postTranslate(-width / 2f, -height / 2f);
            matrix.postScale((flip == Flip.HORIZONTAL || flip == Flip.BOTH) ? -1 : 1,
                    (flip == Flip.VERTICAL || flip == Flip.BOTH) ? -1 : 1);
            matrix.postRotate(angle);
            matrix.postScale(scale, scale);
            matrix.postTranslate(viewWidth / 2f, viewHeight / 2f);
            // The bounds are the scaled turned box centred in the view. Example: 400 × 300 at 0°
            // in an 800 × 800 view gives scale min(2, 2.67) = 2 and bounds (0, 100, 800, 700).
            float halfW = turnedW * scale / 2f;
            float halfH = turnedH * scale / 2f;
            RectF bounds = new RectF(viewWidth / 2f - halfW, viewHeight / 2f - halfH,
                    viewWidth / 2f + halfW, viewHeight / 2f + halfH);
            return new Pair<>(matrix, bounds);
        }

        /**
         * Reads a whole preset entry, {"FILTER": "CROP", "PARAMETER": {…}}.
         */
        public void setFromJson(JSONObject json) {
            // A missing PARAMETER object reaches readJson as null and leaves every value
            // unchanged.
            if (json != null) {
                readJson(json.getJSONObject("PARAMETER"));
            }
        }

        @Override
        public void readJson(JSONObject json) {
            if (json == null) {
                return;
            }
            // FLIP holds the one-character code writeValues writes. A missing or empty code, or a
            // null from Flip.fromCode, becomes NONE.
            String code = json.getString("FLIP");
            Flip f = code != null && code.length() > 0 ? Flip.fromCode(code.charAt(0)) : null;
            flip = f != null ? f : Flip.NONE;
            // fastjson's getFloatValue gives 0 for an absent key, so a missing ANGLE means no
            // turn.
            angle = json.getFloatValue("ANGLE");
            // A missing rect is emptied rather than left as it was, so an entry without BASE or
            // CROP crops nothing.
            readRect(json.getJSONObject("BASE"), baseRect);
            readRect(json.getJSONObject("CROP"), cropRect);
        }

        private static void readRect(JSONObject json, RectF rect) {
            if (json == null) {
                rect.setEmpty();
            } else {
                rect.set(json.getFloatValue("Left"), json.getFloatValue("Top"),
                        json.getFloatValue("Right"), json.getFloatValue("Bottom"));
            }
        }

        @Override
        protected void writeValues(JsonWriter writer) throws IOException {
            // The keys and the one-character flip code match readJson, so a written parameter
            // reads back with the same values.
            writer.name("FLIP").value(String.valueOf(flip.getCode()));
            writer.name("ANGLE").value(angle);
            writeRect(writer, "BASE", baseRect);
            writeRect(writer, "CROP", cropRect);
        }

        /**
         * Writes the rect as an object with the Left, Top, Right and Bottom keys that readRect
         * expects.
         */
        private static void writeRect(JsonWriter writer, String name, RectF rect) throws IOException {
            writer.name(name);
            writer.beginObject();
            writer.name("Left").value(rect.left);
            writer.name("Top").value(rect.top);
            writer.name("Right").value(rect.right);
            writer.name("Bottom").value(rect.bottom);
            writer.endObject();
        }
    }
}
