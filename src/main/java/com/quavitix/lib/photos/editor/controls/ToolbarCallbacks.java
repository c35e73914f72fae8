/*
 * Toolbar events for tool selection, tool and option changes, and tool info.
 */
package com.quavitix.lib.photos.editor.controls;

import com.quavitix.lib.photos.editor.layout.ShapeType;

public interface ToolbarCallbacks
{
    void onToolSelected(int shape);

    void onToolChanged(int shape);

    ShapeType getToolInfo();

    void onOptionChanged(int id);
}
