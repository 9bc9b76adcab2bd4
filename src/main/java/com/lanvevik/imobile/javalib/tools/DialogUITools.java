package com.lanvevik.imobile.javalib.tools;

/**
 * @des Android弹出框UI处理类
 */
@SuppressWarnings("unused")
public class DialogUITools {
}
