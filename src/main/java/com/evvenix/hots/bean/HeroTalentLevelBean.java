package com.evvenix.hots.bean;

/**
 * One talent choice of a tier (HeroTalentLevelDetailArrayBean).
 */
public class HeroTalentLevelBean {
}
