/*
 * Plain holder for an upgrade's version code, name, update date and description.
 */
package com.lanvevik.imobile.javalib.bean;

public class UpgradeInfoBean {

	public int VersionCode;
	
	public String VersionName;
	
	public long UpdateDate;
	
	public String UpdateDesc;
}
