/*
 * Groups a hero's skills into two lists, basic and advanced, each of HeroSkillDetailBean, with
 * plain accessors and no logic.
 */
package com.evvenix.hots.bean;

import java.util.ArrayList;

/**
 * A hero's skills, read from guide/role/roleSkill/&lt;name&gt;.json: the basic and the advanced ones.
 */
public class HeroSkillBean {
    /**
     * Null when the file has no basic key; the same holds for advanced.
     */
    private ArrayList<HeroSkillDetailBean> basic;
    private ArrayList<HeroSkillDetailBean> advanced;

    public ArrayList<HeroSkillDetailBean> getBasic() {
        return basic;
    }

    public void setBasic(ArrayList<HeroSkillDetailBean> basic) {
        this.basic = basic;
    }

    public ArrayList<HeroSkillDetailBean> getAdvanced() {
        return advanced;
    }

    public void setAdvanced(ArrayList<HeroSkillDetailBean> advanced) {
        this.advanced = advanced;
    }

    /**
     * One skill: its name and key, picture, mana cost (magic), cooldown (cold), text, tips, and its short video with the video's preview picture.
     */
    public static class HeroSkillDetailBean {
        private String name;
        private String key;
        private String pic;
        /**
         * The mana cost is kept as text, as read: a cost of 50 arrives and stays "50", so any
         * arithmetic needs a parse first.
         */
        private String magic;
        /**
         * The cooldown is also plain text, with no unit handling here.
         */
        private String cold;
        private String desc;
        private String tips;
        /**
         * Short video of the skill; video_pic, its preview, is a separate string, so either can be
         * absent on its own.
         */
        private String video;
        private String video_pic;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getMagic() {
            return magic;
        }

        public void setMagic(String magic) {
            this.magic = magic;
        }

        public String getCold() {
            return cold;
        }

        public void setCold(String cold) {
            this.cold = cold;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public String getVideo() {
            return video;
        }

        public void setVideo(String video) {
            this.video = video;
        }

        /**
         * The underscore is kept, so the bean property name is video_pic.
         */
        public String getVideo_pic() {
            return video_pic;
        }

        public void setVideo_pic(String video_pic) {
            this.video_pic = video_pic;
        }
    }
}
