/*
 * Sends one HTTP GET or POST through the client from HttpClientFactory and returns the raw
 * response, with helpers that read the SDK level and turn a stream into text. sendDataToServer is
 * the public entry point. It calls sendDateToUrl, which builds the request, adds headers from
 * "name=value" strings, attaches a body for POST only, then times and logs the call. Every failure
 * reaches the caller as MyConnectException. The response entity is not read here;
 * inputStream2String can turn its content stream into one string.
 */
package com.lanvevik.imobile.javalib;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import com.lanvevik.imobile.javalib.error.MyConnectException;
import com.lanvevik.ma.bluei.android.HttpClientFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

@SuppressLint("NewApi")
public class ConnectionManager {

	private String TAG = "ConnectionManager";
    
    static {
 
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        
        SchemeRegistry schReg = new SchemeRegistry();
        schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
 
        ConnManagerParams.setMaxTotalConnections(params, 16);
        ConnManagerParams.setTimeout(params, 10000);
        
        ConnPerRouteBean connPerRoute = new ConnPerRouteBean(3);
        ConnManagerParams.setMaxConnectionsPerRoute(params,connPerRoute);
    }    
	
    
    /**
     * Any exception is rewrapped with only its message, including the MyConnectException that
     * sendDateToUrl already throws. Callers therefore handle one exception type but lose the
     * original cause.
     */
    public HttpResponse sendDataToServer(boolean isGet, String url, byte[] data, String[] headParamsArray) throws MyConnectException{
    	Log.d(TAG, "url==" + url);
    	try {
    		return sendDateToUrl(isGet, url, data, headParamsArray);
    	} catch (Exception e) {	
    		throw new MyConnectException(e.getMessage());        	
		} 
    } 
    
    
	
	/*******************
	 * 发送数据到服务
	 * 
	 * @param data
	 * @return
	 * @throws MyConnectException 
	 */
	private HttpResponse sendDateToUrl(boolean isGet, String url, byte[] data, String[] headParamsArray) throws IOException, MyConnectException, SocketTimeoutException{
		try {
			// Only one request object is built, so exactly one of httpGet and httpPost is
			// non-null. Each later branch on isGet picks that one.
			DefaultHttpClient httpClient = HttpClientFactory.getThreadSafeClient();
			
			HttpPost httpPost = null;
			HttpGet httpGet = null;
			if(isGet) {
				httpGet = new HttpGet(url);
			}else {
				httpPost = new HttpPost(url);
			}
			
			
			if (null != headParamsArray) {
				for (String si : headParamsArray) {
					// Split at the first '=' only, so "Accept=text/plain" and "a=b=c" (value "b=c")
					// are added, "a=" with an empty value, and "a" is skipped.
					String cmd[] = si.split("=", 2);
					
					// A header that fails to be added is logged and skipped, and the remaining
					// headers are still processed.
					try {
						if (cmd.length == 2) {
							
							if(isGet) httpGet.addHeader(cmd[0], cmd[1]);
							else  httpPost.addHeader(cmd[0], cmd[1]);
							Log.d(TAG, cmd[0] + ":" + cmd[1]);
						}
					} catch (Exception e) {
						Log.e(TAG, "", e);
					}
					
				}
			}
			
			// A GET never carries a body, so data is ignored when isGet is true. A null data sends
			// a POST with no entity.
			if (null != data && !isGet) {
				httpPost.setEntity(new ByteArrayEntity(data));
			}
			
			// 允许在当前线程中进行网络访问
			if (Build.VERSION.SDK_INT > 9) {
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);
			}		
			
			HttpResponse response = null;

			Log.d("test_time", "===> start send request：" + url);
			if(isGet) {
				Log.d("test_time", "Get");
			}else {
				Log.d("test_time", "Post");
			}
			
			// The measured span covers only execute(); the response entity is not read inside it.
			long startTime = System.currentTimeMillis();

			if(isGet) response = httpClient.execute(httpGet);
			else response = httpClient.execute(httpPost);
			
			long endTime = System.currentTimeMillis();

			Log.d("test_time", " get response!");
			// Slow calls are logged at warning level: 2500 ms goes to Log.w, while exactly 2000 ms
			// stays at debug level.
			if (endTime - startTime > 2000) {
				Log.w("test_time", " elapsed time:【" + (endTime - startTime) + "】ms");
			} else {
				Log.d("test_time", " elapsed time:【" + (endTime - startTime) + "】ms");
			}
			
			return response;
		} catch (Exception e) {	
			// Failures from building the request, the StrictMode call or execute() are logged with
			// their stack trace. Each is rethrown as MyConnectException carrying only the message.
			Log.e(TAG, "", e);
			throw new MyConnectException(e.getMessage());        	
		} 
	}
	
    /**
     * 获取Android的SDK版本
     * 
     * @return 如:返回8代表Android 2.2
     */
    @SuppressWarnings("deprecation")
	public static int  getAndroidSDKVersion(){  
            // Stays 0 when Build.VERSION.SDK is not a number, so 0 means the level could not be
            // parsed.
            int version=0;  
            try {  
                version = Integer.valueOf(android.os.Build.VERSION.SDK);   //①弃用  
            } catch (NumberFormatException e) {  
                e.printStackTrace();  
            }  
            return version;  
    } 
    
    /*****
     * 转化为字符串
     * @param is
     * @return
     * @throws IOException
     */
	public String inputStream2String(InputStream is) throws IOException{
		
		// Uses the platform default charset. readLine strips line endings, so lines are joined
		// with nothing between them: "a\nb" becomes "ab".
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			// A read error is logged and thrown, so truncated text is never returned; the stream
			// is closed either way.
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			Log.e(TAG, "", e);	
			throw e;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				Log.e(TAG, "", e);	
			}
		}
		return sb.toString();
	}
}
