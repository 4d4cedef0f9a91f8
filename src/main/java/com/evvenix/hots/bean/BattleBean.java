package com.evvenix.hots.bean;

/**
 * One battlefield of the guide, read from guide/battlefield/&lt;id&gt;.json.
 */
public class BattleBean {
}
