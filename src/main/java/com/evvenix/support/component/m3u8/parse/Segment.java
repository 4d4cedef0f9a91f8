package com.evvenix.support.component.m3u8.parse;

/**
 * One media segment of a playlist: its absolute address and its length in seconds.
 */
public class Segment {
    public String uri;
    /**
     * Seconds from EXTINF; may be fractional, such as 9.5.
     */
    public double duration;
}
