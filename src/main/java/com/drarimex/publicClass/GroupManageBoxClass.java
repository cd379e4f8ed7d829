/*
 * Groups a box's dorm and code with its per-item detail list, which starts as an empty, growable
 * ArrayList.
 */
package com.drarimex.publicClass;

import java.util.ArrayList;
import java.util.List;

public class GroupManageBoxClass {
	public String dorm;
	public String boxCode;
	public List<GroupManageBoxDetailsClass> list;
	public GroupManageBoxClass(){
		dorm = "";
		boxCode = "";
		list = new ArrayList<GroupManageBoxDetailsClass>();
	}
}
