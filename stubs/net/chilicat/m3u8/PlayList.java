// Stand-in for the chilicat m3u8 library (no registry serves it): parses a media playlist into its elements.
package net.chilicat.m3u8;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class PlayList {

    private final List<Element> elements;

    private PlayList(List<Element> elements) {
        this.elements = elements;
    }

    /** Each line that is neither blank nor a #-tag is one element's URI; the text must start with #EXTM3U. */
    public static PlayList parse(String text) throws ParseException {
        if (text == null || !text.trim().startsWith("#EXTM3U")) {
            throw new ParseException("not an m3u8 playlist");
        }
        List<Element> elements = new ArrayList<Element>();
        for (String line : text.split("\r?\n")) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                try {
                    elements.add(new Element(new URI(line)));
                } catch (URISyntaxException e) {
                    throw new ParseException("bad segment URI: " + line);
                }
            }
        }
        return new PlayList(elements);
    }

    public List<Element> getElements() {
        return elements;
    }
}
