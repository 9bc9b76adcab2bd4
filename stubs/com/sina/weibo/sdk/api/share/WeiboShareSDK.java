// Stand-in for the Weibo SDK (outside code that cannot be had here): only the members the app calls.
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class WeiboShareSDK {
	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new WeiboShareAPIStandIn();
	}
}
