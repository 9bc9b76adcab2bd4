/*
 * A checked exception for connection failures whose constructors pass a message and an optional
 * cause straight to Exception.
 */
package com.lanvevik.imobile.javalib.error;

public class MyConnectException extends Exception {
    public MyConnectException() {
    }

    public MyConnectException(String msg, Exception e) {
        super(msg, e);
    }

    public MyConnectException(String msg) {
        super(msg);
    }
}
