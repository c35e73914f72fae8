package com.quavitix.lib.photos.editor.controls;

import com.quavitix.lib.photos.editor.layout.ShapeType;

/**
 * Static helper only. getInfo does not read its argument.
 */
public final class EditorHelper
{
    // Never yields any tool info.
    public static ShapeType getInfo(ToolbarCallbacks call)
    {
        return null;
    }
}
