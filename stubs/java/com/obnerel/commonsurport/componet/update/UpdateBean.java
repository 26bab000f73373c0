// Replacement for the commonsurport library's UpdateBean: the app config fetched from the config server.
package com.obnerel.commonsurport.componet.update;

public class UpdateBean {
	/** 1 shows the recommend (ad list) section, 0 hides it. */
	public int adlistswitch = 1;
	/** 1 when the points wall is asked for (VIP app). */
	public int vipapp;
	/** 1 when the points wall is switched on; on (1) until a fetched config says otherwise. */
	public int pointswitch = 1;
	public int versioncode;
	public String versionname;
	public String updateurl;
	public String updatemsg;
}
