package com.evvenix.support.component.m3u8.parse;

import java.util.ArrayList;

/**
 * A media playlist: its segments in playing order.
 */
public class MediaPlaylist {
    /**
     * Only segments that had both an EXTINF line and an address.
     */
    public ArrayList<Segment> segments = new ArrayList<Segment>();
}
