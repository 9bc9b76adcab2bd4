/*
 * Builds query strings for session begin, update, end and events, adds each to the CountlyDB queue
 * and starts a background sender. The setters must supply the app key, context, server URL and
 * queue before any record call. Without a queue, offer throws and the record is only logged. The
 * sender sends entries in queue order as GET requests to serverURL_ + "/i?" + entry, and removes
 * an entry only after its response has been read.
 */
package com.lanvevik.imobile.javalib.countly;

import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import java.io.InputStream;
import java.net.URI;

import org.OpenUDID.OpenUDID_manager;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

@SuppressWarnings("deprecation")
class ConnectionQueue {

    private Thread thread_ = null;
    private String appKey_ ;
    private String serverURL_;
    private CountlyDB queue_;
    private Context context_;
    private String TAG = "ConnectionQueue";
    
    public void setAppKey(String appKey) {
        this.appKey_ = appKey;
    }

    /**
     * Only the reference to the worker is cleared. queue_ becomes null, so later record calls fail
     * inside their try blocks and are only logged.
     */
    public void destory(){
    	try {
    		thread_=null;
    		Log.d(TAG, "destory---> thread stop.");
    		queue_.closeDB();
    		queue_.close();
    		queue_ = null;
		} catch (Exception e) {
			Log.e(TAG, "", e);
		}
    }
    
    public void setContext(Context context) {
        this.context_ = context;
    }

    public void setServerURL(String serverURL) {
        this.serverURL_ = serverURL;
    }
    
    public void setCountlyDB(CountlyDB countlyDB) {
        this.queue_ = countlyDB;
    }


    public void beginSession() {
    	try {
    		String data = "app_key=" + appKey_;
           data += "&device_id=" + DeviceInfo.getUDID();
           // Seconds since the epoch, truncated: 12345678 ms gives 12345.
           data += "&timestamp=" + (long)(System.currentTimeMillis()/1000.0);
           data += "&sdk_version=2.0";
           data += "&begin_session=1";
           data += "&metrics=" + DeviceInfo.getMetrics(context_);

           queue_.offer(data);

           tick();
		} catch (Exception e) {
			Log.e(TAG, "", e);
		}           
    }
    
    public void updateSession(final int duration) {
    	try {
    		String data = "app_key=" + appKey_;
           data += "&device_id=" + DeviceInfo.getUDID();
           data += "&timestamp=" + (long)(System.currentTimeMillis()/1000.0);
           data += "&session_duration=" + duration;

           queue_.offer(data);

           tick();
       } catch (Exception e){
       	Log.e(TAG, "", e);
       }            
    }
    
    public void endSession(final int duration) {
    	try {
    		String data = "app_key=" + appKey_;
            data += "&device_id=" + DeviceInfo.getUDID();
            data += "&timestamp=" + (long)(System.currentTimeMillis()/1000.0);
            data += "&end_session=1";
            data += "&session_duration=" + duration;
            
            queue_.offer(data);

            tick();
		} catch (Exception e) {
			Log.e(TAG, "", e);
		}        
    }

    public void recordEvents(final String events) {
    	 try {
    		 String data = "app_key=" + appKey_;
             data += "&device_id=" + DeviceInfo.getUDID();
             data += "&timestamp=" + (long)(System.currentTimeMillis()/1000.0);
             data += "&events=" + events;

             queue_.offer(data);

             tick();
         } catch (Exception e){
         	Log.e(TAG, "", e);
         }             
     }


    /**
     * Starts a worker only when none is alive and the queue has entries. While a worker runs, new
     * entries are left for it to pick up. An entry added after the worker has ended waits for the
     * next tick.
     */
    private void tick()
    {
       if ((thread_ == null || !thread_.isAlive()) && !queue_.isEmpty()) {
          thread_ = new Thread() {
              @Override
              public void run() {
             	try {
	                 while (true) {
	                    // peek leaves the entry in the queue, and null means the queue is drained.
	                    // The entry is removed by poll only after its send has finished.
	                    String data = queue_.peek();
	
	                    if (data == null) {
	                       break;
	                    }
	
	                    // The first REPLACE_UDID placeholder in an entry is replaced with the
	                    // OpenUDID value. If that value is not ready yet, the worker returns and
	                    // the entry stays at the head until a later tick.
	                    int index = data.indexOf("REPLACE_UDID");
	                    if (index != -1) {
	                       if (!OpenUDID_manager.isInitialized()) {
	                          return;
	                       }
	                       data = data.replaceFirst("REPLACE_UDID", OpenUDID_manager.getOpenUDID());
	                    }
	
	                    // A fresh client for each entry, shut down after the body has been
	                    // drained, or after a failure.
	                    DefaultHttpClient httpClient = new DefaultHttpClient();
	                    try {
	                       HttpGet method = new HttpGet(new URI(serverURL_ + "/i?" + data));
	                       // 允许在当前线程中进行网络访问
	                       if (Build.VERSION.SDK_INT > 9) {
	                    	   StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	                    	   StrictMode.setThreadPolicy(policy);
	                       }
	                       HttpResponse response = httpClient.execute(method);
	                       
	                       // Reading the content to its end consumes the response before the
	                       // client is shut down. A null entity throws here, which ends the worker
	                       // and keeps the entry.
	                       InputStream is =response.getEntity().getContent();  
	                       // 读取数据  
	                       while(is.read() != -1){  
	                        //Nothing to do!
	                       } 
	                    } finally {
	                       httpClient.getConnectionManager().shutdown();
	                    }
	
	                    Log.d(TAG, "monitor send data to (" + serverURL_ + "/i?" + data + ")  isok ->");
	                    // Reached only when the send threw nothing. A failed send skips poll, ends
	                    // the worker in the catch below, and leaves the entry for a later tick.
	                    queue_.poll();
	                 }
             	} catch (Exception e) {
                    Log.d(TAG, "error ->" + e);
             	}
              }
          };
          thread_.setPriority(Thread.MIN_PRIORITY);
          thread_.start();
       }
    }
}
