// Stand-in for the Weibo SDK (outside code that cannot be had here): only the members the app calls.
// No Weibo app answers here: sends are accepted and kept in sent, handled intents in handled,
// where a test can read them.
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class WeiboShareAPIStandIn implements IWeiboShareAPI {
	public final List<BaseRequest> sent = new ArrayList<BaseRequest>();
	public final List<Intent> handled = new ArrayList<Intent>();

	@Override
	public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
		handled.add(intent);
		return false;
	}

	@Override
	public boolean sendRequest(BaseRequest request) {
		sent.add(request);
		return true;
	}
}
