/*
 * Sets, enables, adjusts the temperature of or resets the white-balance filter parameters.
 */
package com.quavitix.lib.photos.editor.controls;

import com.quavitix.photos.imagefilters.ImageFilterWBalance;

public interface WhiteBalanceControls
{
    void setWhiteBalance(ImageFilterWBalance.WhiteBalanceParams params);

    void setWhiteBalanceEnabled(boolean enabled);

    void onTemperatureChanged(int temperature);

    void resetWhiteBalance();
}
