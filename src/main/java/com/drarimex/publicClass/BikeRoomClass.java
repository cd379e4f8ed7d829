/*
 * Holds a depot's id, address, names and two coordinate values as strings, so any map use must
 * parse the coordinates first. Every field starts empty.
 */
package com.drarimex.publicClass;

// 车库信息
public class BikeRoomClass {
	public String id;
	public String dimension;// 维度
	public String schoolId;
	public String teamId;
	public String address;
	public String accuracy;// 精度
	public String bicDepotName;
	public String cityId;
	public String cityName;
	public BikeRoomClass(){
		id = "";
		dimension = "";
		schoolId = "";
		teamId = "";
		address = "";
		accuracy = "";
		bicDepotName = "";
		cityId = "";
		cityName = "";
	}
}
