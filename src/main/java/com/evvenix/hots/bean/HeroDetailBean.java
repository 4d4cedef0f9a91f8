/*
 * Holds every field of one hero's detail record as plain properties, each with its own getter and
 * setter. All fields are stored as text except id, which is an int, and no setter checks, trims or
 * converts what it receives.
 */
package com.evvenix.hots.bean;

/**
 * Plain mutable holder with no constructor other than the default, so every String field starts
 * null and id starts 0 until its setter runs.
 */
public class HeroDetailBean {
    /**
     * The ride_ fields (desc, cold, icon, name) form one group, as do the special_ fields (desc,
     * cold, name, icon); each is stored independently, and nothing ties the members of a group
     * together.
     */
    private String ride_desc;
    private String desc;
    /**
     * The base_ values and the matching _inc values are kept as strings even where they look
     * numeric, so any arithmetic needs parsing by whoever reads them.
     */
    private String base_attack;
    private String ride_cold;
    private String special_desc;
    private String move_speed_inc;
    private String ride_icon;
    private String ability_pic;
    private String magic_rec_inc;
    private String special_cold;
    /**
     * The only primitive field; because it is an int, getId returns 0 for a record whose id was
     * never set, not null.
     */
    private int id;
    private String relative_role;
    private String magic_inc;
    private String ride_name;
    private String blood_inc;
    /**
     * type1, type2 and type3 have no relation enforced between them; type1 and type2 each have an
     * icon field, while type3 has none.
     */
    private String type1;
    private String base_attack_speed;
    private String name;
    private String money;
    private String type3;
    private String type2;
    /**
     * Declared among the other fields, but its accessor pair comes after every other getter.
     */
    private String avatar;
    private String gold;
    private String publish;
    private String base_blood_rec;
    private String base_blood;
    private String base_attack_range;
    private String base_magic;
    private String attack_range_inc;
    private String nickname;
    private String status;
    private String attack_speed_inc;
    private String type1_icon;
    private String pic;
    private String special_icon;
    private String base_magic_rec;
    private String base_move_speed;
    private String attack_inc;
    private String type2_icon;
    private String special_name;
    private String blood_rec_inc;


    /**
     * Each setter stores its argument as given, null included, so a later getter returns exactly
     * what was last set.
     */
    public void setRide_desc(String ride_desc) {
        this.ride_desc = ride_desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setBase_attack(String base_attack) {
        this.base_attack = base_attack;
    }

    public void setRide_cold(String ride_cold) {
        this.ride_cold = ride_cold;
    }

    public void setSpecial_desc(String special_desc) {
        this.special_desc = special_desc;
    }

    public void setMove_speed_inc(String move_speed_inc) {
        this.move_speed_inc = move_speed_inc;
    }

    public void setRide_icon(String ride_icon) {
        this.ride_icon = ride_icon;
    }

    public void setAbility_pic(String ability_pic) {
        this.ability_pic = ability_pic;
    }

    public void setMagic_rec_inc(String magic_rec_inc) {
        this.magic_rec_inc = magic_rec_inc;
    }

    public void setSpecial_cold(String special_cold) {
        this.special_cold = special_cold;
    }

    /**
     * Takes an int, so callers holding a textual id must convert it first.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setRelative_role(String relative_role) {
        this.relative_role = relative_role;
    }

    public void setMagic_inc(String magic_inc) {
        this.magic_inc = magic_inc;
    }

    public void setRide_name(String ride_name) {
        this.ride_name = ride_name;
    }

    public void setBlood_inc(String blood_inc) {
        this.blood_inc = blood_inc;
    }

    public void setType1(String type1) {
        this.type1 = type1;
    }

    public void setBase_attack_speed(String base_attack_speed) {
        this.base_attack_speed = base_attack_speed;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setType3(String type3) {
        this.type3 = type3;
    }

    public void setType2(String type2) {
        this.type2 = type2;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public void setPublish(String publish) {
        this.publish = publish;
    }

    public void setBase_blood_rec(String base_blood_rec) {
        this.base_blood_rec = base_blood_rec;
    }

    public void setBase_blood(String base_blood) {
        this.base_blood = base_blood;
    }

    public void setBase_attack_range(String base_attack_range) {
        this.base_attack_range = base_attack_range;
    }

    public void setBase_magic(String base_magic) {
        this.base_magic = base_magic;
    }

    public void setAttack_range_inc(String attack_range_inc) {
        this.attack_range_inc = attack_range_inc;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setAttack_speed_inc(String attack_speed_inc) {
        this.attack_speed_inc = attack_speed_inc;
    }

    public void setType1_icon(String type1_icon) {
        this.type1_icon = type1_icon;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setSpecial_icon(String special_icon) {
        this.special_icon = special_icon;
    }

    public void setBase_magic_rec(String base_magic_rec) {
        this.base_magic_rec = base_magic_rec;
    }

    public void setBase_move_speed(String base_move_speed) {
        this.base_move_speed = base_move_speed;
    }

    public void setAttack_inc(String attack_inc) {
        this.attack_inc = attack_inc;
    }

    public void setType2_icon(String type2_icon) {
        this.type2_icon = type2_icon;
    }

    public void setSpecial_name(String special_name) {
        this.special_name = special_name;
    }

    public void setBlood_rec_inc(String blood_rec_inc) {
        this.blood_rec_inc = blood_rec_inc;
    }

    /**
     * Each getter returns the stored field directly with no default, so any field that was never
     * set comes back null.
     */
    public String getRide_desc() {
        return this.ride_desc;
    }

    public String getDesc() {
        return this.desc;
    }

    public String getBase_attack() {
        return this.base_attack;
    }

    public String getRide_cold() {
        return this.ride_cold;
    }

    public String getSpecial_desc() {
        return this.special_desc;
    }

    public String getMove_speed_inc() {
        return this.move_speed_inc;
    }

    public String getRide_icon() {
        return this.ride_icon;
    }

    public String getAbility_pic() {
        return this.ability_pic;
    }

    public String getMagic_rec_inc() {
        return this.magic_rec_inc;
    }

    public String getSpecial_cold() {
        return this.special_cold;
    }

    public int getId() {
        return this.id;
    }

    public String getRelative_role() {
        return this.relative_role;
    }

    public String getMagic_inc() {
        return this.magic_inc;
    }

    public String getRide_name() {
        return this.ride_name;
    }

    public String getBlood_inc() {
        return this.blood_inc;
    }

    public String getType1() {
        return this.type1;
    }

    public String getBase_attack_speed() {
        return this.base_attack_speed;
    }

    public String getName() {
        return this.name;
    }

    public String getMoney() {
        return this.money;
    }

    public String getType3() {
        return this.type3;
    }

    public String getType2() {
        return this.type2;
    }

    public String getGold() {
        return this.gold;
    }

    public String getPublish() {
        return this.publish;
    }

    public String getBase_blood_rec() {
        return this.base_blood_rec;
    }

    public String getBase_blood() {
        return this.base_blood;
    }

    public String getBase_attack_range() {
        return this.base_attack_range;
    }

    public String getBase_magic() {
        return this.base_magic;
    }

    public String getAttack_range_inc() {
        return this.attack_range_inc;
    }

    public String getNickname() {
        return this.nickname;
    }

    public String getStatus() {
        return this.status;
    }

    public String getAttack_speed_inc() {
        return this.attack_speed_inc;
    }

    public String getType1_icon() {
        return this.type1_icon;
    }

    public String getPic() {
        return this.pic;
    }

    public String getSpecial_icon() {
        return this.special_icon;
    }

    public String getBase_magic_rec() {
        return this.base_magic_rec;
    }

    public String getBase_move_speed() {
        return this.base_move_speed;
    }

    public String getAttack_inc() {
        return this.attack_inc;
    }

    public String getType2_icon() {
        return this.type2_icon;
    }

    public String getSpecial_name() {
        return this.special_name;
    }

    public String getBlood_rec_inc() {
        return this.blood_rec_inc;
    }

    /**
     * Behaves the same as the other setters, although this pair refers to the field without the
     * this. prefix.
     */
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }
}
