/*
 * Abstract MediaItem subclass, visible only within this package, that always starts with id 0.
 */
package com.quavitix.lib.cgallery.datas.bean;

abstract class LocalMediaItem extends MediaItem {
    protected LocalMediaItem() {
        super(0);
    }
}
