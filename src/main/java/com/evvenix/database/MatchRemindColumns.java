/*
 * Names the "matchredmine" table and its five columns as string constants, so queries share one
 * spelling of each.
 */
package com.evvenix.database;

public class MatchRemindColumns {

	public static final String matchRedmineTable = "matchredmine";

	public static final String id = "_id";

	public static final String matchId = "match_id";

	public static final String userId = "user_id";

	public static final String isRemind = "is_remind";

	public static final String remindTime = "remind_time";
	
	
}
