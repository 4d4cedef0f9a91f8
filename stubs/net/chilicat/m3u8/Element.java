// Stand-in for the chilicat m3u8 library (no registry serves it): one segment of a playlist.
package net.chilicat.m3u8;

import java.net.URI;

public class Element {

    private final URI uri;

    Element(URI uri) {
        this.uri = uri;
    }

    public URI getURI() {
        return uri;
    }
}
