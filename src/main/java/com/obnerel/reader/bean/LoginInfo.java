package com.obnerel.reader.bean;

/**
 * The user of one site. scores is the level, experience the points; nickname is the name the
 * user chose (null while unchanged).
 */
public class LoginInfo {
	public String uname;
	/**
	 * The password that was sent; the site's answer never sets it.
	 */
	public String pwd;
	public int scores;
	public int experience;
	public String nickname;
}
