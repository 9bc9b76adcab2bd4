// Stand-in for the WeChat SDK (outside code that cannot be had here): only the members the app calls.
// No WeChat app answers here: every send is accepted and kept in sent, where a test can read it.
package com.tencent.mm.sdk.openapi;

import java.util.ArrayList;
import java.util.List;

public class WXAPIStandIn implements IWXAPI {
	public final List<BaseReq> sent = new ArrayList<BaseReq>();

	@Override
	public boolean registerApp(String appId) {
		return true;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		sent.add(req);
		return true;
	}
}
