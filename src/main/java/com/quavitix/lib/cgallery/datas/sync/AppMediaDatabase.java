/*
 * Room database type whose one DAO accessor, mediaDao, serves the media tables.
 */
package com.quavitix.lib.cgallery.datas.sync;

import androidx.room.RoomDatabase;

abstract public class AppMediaDatabase extends RoomDatabase {
    public abstract MediaDao mediaDao();
}
