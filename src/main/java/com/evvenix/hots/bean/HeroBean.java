package com.evvenix.hots.bean;

/**
 * One hero of the guide, read from guide/role/roleDetail/&lt;id&gt;.json.
 */
public class HeroBean {
}
