/*
 * Holds a single signTime string; with no constructor, it starts as null.
 */
package com.drarimex.publicClass;

public class DateRecvClass {
	public String signTime;
}
