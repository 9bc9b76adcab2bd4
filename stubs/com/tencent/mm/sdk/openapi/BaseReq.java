// Stand-in for the WeChat SDK (outside code that cannot be had here): only the members the app calls.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	public String transaction;
}
