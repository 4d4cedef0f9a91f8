/*
 * Holds one followed room as the server describes it, with every field kept as a string, including
 * the flags. The focus adapter reads the remind flag, name and head fields, and the attention
 * fragment matches room_id against the room list.
 */
package com.evvenix.videoLive.bean;

import com.evvenix.bean.BaseBean;

/**
 * One followed room as returned by the server. Flags are strings; the adapter treats only "1" in
 * is_remind as on.
 */
public class FocusRoomsDetailBean extends BaseBean{
	
	private String is_focus;
	/**
	 * The focus adapter treats only "1" as on.
	 */
	private String is_remind;
	/**
	 * Compared by exact string equality with RoomsListDetailBean room ids when the fragment picks
	 * followed rooms.
	 */
	private String room_id;
	private String user_id;
	private String anchor_name;
	private String anchor_head_cover;
	/**
	 * Used by the focus adapter as the avatar source when anchor_head_cover is null or empty.
	 */
	private String acchor_head_id;
	
	public String getIs_focus() {
		return is_focus;
	}
	public void setIs_focus(String is_focus) {
		this.is_focus = is_focus;
	}
	public String getIs_remind() {
		return is_remind;
	}
	public void setIs_remind(String is_remind) {
		this.is_remind = is_remind;
	}
	public String getRoom_id() {
		return room_id;
	}
	public void setRoom_id(String room_id) {
		this.room_id = room_id;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getAnchor_name() {
		return anchor_name;
	}
	public void setAnchor_name(String anchor_name) {
		this.anchor_name = anchor_name;
	}
	
	public String getAnchor_head_cover() {
		return anchor_head_cover;
	}
	public void setAnchor_head_cover(String anchor_head_cover) {
		this.anchor_head_cover = anchor_head_cover;
	}
	public String getAcchor_head_id() {
		return acchor_head_id;
	}
	public void setAcchor_head_id(String acchor_head_id) {
		this.acchor_head_id = acchor_head_id;
	}	
}
