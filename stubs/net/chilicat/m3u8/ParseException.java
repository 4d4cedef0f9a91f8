// Stand-in for the chilicat m3u8 library (no registry serves it): a text that is no playlist.
package net.chilicat.m3u8;

public class ParseException extends Exception {

    public ParseException(String message) {
        super(message);
    }
}
