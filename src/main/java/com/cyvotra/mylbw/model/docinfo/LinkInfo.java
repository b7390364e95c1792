package com.cyvotra.mylbw.model.docinfo;

/**
 * A link area on page src: it leads to page dst, or to url when that is set. A url of the form
 * "media:{id}" names an embedded media of the document.
 */
public class LinkInfo {
    private static final String MEDIA_PREFIX = "media:";

    private int src;
    private int dst;
    private String url;
    private Box box;

    public int getSrc() {
        return src;
    }

    public int getDst() {
        return dst;
    }

    public String getUrl() {
        return url;
    }

    public Box getBox() {
        return box;
    }

    /**
     * link must not be null; a null url is no media link.
     */
    public static boolean isMediaUrl(LinkInfo link) {
        return link.url != null && link.url.startsWith(MEDIA_PREFIX);
    }

    /** The media id of a media link; throws IllegalArgumentException for any other link. */
    public static long requireMediaId(LinkInfo link) {
        if (!isMediaUrl(link)) {
            throw new IllegalArgumentException("not a media link: " + link.url);
        }
        // The text after "media:" is trimmed, so "media: 42" gives 42; non-numeric text throws
        // NumberFormatException.
        return Long.parseLong(link.url.substring(MEDIA_PREFIX.length()).trim());
    }
}
