/*
 * Four string fields, including a cover image URL and a link, each starting empty.
 */
package com.drarimex.publicClass;

//发现视频等的信息
public class DiscoverClass {
	public String id;
	public String coverPhotoUrl;
	public String linkAddress;
	public String type;
	public DiscoverClass(){
		id = "";
		coverPhotoUrl = "";
		linkAddress = "";
		type = "";
	}
}
