/*
 * Builds one filter of each kind around a shared AllocationSource and keeps them in a map keyed by
 * class, so getFilter() hands back the same instance on every call. The static lists FILTERS and
 * TOOLS hold FilterInfo entries. Each entry names its filter class, and the name carried by its
 * fresh parameter is the key getFilterInfo() matches. The five preset entries all point at
 * ImageFilterFx, so one Fx instance serves them all and tells them apart by parameter name.
 */
package com.quavitix.photos.imagefilters;

import com.quavitix.lib.photos.imageprocs.R;
import com.quavitix.photos.imagefilters.allocation.AllocationSource;
import com.quavitix.photos.imagefilters.parameters.FilterParameter;
import com.quavitix.photos.imagefilters.parameters.RangeParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance of each filter, sharing the allocations of one AllocationSource; and the filter
 * entries, found by the name their parameters carry.
 */
public class FilterRegistry {
    /**
     * The entries the tune and fx panels list: the adjustments, then the preset looks.
     */
    private static final List<ImageFilter.FilterInfo> FILTERS = Arrays.asList(
            new ImageFilter.FilterInfo(ImageFilterBrightness.class, R.string.imagefilters_brightness, R.drawable.imagefilters_ic_brightness,
                    () -> new RangeParameter("BRIGHTNESS", -100, 100, 0)),
            new ImageFilter.FilterInfo(ImageFilterContrast.class, R.string.imagefilters_contrast, R.drawable.imagefilters_ic_contrast,
                    () -> new RangeParameter("CONTRAST", -100, 100, 0)),
            new ImageFilter.FilterInfo(ImageFilterSaturation.class, R.string.imagefilters_saturation, R.drawable.imagefilters_ic_saturation,
                    () -> new RangeParameter("SATURATION", -100, 100, 0)),
            new ImageFilter.FilterInfo(ImageFilterFx.class, R.string.imagefilters_origin, R.drawable.imagefilters_ic_origin,
                    () -> new FilterParameter("ORIGIN")),
            new ImageFilter.FilterInfo(ImageFilterFx.class, R.string.imagefilters_mono, R.drawable.imagefilters_ic_mono,
                    () -> new FilterParameter("MONO")),
            new ImageFilter.FilterInfo(ImageFilterFx.class, R.string.imagefilters_sepia, R.drawable.imagefilters_ic_sepia,
                    () -> new FilterParameter("SEPIA")),
            new ImageFilter.FilterInfo(ImageFilterFx.class, R.string.imagefilters_vintage, R.drawable.imagefilters_ic_vintage,
                    () -> new FilterParameter("VINTAGE")),
            new ImageFilter.FilterInfo(ImageFilterFx.class, R.string.imagefilters_cool, R.drawable.imagefilters_ic_cool,
                    () -> new FilterParameter("COOL")),
            new ImageFilter.FilterInfo(ImageFilterFx.class, R.string.imagefilters_warm, R.drawable.imagefilters_ic_warm,
                    () -> new FilterParameter("WARM")));

    /**
     * Entries of the tools with panels of their own, found by name only.
     */
    private static final List<ImageFilter.FilterInfo> TOOLS = Arrays.asList(
            new ImageFilter.FilterInfo(CropFilter.class, R.string.imagefilters_crop, 0, CropFilter.CropParameter::new),
            new ImageFilter.FilterInfo(CurvesFilter.class, R.string.imagefilters_curves, 0, CurvesFilter.Pausable::new),
            new ImageFilter.FilterInfo(ImageFilterWBalance.class, R.string.imagefilters_white_balance, 0, ImageFilterWBalance.WhiteBalanceParams::new));

    /**
     * Every class named in FILTERS or TOOLS has an entry here; getFilter() returns null for any
     * class that does not.
     */
    private final Map<Class<? extends ImageFilter>, ImageFilter> filters = new HashMap<>();

    /**
     * All filters receive the same AllocationSource, so they read and write the same allocations.
     */
    public FilterRegistry(AllocationSource allocations) {
        filters.put(ImageFilterBrightness.class, new ImageFilterBrightness(allocations));
        filters.put(ImageFilterContrast.class, new ImageFilterContrast(allocations));
        filters.put(ImageFilterSaturation.class, new ImageFilterSaturation(allocations));
        filters.put(ImageFilterFx.class, new ImageFilterFx(allocations));
        filters.put(CropFilter.class, new CropFilter(allocations));
        filters.put(CurvesFilter.class, new CurvesFilter(allocations));
        filters.put(ImageFilterWBalance.class, new ImageFilterWBalance(allocations));
    }

    public ImageFilter getFilter(Class<? extends ImageFilter> filterClass) {
        return filters.get(filterClass);
    }

    /**
     * Returns a copy of the list, so callers can reorder or trim it without affecting the
     * registry.
     */
    public static List<ImageFilter.FilterInfo> getFilters() {
        return new ArrayList<>(FILTERS);
    }

    /**
     * @return the entry whose parameter carries this name, or null
     */
    public static ImageFilter.FilterInfo getFilterInfo(String name) {
        // Each comparison creates a fresh parameter to read its name, so a lookup can build one
        // parameter per entry. FILTERS is searched before TOOLS, and a null or unknown name
        // matches nothing, giving null.
        for (ImageFilter.FilterInfo info : FILTERS) {
            if (info.getName().equals(name)) {
                return info;
            }
        }
        for (ImageFilter.FilterInfo info : TOOLS) {
            if (info.getName().equals(name)) {
                return info;
            }
        }
        return null;
    }
}
