/*
 * Constants pairing a one-element attribute id array with its index.
 */
package pl.droidsonroids.gif;

public final class R$styleable
{

    /**
     * Index into attrs; zero because the array holds one id.
     */
    public static final int attrIndex = 0;
    public static final int attrs[] = {
        0x7f04036d
    };
}
