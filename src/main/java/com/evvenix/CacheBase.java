package com.evvenix;

/**
 * Base of the caches of guide data read from the data package. DataUpdateManager calls onRefresh
 * after it has installed a new package, so that a cache reloads what it holds.
 */
public abstract class CacheBase {

    /**
     * The data package changed: by default the cache drops what it holds.
     */
    public void onRefresh() {
        // Subclasses override clear to drop their data, and onRefresh then needs no override of
        // its own.
        clear();
    }

    /**
     * Drops what the cache holds, so the next read loads it again.
     */
    public void clear() {
    }
}
