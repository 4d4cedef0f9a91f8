package com.evvenix.hots.bean;

/**
 * One talent of a hero's talent list (HeroTalentBean).
 */
public class HeroTalentDetailBean {
}
