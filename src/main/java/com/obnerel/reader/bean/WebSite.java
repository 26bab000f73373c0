package com.obnerel.reader.bean;

/**
 * A book site offered by the notice: its title and its address.
 */
public class WebSite {
	public String name;
	/**
	 * Empty string when the notice entry has no web_site.
	 */
	public String web_site;
}
