// Stand-in for androidx.renderscript.Type: the 2D size of an Allocation.
package androidx.renderscript;

/**
 * Only a size here, without the library Type's Element.
 */
public class Type {
    private final int x;
    private final int y;

    Type(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
