package com.evvenix.hots.bean;

/**
 * One hero of the guide, read from guide/role/roleDetail/&lt;id&gt;.json: the same file, and so the
 * same fields, as HeroDetailBean.
 */
public class HeroBean extends HeroDetailBean {
}
