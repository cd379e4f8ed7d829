/*
 * Pairs one snack or goods entry with its count, kept as a string.
 */
package com.drarimex.publicClass;

public class SnacksListviewClass {
	public SnacksClass mClass = new SnacksClass();
	public String Count="";	
}
