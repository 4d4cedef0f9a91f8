/*
 * Turns m3u8 text into playlist objects: both entry points first run the text through a header
 * check and line split, then walk the lines once. For a media playlist each #EXTINF tag opens a
 * segment whose length comes from the tag, and the next non-tag line gives its address and closes
 * it. For a master playlist each stream tag is paired with the next non-tag line as a variant.
 * Addresses go through resolve against the playlist's own address, falling back to the raw text
 * when that cannot be done.
 */
package com.evvenix.support.component.m3u8.parse;

import java.net.URI;

/**
 * Reads m3u8 text. Relative addresses are resolved against the playlist's own address.
 */
public class PlaylistParser {
    private static final String HEADER = "#EXTM3U";
    private static final String SEGMENT = "#EXTINF:";
    /**
     * Package-visible so PlaylistReader can use the same tag to tell a master playlist from a
     * media one.
     */
    static final String STREAM = "#EXT-X-STREAM-INF";

    /**
     * Parses a media playlist; a master playlist or text without the m3u8 header is refused.
     */
    public static MediaPlaylist parse(String text, String baseUrl) throws ParseException {
        String[] lines = lines(text);
        MediaPlaylist playlist = new MediaPlaylist();
        Segment segment = null;
        for (String line : lines) {
            // Any stream tag, anywhere in the text, makes the whole text a master playlist and
            // stops parsing.
            if (line.startsWith(STREAM)) {
                throw new ParseException("a master playlist has no segments");
            } else if (line.startsWith(SEGMENT)) {
                segment = new Segment();
                String value = line.substring(SEGMENT.length());
                int comma = value.indexOf(',');
                try {
                    // The length is the part before the first comma, e.g. "#EXTINF:9.5,Intro"
                    // gives "9.5" and so 9.5 seconds; with no comma the whole value is used, and
                    // an empty or non-numeric value ends parsing with a ParseException.
                    segment.duration = Double.parseDouble(comma < 0 ? value : value.substring(0, comma));
                } catch (NumberFormatException e) {
                    throw new ParseException("bad segment length: " + line);
                }
            } else if (segment != null && !line.startsWith("#")) {
                segment.uri = resolve(baseUrl, line);
                playlist.segments.add(segment);
                segment = null;
            }
        }
        return playlist;
    }

    /**
     * The variants of a master playlist, in the order given.
     */
    static MasterPlaylist parseMaster(String text, String baseUrl) throws ParseException {
        MasterPlaylist playlist = new MasterPlaylist();
        boolean stream = false;
        for (String line : lines(text)) {
            if (line.startsWith(STREAM)) {
                stream = true;
            } else if (stream && !line.startsWith("#")) {
                MasterPlaylist.Variant variant = new MasterPlaylist.Variant();
                variant.uri = resolve(baseUrl, line);
                playlist.variants.add(variant);
                stream = false;
            }
        }
        return playlist;
    }

    /** The non-empty, trimmed lines, after checking the header. */
    private static String[] lines(String text) throws ParseException {
        // Whitespace before the header is allowed because the text is trimmed before the check.
        if (text == null || !text.trim().startsWith(HEADER)) {
            throw new ParseException("not an m3u8 playlist");
        }
        // The split eats blank lines and the whitespace around each break, so every element is
        // non-empty and trimmed; the header itself comes back as the first line and callers skip
        // it as a tag.
        return text.trim().split("\\s*[\\r\\n]+\\s*");
    }

    static String resolve(String baseUrl, String uri) {
        if (baseUrl == null) {
            return uri;
        }
        try {
            return URI.create(baseUrl).resolve(uri).toString();
        } catch (IllegalArgumentException e) {
            return uri;
        }
    }
}
