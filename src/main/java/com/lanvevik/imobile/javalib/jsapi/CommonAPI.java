/*
 * Native side of the page's JavaScript bridge; callJs delivers each result by loading
 * javascript:fn(arg) on the UI thread. It covers app information, location, a proxy HTTP call,
 * download and unzip of upgrade packages, sharing to Weibo and WeChat, and analytics through
 * Countly. Location fixes go through answerLocation, which saves them in cur_location and calls
 * the page functions last stored in gpsCallback and gpsErr. A newer request therefore replaces the
 * callbacks of a pending one. Background work runs on new threads, and failures are reported
 * through MessageManager, whose thread the constructor starts and destory stops.
 */
package com.lanvevik.imobile.javalib.jsapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.amap.api.location.AMapLocation;
import com.lanvevik.imobile.javalib.ConnectionManager;
import com.lanvevik.imobile.javalib.RouteParms;
import com.lanvevik.imobile.javalib.Settings;
import com.lanvevik.imobile.javalib.bean.UpgradeInfoBean;
import com.lanvevik.imobile.javalib.countly.Countly;
import com.lanvevik.imobile.javalib.error.ErrorPublicInfo;
import com.lanvevik.imobile.javalib.error.MyConnectException;
import com.lanvevik.imobile.javalib.tools.AmapGpsTools;
import com.lanvevik.imobile.javalib.tools.ApkInstallTools;
import com.lanvevik.imobile.javalib.tools.GpsTools;
import com.lanvevik.imobile.javalib.tools.GpsUtils;
import com.lanvevik.imobile.javalib.tools.JSONTools;
import com.lanvevik.imobile.javalib.tools.NetworkTools;
import com.lanvevik.imobile.javalib.tools.SharedPreferencesTools;
import com.lanvevik.ma.bluei.R;
import com.lanvevik.ma.bluei.android.MainActivity;
import com.lanvevik.ma.bluei.android.route.RouteActivity;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * @des js nativeAPI实现，页面通过全局对象Common调用；结果以javascript:fn(arg)回调页面
 */
public class CommonAPI implements CommonInterface, GpsLocaitonInterface, MonitorInterface {
    private String TAG = "CommonAPI";
    //页面接收异步消息的函数
    private static final String JS_MESSAGE_FUNCTION = "onNotificationMessage";

    private Activity mActivity;
    private WebView mWebView;
    /**
     * Path of the start page; unzipRes replaces it with the unzipped index.html.
     */
    private String startup;
    private AmapGpsTools amapGpsTools;
    private GpsTools gpsTools;

    //当前定位{"lng":..,"lat":..}，无定位时为null
    private JSONObject cur_location = null;
    /**
     * answerLocation calls these for every later fix as well, not only for the first.
     */
    private String gpsCallback;
    private String gpsErr;

    /**
     * Set only by downloadComplete; once true they stay true for the life of this object.
     */
    private boolean isReadyApk = false;
    private boolean isReadyRes = false;

    public CommonAPI(Activity activity, WebView webView, String _startup) {
        mActivity = activity;
        mWebView = webView;
        startup = _startup;
        amapGpsTools = new AmapGpsTools(this);
        gpsTools = new GpsTools(this);

        // Makes this object the target of MessageManager messages, which arrive through
        // sendNotificationMessage. destory clears the same run flag.
        MessageManager.getInstance().setApi(this);
        MessageManager.FLAG_THREAD_RUN = true;
        new Thread(MessageManager.getInstance()).start();
    }

    /**
     * 在UI线程中调用页面函数 fn(arg)，fn为空时不调用
     */
    private void callJs(String fn, String arg) {
        // A null or empty name means the page gave no callback.
        if (fn == null || fn.equals("")) {
            return;
        }
        // For fn "onGps" and arg {"lng":1,"lat":2} this gives javascript:onGps({"lng":1,"lat":2}).
        // The arg must already be a JavaScript expression, which is why callers quote strings with
        // JSONObject.quote.
        final String url = "javascript:" + fn + "(" + arg + ")";
        // WebView calls must run on the UI thread, while callJs is reached from worker and
        // location threads.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(url);
            }
        });
    }

    @Override
    public String getAppType() {
        return APP_TYPE;
    }

    @Override
    public String getAppVersionCode() {
        try {
            // The versionCode as a decimal string, or "" when the package info can't be read.
            return String.valueOf(mActivity.getPackageManager()
                    .getPackageInfo(mActivity.getPackageName(), 0).versionCode);
        } catch (Exception ex) {
            Log.e(TAG, "", ex);
            return "";
        }
    }

    @Override
    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    @Override
    public String getCountry() {
        return Locale.getDefault().getCountry();
    }

    @Override
    public boolean isNetWorkAvabile() {
        return NetworkTools.isNetwork(mActivity);
    }

    @Override
    public boolean isGpsAvabile() {
        // GPS counts as available only when the network is up as well.
        return isNetWorkAvabile() && GpsUtils.isGpsAvaible(mActivity);
    }

    @Override
    public void showGpsConfigraton() {
        mActivity.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    @Override
    public void resume() {
        amapGpsTools.createGps(mActivity);
    }

    @Override
    public void pause() {
        amapGpsTools.pause();
    }

    @Override
    public void destory() {
        amapGpsTools.destroy();
        gpsTools.destroy();
        MessageManager.FLAG_THREAD_RUN = false;
    }

    @Override
    public JSONObject getGps() {
        // The last saved fix, or null when the last answer had none.
        return cur_location;
    }

    @Override
    public void setLocation(AMapLocation loc) {
        // This compiles only because AMapLocation is a Location.
        answerLocation(loc);
    }

    /**
     * 保存定位并回调页面：有定位调用callback({"lng":..,"lat":..})，无定位调用err()
     */
    private void answerLocation(Location loc) {
        // A null fix also clears the saved one, so getGps() and openRouteActivity don't use a
        // stale location.
        if (loc == null) {
            cur_location = null;
            // With an empty arg the page sees err().
            callJs(gpsErr, "");
            return;
        }
        try {
            JSONObject json = new JSONObject();
            // For example {"lng":116.39,"lat":39.9}.
            json.put("lng", loc.getLongitude());
            json.put("lat", loc.getLatitude());
            cur_location = json;
            callJs(gpsCallback, json.toString());
        } catch (Exception ex) {
            Log.e(TAG, "", ex);
        }
    }

    @Override
    public void getGps(String callback, String err, String reserved) {
        gpsCallback = callback;
        gpsErr = err;
        //GPS未开启时GpsTools打开GPS设置界面
        Location location = gpsTools.createGps(mActivity);
        // A known fix is answered at once; otherwise later fixes answer through the stored
        // callbacks.
        if (location != null) {
            answerLocation(location);
        } else if (!GpsUtils.isGpsAvaible(mActivity)) {
            callJs(err, "");
        }
    }

    @Override
    public void getGpsByNetwork(String callback, String err, String reserved) {
        // The check comes before the callbacks are stored, so an offline call leaves the earlier
        // callbacks in place.
        if (!isNetWorkAvabile()) {
            callJs(err, "");
            return;
        }
        gpsCallback = callback;
        gpsErr = err;
        amapGpsTools.createGps(mActivity, true);
        // Answers at once if AmapGpsTools already has a location; otherwise it waits for
        // setLocation.
        Location location = amapGpsTools.getCurLocation();
        if (location != null) {
            answerLocation(location);
        }
    }

    @Override
    public void openRouteActivity(String toLng, String toLat, String toName, String reserved) {
        Intent intent = new Intent(mActivity, RouteActivity.class);
        intent.putExtra(RouteParms.DesLong, toLng);
        intent.putExtra(RouteParms.DesLati, toLat);
        intent.putExtra(RouteParms.ToName, toName);
        // The start point is sent only when a fix is saved; otherwise RouteViewBuild takes its
        // first fix. optString gives the double as text, for example "116.39", which
        // RouteViewBuild.getPoint parses back.
        if (cur_location != null) {
            intent.putExtra(RouteParms.SrcLong, cur_location.optString("lng"));
            intent.putExtra(RouteParms.SrcLati, cur_location.optString("lat"));
        }
        mActivity.startActivity(intent);
    }

    @Override
    public void openRouteActivity(String toLng, String toLat) {
        // A null name makes the route screen show route_information as its title.
        openRouteActivity(toLng, toLat, null, null);
    }

    @Override
    public void hidelaunchimage() {
        ((MainActivity) mActivity).dismissProgressDialog();
    }

    @Override
    public void sendNotificationMessage(MessageManager.Message msg) {
        // Code 3 with content a"b gives onNotificationMessage(3,"a\"b"); quote turns the content
        // into a JavaScript string literal.
        callJs(JS_MESSAGE_FUNCTION, msg.code + "," + JSONObject.quote(msg.content));
    }

    /**
     * 通过代理请求action：params为空时GET，否则POST(k=v&k=v)，结果以字符串回调页面
     */
    @Override
    public void parseProxyWeb(final String callback, final String action, final String params, String reserved) {
        // One new thread per call keeps the network request off the UI thread.
        new Thread() {
            public void run() {
                String result;
                try {
                    // Null or empty params mean a GET without a body.
                    boolean isGet = params == null || params.equals("");
                    ConnectionManager connection = new ConnectionManager();
                    HttpResponse response = connection.sendDataToServer(isGet, action,
                            isGet ? null : params.getBytes("UTF-8"),
                            new String[]{"Content-Type=application/x-www-form-urlencoded"});
                    result = connection.inputStream2String(response.getEntity().getContent());
                } catch (Exception ex) {
                    Log.e(TAG, "", ex);
                    // On failure the page gets a JSON text whose ErrorPublicInfo.CODE key holds
                    // the ConnectException code.
                    result = "{\"" + ErrorPublicInfo.CODE + "\":" + ErrorPublicInfo.ConnectException + "}";
                }
                // Quoted, so the page receives a string and not an object.
                callJs(callback, JSONObject.quote(result));
            }
        }.start();
    }

    /**
     * 后台下载升级包：.apk存入DOWNLOAD_DIR，资源包存入UPDATE_DIR，并写入升级记录
     */
    @Override
    public void upgradeApp(final String appURL, final String version) {
        if (!isNetWorkAvabile()) {
            // Offline: the page gets a NO_NETWORK message with the URL, and nothing is downloaded.
            MessageManager.getInstance().putMsg(MessageManager.NO_NETWORK, appURL);
            return;
        }
        new Thread() {
            public void run() {
                // The suffix alone picks the kind: ".../app.apk" goes to DOWNLOAD_DIR,
                // ".../res.zip" to UPDATE_DIR.
                boolean isApk = appURL.endsWith(".apk");
                String dir = isApk ? Settings.DOWNLOAD_DIR : Settings.UPDATE_DIR;
                try {
                    HttpResponse response = new ConnectionManager().sendDataToServer(true, appURL, null, null);
                    if (response.getStatusLine().getStatusCode() != 200) {
                        // Consuming the body lets the HTTP client release the connection.
                        response.getEntity().consumeContent();
                        MessageManager.getInstance().putMsg(ErrorPublicInfo.ConnectException, appURL);
                        return;
                    }
                    // FileOutputStream fails when the parent directory is missing.
                    new File(dir).mkdirs();
                    OutputStream out = new FileOutputStream(dir + appURL.substring(appURL.lastIndexOf('/') + 1));
                    response.getEntity().writeTo(out);
                    out.close();

                    UpgradeInfoBean bean = new UpgradeInfoBean();
                    bean.VersionName = version;
                    bean.UpdateDate = System.currentTimeMillis();
                    // The record holds the version and the download time in milliseconds, and it
                    // is written only after the file.
                    new JSONTools().write(dir, Settings.UPDATE_RECORD, bean);
                    // The ready flag is set only once the file and the record are both written.
                    downloadComplete(isApk ? DOWNLOAD_TYPE_APK : DOWNLOAD_TYPE_RES);
                } catch (MyConnectException ex) {
                    Log.e(TAG, "", ex);
                    // Connection errors post the ConnectException code with the exception's
                    // message; any other failure posts the IOException code.
                    MessageManager.getInstance().putMsg(ErrorPublicInfo.ConnectException, ex.getMessage());
                } catch (Exception ex) {
                    Log.e(TAG, "", ex);
                    MessageManager.getInstance().putMsg(ErrorPublicInfo.IOException, ex.getMessage());
                }
            }
        }.start();
    }

    @Override
    public void downloadComplete(int type) {
        // Any other type is ignored.
        if (type == DOWNLOAD_TYPE_APK) {
            isReadyApk = true;
        } else if (type == DOWNLOAD_TYPE_RES) {
            isReadyRes = true;
        }
    }

    @Override
    public boolean isReadyInstallApk() {
        return isReadyApk;
    }

    @Override
    public boolean isReadyInstallRes() {
        return isReadyRes;
    }

    @Override
    public void installApk(String apkName) {
        // apkName is relative to DOWNLOAD_DIR, where upgradeApp saves packages.
        if (!new File(Settings.DOWNLOAD_DIR + apkName).exists()) {
            MessageManager.getInstance().putMsg(MSGCODE_APK_FILE_DESTORY, apkName);
            return;
        }
        new ApkInstallTools().installApk(mActivity, Settings.DOWNLOAD_DIR, apkName);
    }

    @Override
    public void updatePackage(String packageName, String version) {
        // "res.zip" with version "2" unzips UPDATE_DIR + "res.zip" into UPDATE_DIR + "2/", making
        // the start page UPDATE_DIR + "2/index.html".
        coverResZip(Settings.UPDATE_DIR, packageName, Settings.UPDATE_DIR + version + "/");
    }

    @Override
    public void coverResZip(String _filePath, String _fileName, String _saveFilePath) {
        unzipRes(_filePath + _fileName, _saveFilePath);
    }

    @Override
    public boolean coverResZip(String _fileFullPath) {
        // Unzips next to the zip: "/a/b/res.zip" goes into "/a/b/".
        return unzipRes(_fileFullPath, new File(_fileFullPath).getParent() + "/");
    }

    /**
     * 解压资源包至saveTo，成功后下次启动加载saveTo下的首页；失败时放入MSGCODE_APK_UNZIP_ERROR消息
     */
    private boolean unzipRes(String zipPath, String saveTo) {
        try {
            ZipFile zip = new ZipFile(zipPath);
            // saveTo must end with a separator, since entry names are appended to it.
            new File(saveTo).mkdirs();
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File file = new File(saveTo + entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parents are created for each file, as a zip may list files without their
                // directory entries.
                file.getParentFile().mkdirs();
                InputStream in = zip.getInputStream(entry);
                OutputStream out = new FileOutputStream(file);
                byte[] buf = new byte[1024 * 5];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                out.close();
                in.close();
            }
            zip.close();
            // The start page changes only after every entry is written, so a failure keeps the old
            // page; it is also saved as "startup_index".
            startup = saveTo + "index.html";
            SharedPreferencesTools.saveString(mActivity, "startup_index", startup);
            return true;
        } catch (Exception ex) {
            Log.e(TAG, "", ex);
            MessageManager.getInstance().putMsg(MSGCODE_APK_UNZIP_ERROR, zipPath);
            return false;
        }
    }

    /**
     * 发送文本至微信，scene为好友或朋友圈，返回请求的transaction
     */
    private String sendToWeixin(String value, byte[] thumbData, int scene) {
        // The text serves as both the content and the description; thumbData may be null.
        WXMediaMessage message = new WXMediaMessage(new WXTextObject(value));
        message.description = value;
        message.thumbData = thumbData;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds, which is also returned to the caller.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        req.scene = scene;
        MainActivity.api.sendReq(req);
        return req.transaction;
    }

    @Override
    public void showShare(final String value) {
        // The popup is built on the UI thread, while bridge calls arrive on other threads.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View view = mActivity.getLayoutInflater().inflate(R.layout.share_popup, null);
                // Created focusable, so the popup takes input while it is shown.
                final PopupWindow popup = new PopupWindow(view,
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.sinaShareBtn) {
                            TextObject text = new TextObject();
                            text.text = value;
                            WeiboMessage message = new WeiboMessage();
                            message.mediaObject = text;
                            SendMessageToWeiboRequest req = new SendMessageToWeiboRequest();
                            req.transaction = String.valueOf(System.currentTimeMillis());
                            req.message = message;
                            MainActivity.mWeiboShareAPI.sendRequest(req);
                        } else if (v.getId() == R.id.weixinShareBtn) {
                            sendToWeixin(value, null, SendMessageToWX.Req.WXSceneSession);
                        } else if (v.getId() == R.id.weixinCircleShareBtn) {
                            sendToWeixin(value, null, SendMessageToWX.Req.WXSceneTimeline);
                        }
                        // Every button closes the popup; cancel sends nothing because it matches
                        // no branch.
                        popup.dismiss();
                    }
                };
                view.findViewById(R.id.sinaShareBtn).setOnClickListener(listener);
                view.findViewById(R.id.weixinShareBtn).setOnClickListener(listener);
                view.findViewById(R.id.weixinCircleShareBtn).setOnClickListener(listener);
                view.findViewById(R.id.cancelBtn).setOnClickListener(listener);
                popup.showAtLocation(mWebView, Gravity.BOTTOM, 0, 0);
            }
        });
    }

    @Override
    public String shareInfo(String value, int iconRes) {
        Bitmap icon = BitmapFactory.decodeResource(mActivity.getResources(),
                iconRes == 0 ? R.drawable.ic_launcher : iconRes);
        // Scaled to a THUMB_SIZE square.
        Bitmap thumb = Bitmap.createScaledBitmap(icon, MainActivity.THUMB_SIZE, MainActivity.THUMB_SIZE, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect.
        thumb.compress(Bitmap.CompressFormat.PNG, 100, out);
        // Always sent to the friend-session scene.
        return sendToWeixin(value, out.toByteArray(), SendMessageToWX.Req.WXSceneSession);
    }

    @Override
    public void initMonitor(String appId, String channel) {
        // The page's app id becomes the Countly app key; init must come before onStart.
        Countly.sharedInstance().init(mActivity, Settings.monitor_server_url, appId);
        Countly.sharedInstance().onStart();
    }

    @Override
    public void recordEvent(String eventID) {
        // Each call records the event once.
        Countly.sharedInstance().recordEvent(eventID, 1);
    }
}
