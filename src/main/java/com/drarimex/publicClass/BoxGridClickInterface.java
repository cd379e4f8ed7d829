package com.drarimex.publicClass;

/**
 * Receives the picked menu option's number; BoxDetailsMenuDialog passes 1 or 2.
 */
public interface BoxGridClickInterface {
	public abstract void onViewClickMenu(int nID);
}
