// Stand-in for the Weibo SDK (outside code that cannot be had here): only the members the app calls.
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {
	public String text;
}
