package com.evvenix.hots.bean;

/**
 * One talent a hero can choose at a tier (guide/role/roleTalent/&lt;id&gt;.json): the tier's level
 * ("1", "4", ... "20"), its picture, name and text; positive tells an active talent, cold its
 * cooldown in seconds, effect_skill the skill it changes.
 */
public class HeroTalentLevelBean {
    /**
     * Held as text, such as "4" or "20". Parse it before ordering tiers, because as strings "10"
     * sorts before "4".
     */
    private String level;
    private String pic;
    private String name;
    /**
     * Text, not a boolean, so test its value as a string.
     */
    private String positive;
    /**
     * Seconds as text. Parse before doing arithmetic with it.
     */
    private String cold;
    private String effect_skill;
    private String desc;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPositive() {
        return positive;
    }

    public void setPositive(String positive) {
        this.positive = positive;
    }

    public String getCold() {
        return cold;
    }

    public void setCold(String cold) {
        this.cold = cold;
    }

    public String getEffect_skill() {
        return effect_skill;
    }

    public void setEffect_skill(String effect_skill) {
        this.effect_skill = effect_skill;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
