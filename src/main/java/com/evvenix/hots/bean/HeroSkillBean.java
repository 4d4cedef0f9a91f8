package com.evvenix.hots.bean;

import java.util.ArrayList;

/**
 * A hero's skills, read from guide/role/roleSkill/&lt;name&gt;.json: the basic and the advanced ones.
 */
public class HeroSkillBean {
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
     * One skill.
     */
    public static class HeroSkillDetailBean {
    }
}
