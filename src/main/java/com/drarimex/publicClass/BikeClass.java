/*
 * Holds one bike entry as strings plus a check selection flag; every string starts empty and check
 * starts false.
 */
package com.drarimex.publicClass;

public class BikeClass {
	public String total;
	public String money;
	public String id;
	public String bicDepId;
	public String type;
	public String surplus;
	public String url;
	public boolean check;
	public BikeClass(){
		total = "";
		money = "";
		id = "";
		bicDepId = "";
		type = "";
		surplus = "";
		url = "";
		check = false;
	}
}
