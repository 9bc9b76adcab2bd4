/*
 * Shared integer error codes, one per exception kind, plus the string key "status" under which a
 * status code is carried. The value 102 is not assigned.
 */
package com.lanvevik.imobile.javalib.error;

import java.net.HttpURLConnection;

/**
 * @des 公共错误信息定义
 */
public class ErrorPublicInfo {
    public static int UnsupportedEncodingException = 100;
    public static int InterruptedException = 101;
    public static int IOException = 103;
    public static int Exception = 104;
    public static int UnknownHostException = 105;
    /**
     * Unlike the other codes, this one takes HttpURLConnection's not-found status, 404.
     */
    public static int ConnectException = HttpURLConnection.HTTP_NOT_FOUND;
    public static String CODE = "status";
}
