/*
 * Defines the string keys for a route's source and destination latitude and longitude and its
 * destination name.
 */
package com.lanvevik.imobile.javalib;

public class RouteParms {
	public static final String DesLati = "desLati";
	public static final String DesLong = "desLong";
	public static final String SrcLati = "srcLati";
	public static final String SrcLong = "srcLong";
	public static final String ToName = "toName";
}
