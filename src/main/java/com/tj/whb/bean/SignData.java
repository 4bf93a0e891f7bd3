/*
 * Holds a list of AllSign entries and an int today value, and can be serialized.
 */
package com.tj.whb.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SignData implements Serializable {

	/**
	 * Fixed at 1, so serialized forms stay compatible for as long as the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Serializing this object also serializes each AllSign in the list, which fails unless AllSign
	 * is Serializable too.
	 */
	private ArrayList<AllSign> allsign;
	private int today;
	public ArrayList<AllSign> getAllsign() {
		return allsign;
	}
	public void setAllsign(ArrayList<AllSign> allsign) {
		this.allsign = allsign;
	}
	public int getToday() {
		return today;
	}
	public void setToday(int today) {
		this.today = today;
	}
	public SignData(ArrayList<AllSign> allsign, int today) {
		super();
		this.allsign = allsign;
		this.today = today;
	}
		
	public SignData() {
		
	}
	@Override
	public String toString() {
		return "SignData [allsign=" + allsign + ", today=" + today + "]";
	}
	
	
}
