/*
 * Maps each mirror mode to a one-character code and back, so a flip setting can be kept as a
 * single char and restored later.
 */
package com.quavitix.photos.imagefilters.transform;

public enum Flip {
    NONE('N'),
    VERTICAL('V'),
    HORIZONTAL('H'),
    BOTH('B');

    char code;
    Flip(char code) {
        this.code = code;
    }

    public char getCode() {
        return code;
    }

    /**
     * Only the four uppercase letters are recognised, so 'h' or any other char returns null and
     * callers must handle that.
     */
    public static Flip fromCode(char code) {
        switch (code) {
            case 'N':
                return NONE;
            case 'V':
                return VERTICAL;
            case 'H':
                return HORIZONTAL;
            case 'B':
                return BOTH;
            default:
                return null;
        }
    }
}
