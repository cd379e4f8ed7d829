/*
 * Holds three account figures as strings, which stay null until they are assigned.
 */
package com.drarimex.publicClass;

public class UserAccountClass { 
	public String integral;             //鱼粮
	public String balance;              //余额
	public String imazamox;             //斗米
}
