package com.evvenix.hots.bean;

/**
 * One recommended talent build of a hero (guide/role/roleRecTalents/&lt;id&gt;.json). talent_desc
 * holds the pick at each of the seven tiers, 1-based and dash-separated, for example
 * "1-3-2-1-2-4-1".
 */
public class HeroTalentDetailBean {
    private String role_id;
    private String name;
    private String battlefield_name;
    private String desc;
    /**
     * Seven 1-based picks, one per tier. In "1-3-2-1-2-4-1" the second tier takes its third
     * talent, so subtract one before indexing that tier's list.
     */
    private String talent_desc;

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBattlefield_name() {
        return battlefield_name;
    }

    public void setBattlefield_name(String battlefield_name) {
        this.battlefield_name = battlefield_name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTalent_desc() {
        return talent_desc;
    }

    public void setTalent_desc(String talent_desc) {
        this.talent_desc = talent_desc;
    }
}
