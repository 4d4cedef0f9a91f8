/*
 * Holds one battlefield as parsed data, with plain getters and setters and four nested types for
 * the list entries. No field has an initializer, so a key the JSON lacks leaves its field null,
 * lists included.
 */
package com.evvenix.hots.bean;

import java.util.ArrayList;

/**
 * One battlefield of the guide, read from guide/battlefield/&lt;id&gt;.json: its rules, plays, the
 * heroes that suit it, the monsters it has (drop), and its video with the video's preview picture.
 */
public class BattleBean {
    private ArrayList<BattleRuleBean> rule;
    private ArrayList<BattlePlayBean> play;
    private ArrayList<BattleHeroBean> hero;
    private ArrayList<BattleDropBean> drop;
    /**
     * Address of the battlefield video; video_pic is a separate string, so either can be absent on
     * its own.
     */
    private String video;
    private String video_pic;

    public ArrayList<BattleRuleBean> getRule() {
        return rule;
    }

    public void setRule(ArrayList<BattleRuleBean> rule) {
        this.rule = rule;
    }

    public ArrayList<BattlePlayBean> getPlay() {
        return play;
    }

    public void setPlay(ArrayList<BattlePlayBean> play) {
        this.play = play;
    }

    public ArrayList<BattleHeroBean> getHero() {
        return hero;
    }

    public void setHero(ArrayList<BattleHeroBean> hero) {
        this.hero = hero;
    }

    public ArrayList<BattleDropBean> getDrop() {
        return drop;
    }

    public void setDrop(ArrayList<BattleDropBean> drop) {
        this.drop = drop;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    /**
     * The accessors keep the underscore, so the bean property is named video_pic, not videoPic.
     */
    public String getVideo_pic() {
        return video_pic;
    }

    public void setVideo_pic(String video_pic) {
        this.video_pic = video_pic;
    }

    /**
     * One rule: its name, picture and text.
     */
    public static class BattleRuleBean {
        private String name;
        private String pic;
        private String desc;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }

    /**
     * One way to play it.
     */
    public static class BattlePlayBean {
        private String name;
        private String desc;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }

    /**
     * A hero that suits it (role_id, a hero of guide/role/roleDetail) and why.
     */
    public static class BattleHeroBean {
        /**
         * The id is kept as text, just as read; nothing here converts it to a number.
         */
        private String role_id;
        private String desc;

        public String getRole_id() {
            return role_id;
        }

        public void setRole_id(String role_id) {
            this.role_id = role_id;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }

    /**
     * A monster it has (monster_id, one of guide/monsterListData.json) and how many.
     */
    public static class BattleDropBean {
        private String monster_id;
        /**
         * The count is a string too, so a caller that needs to add or compare counts must parse it
         * first, as in "3" to 3.
         */
        private String monster_count;

        public String getMonster_id() {
            return monster_id;
        }

        public void setMonster_id(String monster_id) {
            this.monster_id = monster_id;
        }

        public String getMonster_count() {
            return monster_count;
        }

        public void setMonster_count(String monster_count) {
            this.monster_count = monster_count;
        }
    }
}
