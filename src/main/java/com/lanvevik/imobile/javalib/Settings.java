/*
 * Holds global configuration: whether offline pages are used, the monitor server address, a map
 * app's package name, the sdcard directories for downloaded, update and backup packages, and the
 * update record file name.
 */
package com.lanvevik.imobile.javalib;

public class Settings {

	public static boolean webapp_islocal = true;//是否使用离线页面
	public static String monitor_server_url = "http://localhost";//统计服务器地址
	public static final String AMAP_PACKAGE = "com.autonavi.minimap";
	public static final String DOWNLOAD_DIR = "/sdcard/pkg/apk/";//应用安装包，下载目录
	public static final String UPDATE_DIR = "/sdcard/pkg/update/";//应用安装包下载目录
	public static final String BACKUP_DIR = "/sdcard/pkg/backup/";//应用安装包备份目录
	public static final String REMOTE_REQUEST_UPGRADE_URL ="/" ;
	public static final String UPDATE_RECORD ="record.json" ;
	public static final boolean DEBUG = false;

}
