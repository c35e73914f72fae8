/*
 * Keeps the covers of one player in a map ordered by key, plus one CoverBundle of values they
 * share, and tells an optional Host as covers come and go. Adding a cover binds it to the group
 * and calls onReceiverBind before the host hears of it. Removing calls onReceiverUnbind and tells
 * the host before the cover is unbound, so the cover can still reach the group during both.
 * Setting a host does not replay covers already present, so the host must walk getCovers itself.
 */
package com.quavitix.coplayer.core.group;

import android.os.Bundle;

import com.quavitix.coplayer.core.Player;
import com.quavitix.coplayer.core.cover.BaseCover;
import com.quavitix.coplayer.player.cover.CoverBundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The covers laid over one player, by key, and the values they share.
 */
public class CoverGroup {

    public interface OnValueUpdateListener {
        void onValueUpdate(String key, Object value);

        String[] filterKeys();
    }

    /**
     * The player that shows this group's covers and takes their events and requests.
     */
    public interface Host {
        void onCoverAdded(String key, BaseCover cover);

        void onCoverRemoved(String key, BaseCover cover);

        void onCoverEvent(BaseCover sender, int code, Bundle bundle);

        void onCoverRequest(int code, Bundle bundle);

        Player getPlayer();
    }

    /**
     * Insertion order is the order in which covers get events and are laid out. A replaced key
     * moves to the end, because addCover removes it and puts it again.
     */
    private final Map<String, BaseCover> covers = new LinkedHashMap<>();
    private final CoverBundle bundle = new CoverBundle();
    private Host host;

    /**
     * A cover under a key already used replaces the older one.
     */
    public void addCover(String key, BaseCover cover) {
        removeCover(key);
        covers.put(key, cover);
        cover.bindGroup(this, key);
        cover.onReceiverBind();
        if (host != null) {
            host.onCoverAdded(key, cover);
        }
    }

    public void removeCover(String key) {
        BaseCover cover = covers.remove(key);
        if (cover == null) {
            return;
        }
        cover.onReceiverUnbind();
        if (host != null) {
            host.onCoverRemoved(key, cover);
        }
        cover.bindGroup(null, null);
    }

    public BaseCover getCover(String key) {
        return covers.get(key);
    }

    public List<BaseCover> getCovers() {
        return new ArrayList<>(covers.values());
    }

    public CoverBundle getBundle() {
        return bundle;
    }

    public Host getHost() {
        return host;
    }

    public void setHost(Host host) {
        this.host = host;
    }
}
