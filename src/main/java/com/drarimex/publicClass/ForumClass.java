/*
 * Holds a photo URL, title and id, each initialized to empty.
 */
package com.drarimex.publicClass;

public class ForumClass {
	public String strPhotoURL;//照片URL
	public String StrTitle;//标题
	public String StrID;//标识符	
	public ForumClass(){
		strPhotoURL = "";
		StrTitle = "";
		StrID = "";
	}
}
