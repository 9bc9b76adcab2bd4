/*
 * Writes a string to a file as UTF-8 bytes, replacing any earlier content.
 */
package com.lanvevik.imobile.javalib.tools;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class FileTool {
	private static String TAG = "FileTool";

	/**
	 * 以UTF-8写入文本文件，已存在时覆盖
	 * @param path 文件完整路径
	 * @param content 文本内容
	 */
	public static void writeFile(String path, String content) throws UnsupportedEncodingException {
		// Encoding happens before the file opens, so an encoding error reaches the caller, while
		// I/O errors are only logged.
		byte[] data = content.getBytes("UTF-8");
		try {
			FileOutputStream out = new FileOutputStream(path);
			out.write(data);
			out.close();
		} catch (IOException e) {
			Log.e(TAG, "", e);
		}
	}
}
