/*
 * Holds a city's id, name and two coordinate strings, all starting empty.
 */
package com.drarimex.publicClass;

//城市信息
public class CityClass {
	public String id ;
	public String cityAccuracy;
	public String cityDimension;
	public String cityName;
	public CityClass(){
		id = "";
		cityAccuracy = "";
		cityDimension = "";
		cityName = "";
	}
}
