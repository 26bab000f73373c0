// Replacement for the uisupport library's AdInfo: the ad fields that list beans inherit.
package com.uisupport.Ad.bean;

public class AdInfo {
	/** "ad" marks a row that shows as an ad. */
	public String adtype;
	public int adPosType;
}
