/*
 * Enables a toggle group, and checks or reads its checked id.
 */
package com.quavitix.lib.photos.editor.controls;

public interface ToggleGroupControls
{
    void setEnabledState(boolean state);
    void checkItem(int id);

    int getCheckedId();
    void setCheckedId(int id);
}
