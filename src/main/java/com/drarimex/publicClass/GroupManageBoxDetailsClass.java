/*
 * A name plus two count strings for one item, all starting empty.
 */
package com.drarimex.publicClass;

public class GroupManageBoxDetailsClass {
	public String name;
	public String boxCount;
	public String stockNumber;
	public GroupManageBoxDetailsClass(){
		name = "";
		boxCount = "";
		stockNumber = "";
	}
}
