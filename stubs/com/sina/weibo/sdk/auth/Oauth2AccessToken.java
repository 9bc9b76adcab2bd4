// Stand-in for the Weibo SDK (outside code that cannot be had here): only the members the app calls.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
}
