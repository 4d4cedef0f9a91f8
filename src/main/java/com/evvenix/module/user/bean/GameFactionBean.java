package com.evvenix.module.user.bean;

/**
 * The factions (tong) of the guide table game_userinfo_bind_tong.
 */
public class GameFactionBean extends GridTempletBean {
}
