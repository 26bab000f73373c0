package com.obnerel.reader.bean;

import java.util.ArrayList;

/**
 * Switches and links from the notice: the discover entry, whether other sites are offered, and
 * those sites.
 */
public class AdNotice {
	public String discover_url;
	public String discover_name;
	public boolean model_show_other_books;
	/**
	 * Never null; stays empty when the notice lists no sites.
	 */
	public ArrayList<WebSite> webSites = new ArrayList<WebSite>();
}
