package com.evvenix.support.component.m3u8.parse;

import java.util.ArrayList;

/**
 * A master playlist: one variant for each stream it offers.
 */
public class MasterPlaylist {
    /**
     * Starts empty; parseMaster appends variants in the playlist's order.
     */
    public ArrayList<Variant> variants = new ArrayList<Variant>();

    public static class Variant {
        /** Absolute address of the variant's media playlist. */
        public String uri;
        /** Length in seconds of the variant's media playlist, as text. */
        public String duration;
    }
}
