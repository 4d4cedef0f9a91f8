package com.evvenix.support.component.m3u8.parse;

/**
 * A playlist that is not m3u8 as expected.
 */
public class ParseException extends Exception {
    /**
     * The message names the rule broken, sometimes with the offending line.
     */
    public ParseException(String message) {
        super(message);
    }
}
