package com.evvenix.bean;

/**
 * The value a dialog hands back to its button listener: an object (obj) or a number (args1),
 * such as the download task to start or the list position to delete.
 */
public class Params {
	public Object obj;
	public int args1;

	/**
	 * Each constructor sets one field. The other keeps its default, null or 0.
	 */
	public Params(Object obj) {
		this.obj = obj;
	}

	public Params(int args1) {
		this.args1 = args1;
	}
}
