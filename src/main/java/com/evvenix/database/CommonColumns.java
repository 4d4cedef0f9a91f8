/*
 * String constants for the "_id", "value" and "time" column names, shared across tables.
 */
package com.evvenix.database;

public class CommonColumns {

	public static final String id = "_id";

	public static final String value = "value";

	public static final String time = "time";
	
	
}
