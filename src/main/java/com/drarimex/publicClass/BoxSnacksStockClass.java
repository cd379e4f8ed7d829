/*
 * String fields for one stock entry; all start empty except buyCount.
 */
package com.drarimex.publicClass;

//零食信息
public class BoxSnacksStockClass {
	public String id;
	public String cityId;
	public String name;
	public String dorm;
	public String stockNumber;
	public String boxCount;
	public String buyCount;
	public String anackType;
	public BoxSnacksStockClass(){
		id = "";
		cityId = "";
		name = "";
		dorm = "";
		stockNumber = "";
		boxCount = "";
		// buyCount starts at "0", so it can be parsed as a number without an empty-string check.
		buyCount = "0";
		anackType = "";
	}
}
