/*
 * Converts between JSON text and UpgradeInfoBean with fastjson, reading from app assets or strings
 * and writing through FileTool. Every reader logs its failures and returns null instead of
 * throwing.
 */
package com.lanvevik.imobile.javalib.tools;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvevik.imobile.javalib.bean.UpgradeInfoBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class JSONTools {
	private String TAG = "JSONTools";

	/**
	 * 从assets文件读取JSON字符串并解析
	 * 
	 * @param filepath
	 * @param filename
	 * @return
	 */
	public UpgradeInfoBean readFromFile(Context cxt, String filepath,
			String filename) {
		InputStream in = null;
		try {
			String content = "";
			// The asset name is filepath + filename with no separator added, so filepath must end
			// with "/". For example, "json/" + "upgrade.json" opens "json/upgrade.json".
			AssetManager am = cxt.getAssets();// 获得该应用的AssetManager
			in = am.open(filepath + filename);
			if (in == null) {
				throw new IOException("Can not read the file in path:" + filename);
			}
			BufferedReader br = new BufferedReader(new InputStreamReader(in));

			String line = br.readLine();
			while (line != null) {
				// readLine strips line terminators, so "\n" is added back after each line.
				content = content + line + "\n";
				line = br.readLine();
			}

			return JSON.parseObject(content,UpgradeInfoBean.class);
		} catch (Exception e) {
			Log.e(TAG, "", e);
			return null;
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException e) {
				Log.e(TAG, "", e);
			}
		}
	}
	
	/**
	 * Does the same parse as readFromFile but on text already in memory. Malformed input is logged
	 * and returns null.
	 */
	public UpgradeInfoBean readBean(String jsondata) {
		try {
			return JSON.parseObject(jsondata,UpgradeInfoBean.class);
		} catch (Exception e) {
			Log.e(TAG, "", e);
			return null;
		}
	}
	
	/**
	 * Parses into a generic JSONObject rather than the bean, so fields that UpgradeInfoBean lacks
	 * stay reachable by key.
	 */
	public JSONObject read(String jsondata) {
		try {
			return JSONObject.parseObject(jsondata);
		} catch (Exception e) {
			Log.e(TAG, "", e);
			return null;
		}
	}

	/**
	 * Serialises the bean and writes it to filepath + filename, again with no separator added.
	 * Only UnsupportedEncodingException is caught, so runtime failures reach the caller.
	 */
	public void write(String filepath, String filename, UpgradeInfoBean bean) {
		try {
			JSONObject json = (JSONObject) JSON.toJSON(bean);
			FileTool.writeFile(filepath + filename, json.toJSONString());
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "", e);
		}
	}
}
