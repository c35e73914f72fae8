/*
 * Finds a reference colour, either the picked colour or, in auto mode, the mean over all pixels.
 * It turns that reference into one gain per channel that brings the reference to its own average,
 * and applies the gains as level tables through applyLevels. WhiteBalanceParams keeps the mode and
 * the colour and stores both as AUTO and COLOR.
 */
package com.quavitix.photos.imagefilters;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.JsonWriter;

import com.alibaba.fastjson.JSONObject;
import com.quavitix.photos.imagefilters.allocation.AllocationSource;
import com.quavitix.photos.imagefilters.parameters.FilterParameter;

import java.io.IOException;

/**
 * White balance: each channel is multiplied by a gain that makes a reference colour grey. In
 * manual mode the reference is the picked colour; in auto mode it is the image's mean colour
 * (grey world).
 */
public class ImageFilterWBalance extends ImageFilter {

    public ImageFilterWBalance(AllocationSource allocations) {
        super(allocations);
    }

    @Override
    public Bitmap apply(Bitmap bitmap, FilterParameter parameter) {
        final WhiteBalanceParams params = (WhiteBalanceParams) parameter;
        if (bitmap == null) {
            return null;
        }
        float r, g, b;
        // Auto mode reads the pixels once for the mean, and applyLevels reads them again for the
        // output, so the source passes through the input allocation twice.
        if (params.auto) {
            // The sums are long because an int sum would overflow past about 8.4 million fully
            // saturated pixels in one channel.
            long sr = 0, sg = 0, sb = 0;
            int[] pixels = readPixels(bitmap);
            for (int c : pixels) {
                sr += (c >> 16) & 0xff;
                sg += (c >> 8) & 0xff;
                sb += c & 0xff;
            }
            // Taking the max with 1 keeps an empty pixel array from dividing by zero; the means
            // are then 0, and all gains fall back to 1.
            int n = Math.max(1, pixels.length);
            r = (float) sr / n;
            g = (float) sg / n;
            b = (float) sb / n;
        } else {
            r = Color.red(params.color);
            g = Color.green(params.color);
            b = Color.blue(params.color);
        }
        // Example: the reference (200, 150, 100) has a grey of 150, giving gains of 0.75, 1 and
        // 1.5, which map that colour to (150, 150, 150). A zero channel keeps a gain of 1 instead
        // of dividing by zero.
        final float grey = (r + g + b) / 3f;
        final float gr = r > 0 ? grey / r : 1, gg = g > 0 ? grey / g : 1, gb = b > 0 ? grey / b : 1;
        return applyLevels(bitmap, levels(v -> v * gr), levels(v -> v * gg), levels(v -> v * gb));
    }

    /**
     * Manual mode with a grey reference (no change) until a colour is picked or auto is set.
     */
    public static class WhiteBalanceParams extends FilterParameter {
        /**
         * False by default. setColor clears it, while setAutoMode sets it and leaves the colour as
         * it was.
         */
        private boolean auto;
        /**
         * Color.GRAY has equal channels, so the default gains are all 1.
         */
        private int color = Color.GRAY;

        public WhiteBalanceParams() {
            super("WHITE_BALANCE");
        }

        public void setAutoMode() {
            auto = true;
        }

        /**
         * Manual mode: the picked colour is the one that should come out grey.
         */
        public void setColor(int color) {
            this.auto = false;
            this.color = color;
        }

        @Override
        public void readJson(JSONObject json) {
            if (json != null) {
                auto = json.getBooleanValue("AUTO");
                // An absent AUTO reads as false. COLOR is taken only when present; otherwise the
                // current colour stays.
                if (json.containsKey("COLOR")) {
                    color = json.getIntValue("COLOR");
                }
            }
        }

        @Override
        protected void writeValues(JsonWriter writer) throws IOException {
            writer.name("AUTO").value(auto);
            writer.name("COLOR").value(color);
        }
    }
}
