// Stand-in for androidx.renderscript.Allocation: holds the ARGB pixels of a 2D buffer in Java, so
// the filters can read and write them (copyTo/copyFrom) as they would a script's allocations.
package androidx.renderscript;

import android.graphics.Bitmap;

public class Allocation {
    public static final int USAGE_SCRIPT = 0x0001;

    public enum MipmapControl {
        MIPMAP_NONE,
        MIPMAP_FULL,
        MIPMAP_ON_SYNC_TO_TEXTURE
    }

    private final Type type;
    private int[] pixels;

    private Allocation(Type type) {
        this.type = type;
        this.pixels = new int[type.getX() * type.getY()];
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap b, MipmapControl mips, int usage) {
        // rs, mips and usage are ignored here, whereas the library's createFromBitmap uses them
        // for the context, mipmap levels and memory usage.
        Allocation a = new Allocation(new Type(b.getWidth(), b.getHeight()));
        a.copyFrom(b);
        return a;
    }

    public static Allocation createTyped(RenderScript rs, Type type) {
        return new Allocation(type);
    }

    public Type getType() {
        return type;
    }

    public void copyFrom(Bitmap b) {
        checkSize(b.getWidth(), b.getHeight());
        b.getPixels(pixels, 0, type.getX(), 0, 0, type.getX(), type.getY());
    }

    public void copyFrom(int[] d) {
        checkSize(d.length, 1);
        System.arraycopy(d, 0, pixels, 0, pixels.length);
    }

    public void copyTo(Bitmap b) {
        checkSize(b.getWidth(), b.getHeight());
        b.setPixels(pixels, 0, type.getX(), 0, 0, type.getX(), type.getY());
    }

    public void copyTo(int[] d) {
        checkSize(d.length, 1);
        System.arraycopy(pixels, 0, d, 0, pixels.length);
    }

    public void destroy() {
        pixels = null;
    }

    private void checkSize(int w, int h) {
        if (pixels == null) {
            throw new IllegalStateException("Allocation was destroyed");
        }
        if (w * h != pixels.length) {
            throw new IllegalArgumentException("Size mismatch: " + w + "x" + h + " for " + type.getX() + "x" + type.getY());
        }
    }
}
