/*
 * Fetches a playlist and fills in each variant's total length. read downloads the text once; if it
 * contains the stream tag it is parsed as a master playlist, otherwise a single variant pointing
 * at the same address is built. Each variant's media playlist is then fetched, or the
 * already-fetched text reused, parsed by PlaylistParser.parse, and its segment lengths summed. All
 * network work happens in fetch, which blocks the calling thread.
 */
package com.evvenix.support.component.m3u8.parse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a playlist on the calling thread and gives its variants with their lengths; a media
 * playlist counts as a master playlist of one variant, itself.
 */
public class PlaylistReader {

    public static MasterPlaylist read(String url) throws IOException, ParseException {
        String text = fetch(url);
        MasterPlaylist master;
        // The test is a plain substring search over the whole text, not a line-by-line tag check.
        if (text.contains(PlaylistParser.STREAM)) {
            master = PlaylistParser.parseMaster(text, url);
        } else {
            master = new MasterPlaylist();
            MasterPlaylist.Variant variant = new MasterPlaylist.Variant();
            variant.uri = url;
            master.variants.add(variant);
        }
        for (MasterPlaylist.Variant variant : master.variants) {
            // Reusing the first text when the address matches saves a second download for a media
            // playlist given directly.
            String media = variant.uri.equals(url) ? text : fetch(variant.uri);
            double seconds = 0;
            for (Segment segment : PlaylistParser.parse(media, variant.uri).segments) {
                seconds += segment.duration;
            }
            // Stored as text, e.g. segments of 10, 10 and 4.5 seconds give "24.5"; a playlist with
            // no segments gives "0.0".
            variant.duration = String.valueOf(seconds);
        }
        return master;
    }

    /**
     * The text at url (UTF-8).
     */
    public static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Any status of 400 or above fails with an IOException naming the code and address;
            // lower codes are read as the body.
            if (connection.getResponseCode() >= 400) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            // Runs whether reading succeeds or throws, so the connection is released on every
            // path.
            connection.disconnect();
        }
    }
}
