/*
 * Copies data between files through gzip streams: gzipOutput inflates a gzip file at a
 * caller-given path into a plain file, while unGzipOutput deflates one fixed plain file into a
 * gzip file. Both move data in 1024-byte chunks. Both print any failure instead of throwing, so
 * callers get no signal of success or failure. Both close their streams in finally blocks.
 */
package com.lanvevik.imobile.javalib.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipTools {
	/**
	 * 解压Gzip文件
	 * @param path_in Gzip文件路径
	 * @param path_out 解压后的输出文件路径
	 */
	public static void gzipOutput(String path_in, String path_out){
		File gzipFile = new File(path_in);
		File file = new File(path_out);
		OutputStream out = null;
		InputStream in = null;
		GZIPInputStream gzipIn = null;
		
		byte[] buf = new byte[1024];
		try {
			 in = new FileInputStream(gzipFile);
			 out = new FileOutputStream(file);
			 gzipIn = new GZIPInputStream(in);
			 int len;
			 
			 // read returns -1 only at the end of the compressed data. Each pass writes exactly
			 // len bytes, because the last chunk is usually shorter than 1024.
			 while((len = gzipIn.read(buf)) != -1){
				 
				 out.write(buf,0,len);
			 }
		} catch (Exception e) {
			
			e.printStackTrace();
		} finally{
			if(out != null){
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(in != null){
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(gzipIn != null){
				try {
					gzipIn.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 将固定路径的文件压缩为Gzip文件
	 */
	public static void unGzipOutput(){
		File gzipFile = new File("C:/Users/someone/Desktop/实时路况/1.xml.gz");
		File file = new File("C:/Users/someone/Desktop/实时路况/1.xml");
		OutputStream out = null;
		InputStream in = null;
		GZIPOutputStream gzipOut = null;
		
		byte[] buf = new byte[1024];
		try {
			 in = new FileInputStream(file);
			 out = new FileOutputStream(gzipFile);
			 gzipOut = new GZIPOutputStream(out);
			 int len;
			 
			 while((len = in.read(buf)) != -1){
				 
				 gzipOut.write(buf,0,len);
			 }
		} catch (Exception e) {
			
			e.printStackTrace();
		} finally{
			// Closing gzipOut first writes the gzip trailer into out. Closing out before this
			// would lose the trailer and leave a truncated archive.
			if(gzipOut != null){
				try {
					gzipOut.flush();
					gzipOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(out != null){
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(in != null){
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(gzipOut != null){
				try {
					gzipOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public static void main(String[] args){
	}
}
