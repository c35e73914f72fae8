/*
 * Lists the crop aspect ratios as width and height parts, each with a string resource and an icon
 * resource for showing it as a choice.
 */
package com.quavitix.photos.imageprocs;

import com.quavitix.lib.photos.imageprocs.R;

public enum AspectRatio {
    OneToOne(1, 1, R.string.imgprocs_cropSquare, R.mipmap.ic_corp_squre),
    TwoToThree(2, 3, R.string.imgprocs_crop23, R.mipmap.ic_corp_2_3),
    ThreeToTwo(3, 2, R.string.imgprocs_crop32, R.mipmap.ic_corp_3_2),
    ThreeToFour(3, 4, R.string.imgprocs_crop34, R.mipmap.ic_corp_3_4),
    FourToThree(4, 3, R.string.imgprocs_crop43, R.mipmap.ic_corp_landscape),
    FourToFive(4, 5, R.string.imgprocs_crop45, R.mipmap.ic_corp_4_5),
    FiveToFour(5, 4, R.string.imgprocs_crop54, R.mipmap.ic_corp_5_4),
    NineToSixteen(9, 16, R.string.imgprocs_crop916, R.mipmap.ic_corp_9_16),
    SixteenToNine(16, 9, R.string.imgprocs_crop169, R.mipmap.ic_corp_16_9);
    public final int width;
    public final int height;
    public final int titleRes;
    public final int iconRes;

    AspectRatio(int width, int height, int titleRes, int iconRes) {
        this.width = width;
        this.height = height;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
    }

    /**
     * The 1.0f factor forces float division, so NineToSixteen gives 9/16 = 0.5625 instead of
     * integer 0; values below 1 are taller than wide.
     */
    public float getRatio() {
        return width * 1.0f / height;
    }
}
