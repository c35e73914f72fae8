/*
 * Effect events: enable or disable, choose an EffectItem, or reset.
 */
package com.quavitix.lib.photos.editor.controls;

import com.quavitix.lib.photos.editor.brush.EffectItem;

public interface EffectCallbacks
{

    public void setEffectEnabled(boolean enabled);

    public void onEffectSelected(EffectItem effect);

    public void onEffectReset();
}
