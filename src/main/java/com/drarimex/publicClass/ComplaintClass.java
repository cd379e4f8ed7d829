/*
 * String fields for a submitted message and its reply, with times kept as text.
 */
package com.drarimex.publicClass;

//申诉
public class ComplaintClass {
	public String id;
	public String userContent;
	public String createTime;
	public String userId;
	public String userName;
	public String state;
	public String replyContent;
	public String replyTime;
	public ComplaintClass(){
		id = "";
		userContent = "";
		createTime = "";
		userId = ""; 
		userName = "";
		// state starts at "1", unlike every other field, which starts empty.
		state = "1";
		replyContent = "";
		replyTime = "";
	}
}
