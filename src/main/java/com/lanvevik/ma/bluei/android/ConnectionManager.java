/*
 * Posts a byte payload to a URL with Apache HttpClient and returns the response body as one
 * string. The public entry point sendDataToServer logs the URL and delegates to sendDateToUrl.
 * That method builds fresh parameters for each call (HTTP/1.1, 10-second connect and read
 * timeouts), attaches the bytes as the POST body, relaxes the calling thread's StrictMode policy,
 * executes the request, and hands the response stream to inputStream2String. Whatever fails along
 * that path reaches the caller as a ConnectException that carries only the original message.
 */
package com.lanvevik.ma.bluei.android;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

@SuppressLint("NewApi") public class ConnectionManager {

	private String TAG="ConnectionManager";
	//The connections manager of http.
	private static ThreadSafeClientConnManager connectionManager;

	
	public String sendDataToServer(String url, byte[] xml) throws ConnectException, InterruptedException,UnsupportedEncodingException,IOException{
		Log.d(TAG,"url=="+url);
			try {
				// Every exception from the request, including a ConnectException already thrown
				// below, is rewrapped here, so the caller keeps only the message and loses the
				// cause and original type.
				return sendDateToUrl(url,xml);
			} catch (Exception e) {
				throw new ConnectException(e.getMessage());
			} 
	}
	
	private String sendDateToUrl(String url, byte[] xml)throws IOException,ConnectException,SocketTimeoutException {
		try {
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpConnectionParams.setConnectionTimeout(params, 10000);
			HttpConnectionParams.setSoTimeout(params, 10000);
			HttpConnectionParams.setTcpNoDelay(params, false);
			//Set timeout
			HttpConnectionParams.setConnectionTimeout(params, 10000);
			HttpClient httpClient = new DefaultHttpClient(connectionManager, params);
			HttpPost httpPost = new HttpPost(url);
			// With a null payload the POST is sent with no body rather than failing.
			if (xml != null) {
				ByteArrayEntity reqEntity = new ByteArrayEntity(xml);
				httpPost.setEntity(reqEntity);
			}
			// Allow the request on the calling thread
			if (Build.VERSION.SDK_INT > 9) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
			HttpResponse httpResponse = httpClient.execute(httpPost);			
			// A response without an entity makes getEntity() return null; the resulting
			// NullPointerException is caught below and surfaces as a ConnectException.
			return inputStream2String(httpResponse.getEntity().getContent());
		} catch (Exception e) {
			Log.e(TAG,"",e);
			throw new ConnectException(e.getMessage());
		}		
	}

	
	/**
	 * Parses the string form of the SDK level, so a non-numeric value is printed and 0 is returned
	 * instead of throwing.
	 */
	public static int getAndroidSDKVersion() {
		int version = 0;
		try {
			version = Integer.valueOf(android.os.Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return version;
	}
	
	/**
	 * Lines are joined with no separator, so "a\nb" comes back as "ab". Bytes are decoded with the
	 * platform default charset. A read error is logged and thrown, so no truncated text is returned.
	 * The stream is always closed.
	 */
	private String inputStream2String(InputStream in) throws IOException  {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		String line = null;
		StringBuilder sb = new StringBuilder();
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		
		} catch (IOException e) {
			Log.e(TAG,"",e);
			throw e;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				Log.e(TAG,"",e);
			}
		}		
		return sb.toString();
	}
}
