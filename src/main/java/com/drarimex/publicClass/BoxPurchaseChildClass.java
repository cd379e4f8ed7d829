/*
 * Four string fields, all starting empty; number is kept as text, so counting needs parsing.
 */
package com.drarimex.publicClass;

public class BoxPurchaseChildClass {
	public String id;
	public String name;
	public String number;
	public String snackStypeId;
	public BoxPurchaseChildClass(){
		id = "";
		name = "";
		number = "";
		snackStypeId = "";
	}
}
