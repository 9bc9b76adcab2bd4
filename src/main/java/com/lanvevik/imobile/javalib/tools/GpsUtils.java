/*
 * Static location helpers. isGpsAvaible asks the system LocationManager whether the GPS provider
 * is enabled and returns false on any exception. GetDirection turns two latitude and longitude
 * points, in degrees, into one of eight direction labels, or "N/A". It does this by classifying
 * the angle from point 1 to point 2 that GetJiaoDu computes, where 0 means east and the angle
 * grows counter-clockwise, so 90 is north.
 */
package com.lanvevik.imobile.javalib.tools;

import android.content.Context;
import android.location.LocationManager;
import android.util.Log;

@SuppressWarnings("unused")
public class GpsUtils {
	private static String TAG = "GpsUtils";
	/**
	  * 判断GPS是否开启
	  * @param context
	  * @return true 表示开启
	  */
	public static boolean isGpsAvaible(Context context)
	{
	     try
	     {
	    	 // A null context throws here and is caught, giving false.
	    	 LocationManager locationManager 
	                          = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	    	 // 通过GPS卫星定位
	    	 if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
	    		 return true;
	    	 }
	     } catch(Exception ex){
	    	 Log.e(TAG, "", ex);
	     }
	     
	     return false;
	 }
	
	/**
	 * 返回方位角
	 * @param lat1
	 * @param lng1
	 * @param lat2
	 * @param lng2
	 * @return 返回方位角
	 */
	private static double GetJiaoDu(double lat1,double lng1,double lat2,double lng2)  
	{     
	    // x is longitude and y is latitude. All four are converted from degrees to radians below.
	    double x1=lng1;  
	    double y1=lat1;  
	    double x2=lng2;  
	    double y2=lat2;  
	    double jiaodu;  
	    double pi=Math.PI;  
	    double w1=y1/180*pi;  
	    double j1 = x1/180*pi;  
	    double w2 = y2/180*pi;  
	    double j2 = x2/180*pi;  
	    double a;        double b;      double c;  
	    // Same longitude means due north (90) or due south (270). Identical points give -1, which
	    // GetDirection maps to "N/A".
	    if(j1==j2)          
	    {     
	         if(w1>w2)              
	         {    
	            jiaodu=270;  
	         }   
	         else   if(w1<w2)    
	         {     
	             jiaodu=90;  
	         }  
	         else   
	         {    
	            jiaodu=-1;  
	         }  
	     }  
	    else  
	     {  
	        // c is built from a and b, and the atan gives an angle of 0 to 90 degrees from the
	        // east-west axis. For (0,0) to (0,1), the latitudes match, so a, b and c are 0 and the
	        // angle is 0.
	        a=4*Math.pow(Math.sin((w1-w2)/2),2);  
	         b=Math.pow(Math.sin((j1-j2)/2)*(Math.cos(w1)-Math.cos(w2)),2);  
	         c=Math.sqrt(a-b);  
	         jiaodu=Math.atan(c/(Math.sin(Math.abs((j1-j2))/2)*(Math.cos(w1)+Math.cos(w2))))/pi*180;  
	        // Moves the angle into its quadrant. Point 2 west and south gives 180+angle, west and
	        // north gives 180-angle, east and south gives 360-angle, and east and north stays
	        // unchanged. The (0,0) to (0,1) example stays at 0, which is east.
	        if(j1>j2)  
	         {     
	           if(w1>w2)               
	      {  
	               jiaodu=180+jiaodu;  
	      }  
	           else   
	           {  
	               jiaodu=180-jiaodu;  
	            }    
	      }   
	         else  
	         {     
	           if(w1>w2)              
	      {  
	               jiaodu=360-jiaodu;  
	      }   
	         }  
	      }  
	return jiaodu;  
	}  

	/**
	 * 返回方位
	 * @param lat1
	 * @param lng1
	 * @param lat2
	 * @param lng2
	 * @return 返回方位
	 */
	public static  String GetDirection(double lat1, double lng1, double lat2, double lng2)  
	{  
		 String direction;  
		 double jiaodu=0;  
		 jiaodu = GetJiaoDu(lat1,lng1,lat2,lng2);  
		 // East spans 20 degrees around 0, each other cardinal 20 degrees, each diagonal 70. A
		 // value matching no range, such as -1 for identical points or NaN, gives "N/A".
		 if((jiaodu>=0 && jiaodu<=10) || jiaodu>350)  
		 {  
			 direction="东";  
		 }  
		 else  if(jiaodu>10 && jiaodu<=80)   
		 {  
		  direction="东北";  
		 }  
		 else   if(jiaodu>80 && jiaodu<=100)   
		 {  
		  direction="北";  
		 }  
		 else   if(jiaodu>100 && jiaodu<=170)   
		 {  
		  direction="西北";  
		 }  
		 else   if(jiaodu>170 && jiaodu<=190)   
		 {  
		  direction="西";  
		 }  
		 else   if(jiaodu>190 && jiaodu<=260)   
		 {  
		  direction="西南";  
		 }  
		 else   if(jiaodu>260 && jiaodu<=280)   
		 {  
		  direction="南";  
		 }  
		 else   if(jiaodu>280 && jiaodu<=350)   
		 {  
		  direction="东南";  
		 }  
		 else  
		 {  
		  direction="N/A";  
		 }  
	 return direction;  
	}  
}
