/*
 * Wraps the reply for one match: the outer bean holds a single MatchDetailDataBean.
 * MatchScheduleListBean uses that same nested type as its item, so single and listed matches share
 * one shape. A match nests its sides as TeamBean and its sources as VideoUrlBean, and
 * MatchSupportBean reuses TeamBean for its own reply. All values are strings except timestamp
 * (long) and video_type (int), so a missing number reads as 0 while a missing string reads as
 * null.
 */
package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;

import java.util.ArrayList;

/**
 * Reply of one match (competition.match); its data is also the item of the schedule list.
 */
public class MatchDetailBean extends BaseBean {
    /**
     * Null until set, so a chain such as getData().getTeams() needs a check at each level.
     */
    private MatchDetailDataBean data;

    public MatchDetailDataBean getData() {
        return data;
    }

    public void setData(MatchDetailDataBean data) {
        this.data = data;
    }

    /**
     * A match: status "0" not started, "1" in progress, "2" ended; date and time as shown, timestamp
     * its start in seconds; the two teams; the video sources once it has started; webview a text
     * cast page; topic_id the topic that holds its comments.
     */
    public static class MatchDetailDataBean {
        private String match_id;
        private String topic_id;
        private String comp_id;
        private String title;
        private String phase;
        private String date;
        private String time;
        /**
         * The only long field. When unset it reads 0, not null, so the getter alone cannot tell a
         * missing start from a start of 0.
         */
        private long timestamp;
        /**
         * Status is compared as text. A check written as "2".equals(status) stays false for null,
         * where status.equals("2") would throw.
         */
        private String status;
        private String webview;
        private String cover_pic;
        /**
         * Held as a list, not as two fields, so teams.get(1) throws IndexOutOfBoundsException when
         * fewer than two entries arrived.
         */
        private ArrayList<TeamBean> teams;
        /**
         * Stored and returned as the same list object, not copied. Each VideoUrlBean in it carries
         * its own set of stream addresses.
         */
        private ArrayList<VideoUrlBean> video_url;

        public String getMatch_id() {
            return match_id;
        }

        public void setMatch_id(String match_id) {
            this.match_id = match_id;
        }

        public String getTopic_id() {
            return topic_id;
        }

        public void setTopic_id(String topic_id) {
            this.topic_id = topic_id;
        }

        public String getComp_id() {
            return comp_id;
        }

        public void setComp_id(String comp_id) {
            this.comp_id = comp_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPhase() {
            return phase;
        }

        public void setPhase(String phase) {
            this.phase = phase;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getWebview() {
            return webview;
        }

        public void setWebview(String webview) {
            this.webview = webview;
        }

        public String getCover_pic() {
            return cover_pic;
        }

        public void setCover_pic(String cover_pic) {
            this.cover_pic = cover_pic;
        }

        public ArrayList<TeamBean> getTeams() {
            return teams;
        }

        public void setTeams(ArrayList<TeamBean> teams) {
            this.teams = teams;
        }

        public ArrayList<VideoUrlBean> getVideo_url() {
            return video_url;
        }

        public void setVideo_url(ArrayList<VideoUrlBean> video_url) {
            this.video_url = video_url;
        }

        /** One side of a match, with its score and the supports (ding) it got. */
        public static class TeamBean {
            private String name;
            private String logo;
            /**
             * Score and support are strings. To add one support locally, "41" becomes
             * Integer.parseInt("41") + 1 = 42, then goes back to text.
             */
            private String score;
            private String support;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getLogo() {
                return logo;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public String getScore() {
                return score;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public String getSupport() {
                return support;
            }

            public void setSupport(String support) {
                this.support = support;
            }
        }

        /** A video source of the match: its name, the stream urls by quality, live (1) or not. */
        public static class VideoUrlBean {
            /**
             * Each source carries its own topic_id, kept apart from the match-level topic_id in
             * the outer data bean.
             */
            private String topic_id;
            private String name;
            private String url;
            /**
             * url, hd and fhd are separate strings, one per quality. Any of them is null if never
             * set, so a caller picking one quality has to handle null.
             */
            private String hd;
            private String fhd;
            private String source_url;
            /**
             * An int, so an absent value reads as 0, and a test such as video_type == 1 is then
             * false.
             */
            private int video_type;

            public String getTopic_id() {
                return topic_id;
            }

            public void setTopic_id(String topic_id) {
                this.topic_id = topic_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getHd() {
                return hd;
            }

            public void setHd(String hd) {
                this.hd = hd;
            }

            public String getFhd() {
                return fhd;
            }

            public void setFhd(String fhd) {
                this.fhd = fhd;
            }

            public String getSource_url() {
                return source_url;
            }

            public void setSource_url(String source_url) {
                this.source_url = source_url;
            }

            public int getVideo_type() {
                return video_type;
            }

            public void setVideo_type(int video_type) {
                this.video_type = video_type;
            }
        }
    }
}
