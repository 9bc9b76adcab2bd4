/*
 * Wraps common File operations and an external storage check. Each method catches exceptions, logs
 * them under TAG and returns false instead of throwing. Paths are built as path + filename with no
 * separator added, so path must end with "/".
 */
package com.lanvevik.imobile.javalib.tools;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class SDTools {
	private String TAG = "SDTools";

	/**
	 * 创建未存在的文件
	 */
	public boolean createFile(String path, String filename) {
		boolean isCreate = false;
		try {
			File file = new File(path + filename);
			try {
				if (!file.exists()) {
					isCreate = file.createNewFile();
				}
			} catch (Exception e) {
				Log.e(TAG, "createFileException", e);
			}
		} catch (Exception e) {
			Log.e(TAG, "", e);
		}
		return isCreate;
	}

	/**
	 * 复制文件
	 */
	public boolean copyFile(String src, String des) {
		FileInputStream input = null;
		FileOutputStream output = null;
		try {
			input = new FileInputStream(src);
			BufferedInputStream inBuff = new BufferedInputStream(input);

			output = new FileOutputStream(des);
			BufferedOutputStream outBuff = new BufferedOutputStream(output);

			int len;
			byte[] b = new byte[1024 * 5];
			

			while ((len = inBuff.read(b)) != -1) {
				outBuff.write(b, 0, len);
			}
			outBuff.flush();

			inBuff.close();
			outBuff.close();
			output.close();
			input.close();
			return true;
		} catch (Exception e) {
			Log.e(TAG, "", e);
		} finally {
			try {
				if (input != null) input.close();
				if (output != null) output.close();
			} catch (IOException e) {
				Log.e(TAG, "", e);
			}
		}
		return false;
	}

	/**
	 * 删除文件
	 */
	public boolean delFile(String path, String filename) {
		boolean isDelete = false;
		try {
			File file = new File(path + filename);
			// isFile excludes directories, so a directory path returns false without deleting
			// anything.
			if (file.isFile() && file.exists()) {
				isDelete = file.delete();
			}
		} catch (Exception e) {
			Log.e(TAG, "", e);
		}
		return isDelete;
	}

	/**
	 * 创建不存在的文件夹
	 * @param path
	 * @return
	 */
	public boolean createDir(String path) {
		boolean isCreate = false;
		try {
			File file = new File(path);
			try {
				if (!file.exists()) {
					// mkdir creates only the last path level, so it returns false when a parent
					// directory is missing.
					isCreate = file.mkdir();
				} else {
					isCreate=true;//存在的话也返回成功
				}
			} catch (Exception e) {
				Log.e(TAG, "createDireException", e);
			}
		} catch (Exception e) {
			Log.e(TAG, "", e);
		}
		return isCreate;
	}

	/**
	 * 判断是否存在SD卡
	 * @return
	 */
	public boolean checkIsExistSD() {
		boolean isHaveSd = false;
		try {
			// Only MEDIA_MOUNTED counts. A read-only mount or a removed card reports a different
			// state and gives false.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				isHaveSd = true;
			}
		} catch (Exception e) {
			Log.e(TAG, "", e);
		}
		return isHaveSd;
	}
}
