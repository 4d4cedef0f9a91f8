/*
 * JSON model of one video from the content server: display fields, source site and address,
 * playable addresses per quality in video_urls and their byte sizes in video_sizes. Every scalar
 * is a String, including width, height, the live flag and the sizes, so callers convert the text
 * and handle null or non-numeric values themselves. Nothing here validates or parses, and all
 * fields default to null. Unlike UrlsBean, neither this class nor VideoSizes is Parcelable.
 */
package com.evvenix.bean;

/**
 * One video as the content server describes it: its addresses in each quality (video_urls), their
 * sizes in bytes (video_sizes), and where it comes from.
 */
public class VideoBean {
    private String id;
    private String title;
    private String image_url;
    /**
     * The live flag is raw text, and its values are not checked here.
     */
    private String is_live;
    private String video_type;
    /**
     * Width and height are kept as text; Integer.parseInt("720") gives 720, while null or empty
     * text throws.
     */
    private String video_width;
    private String video_height;
    private String source_url;
    private String source_site;
    private String aipai_app_url;
    /**
     * Raw text as received, with no date format applied.
     */
    private String last_parse_time;
    /**
     * Null when absent, so check it before reading any quality.
     */
    private UrlsBean video_urls;
    /**
     * Byte counts for the same qualities as video_urls, held separately, so the size and the
     * address of a quality come from two objects.
     */
    private VideoSizes video_sizes;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getIs_live() {
        return is_live;
    }

    public void setIs_live(String is_live) {
        this.is_live = is_live;
    }

    public String getVideo_type() {
        return video_type;
    }

    public void setVideo_type(String video_type) {
        this.video_type = video_type;
    }

    public String getVideo_width() {
        return video_width;
    }

    public void setVideo_width(String video_width) {
        this.video_width = video_width;
    }

    public String getVideo_height() {
        return video_height;
    }

    public void setVideo_height(String video_height) {
        this.video_height = video_height;
    }

    public String getSource_url() {
        return source_url;
    }

    public void setSource_url(String source_url) {
        this.source_url = source_url;
    }

    public String getSource_site() {
        return source_site;
    }

    public void setSource_site(String source_site) {
        this.source_site = source_site;
    }

    public String getAipai_app_url() {
        return aipai_app_url;
    }

    public void setAipai_app_url(String aipai_app_url) {
        this.aipai_app_url = aipai_app_url;
    }

    public String getLast_parse_time() {
        return last_parse_time;
    }

    public void setLast_parse_time(String last_parse_time) {
        this.last_parse_time = last_parse_time;
    }

    public UrlsBean getVideo_urls() {
        return video_urls;
    }

    public void setVideo_urls(UrlsBean video_urls) {
        this.video_urls = video_urls;
    }

    public VideoSizes getVideo_sizes() {
        return video_sizes;
    }

    public void setVideo_sizes(VideoSizes video_sizes) {
        this.video_sizes = video_sizes;
    }

    /**
     * Sizes in bytes of the qualities of video_urls, as text; multi_mp4_* is the whole of a video
     * cut in parts.
     */
    public static class VideoSizes {
        /**
         * Sizes are strings such as "1048576", which Long.parseLong turns into 1048576 bytes
         * (about 1 MB); the value is null when absent.
         */
        private String sd;
        private String hd;
        private String shd;
        /**
         * Example: parts of 400 and 600 bytes would show "1000" here, not a value per part.
         */
        private String multi_mp4_sd;
        private String multi_mp4_hd;
        private String multi_mp4_shd;

        public String getSd() {
            return sd;
        }

        public void setSd(String sd) {
            this.sd = sd;
        }

        public String getHd() {
            return hd;
        }

        public void setHd(String hd) {
            this.hd = hd;
        }

        public String getShd() {
            return shd;
        }

        public void setShd(String shd) {
            this.shd = shd;
        }

        public String getMulti_mp4_sd() {
            return multi_mp4_sd;
        }

        public void setMulti_mp4_sd(String multi_mp4_sd) {
            this.multi_mp4_sd = multi_mp4_sd;
        }

        public String getMulti_mp4_hd() {
            return multi_mp4_hd;
        }

        public void setMulti_mp4_hd(String multi_mp4_hd) {
            this.multi_mp4_hd = multi_mp4_hd;
        }

        public String getMulti_mp4_shd() {
            return multi_mp4_shd;
        }

        public void setMulti_mp4_shd(String multi_mp4_shd) {
            this.multi_mp4_shd = multi_mp4_shd;
        }
    }
}
