package com.obnerel.reader.bean;

/**
 * The notice line of the shelf: its text, and what a tap opens (an .apk is downloaded as name).
 */
public class AdItem {
	public String name;
	public String brief;
	/**
	 * Empty string when the notice has no downloadUrl.
	 */
	public String downloadUrl;
}
