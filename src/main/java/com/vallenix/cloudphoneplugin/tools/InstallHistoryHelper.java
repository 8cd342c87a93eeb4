/*
 * Keeps an app-install history as a JSON array in a file on shared storage, with the newest entry
 * first and at most 100 entries. read caches the file's text for 5 seconds, and write replaces the
 * whole file and refreshes that cache. Every method is synchronized on the class, so the
 * read-modify-write in addHistoryItem cannot interleave with clear or another add.
 */
package com.vallenix.cloudphoneplugin.tools;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//{# 安装历史记录管理器 - /sdcard/.cloudphone/install_history.json#}
//{# 格式: [{packageName, appId, appName, versionCode, versionName, isSuccess, installTime, message}]#}
public class InstallHistoryHelper {
	private static final File file=new File("/sdcard/.cloudphone" , "install_history.json");
	/**
	 * Starting lastReadTime at 0 makes the first read go to the file.
	 */
	private static String cachedContent="[]";
	private static long lastReadTime=0;
	private static final int MAX_HISTORY_COUNT=100;  //{# 最多保存100条历史记录#}
	private static final long READ_INTERVAL_MS=5000;  //{# 5秒内不重复读取文件#}

	//{# 添加历史记录#}
	public static synchronized boolean addHistoryItem(String packageName,int appId,String appName,int versionCode,String versionName,boolean isSuccess,String message){
		try{
			// May return text cached up to 5 seconds ago; write refreshes the cache, so this
			// class's own latest write is always seen.
			String content=read();
			JSONArray arr;
			try{
				arr=new JSONArray(content);
			}catch(JSONException e){
				arr=new JSONArray();  // a damaged file, e.g. after a partial write, starts a new history
			}
			JSONObject item=new JSONObject();
			item.put("packageName",packageName);
			item.put("appId",appId);
			item.put("appName",appName);
			item.put("versionCode",versionCode);
			item.put("versionName",versionName);
			item.put("isSuccess",isSuccess);
			item.put("message",message!=null?message:"");
			item.put("installTime",System.currentTimeMillis());
			//{# 将新记录插入到开头#}
			JSONArray newArr=new JSONArray();
			newArr.put(item);
			// Older entries follow the new one, which keeps the array newest-first.
			for(int i=0;i<arr.length();i++){
				newArr.put(arr.get(i));
			}
			// 限制最大记录数
			if(newArr.length()>MAX_HISTORY_COUNT){
				JSONArray trimmed=new JSONArray();
				for(int i=0;i<MAX_HISTORY_COUNT;i++){
					trimmed.put(newArr.get(i));
				}
				newArr=trimmed;
			}
			return write(newArr.toString());
		}catch(Exception e){
		}
		return false;
	}

	//{# 清空历史记录#}
	public static synchronized boolean clear(){
		return write("[]");
	}
  //{# 读取文件内容，5秒内不重复读取#}
  public static synchronized String read() {
  	long now=System.currentTimeMillis();
  	// 5秒内返回缓存
  	if(now-lastReadTime<READ_INTERVAL_MS){
  		return cachedContent;
  	}
  	if(!file.exists()) {
  		cachedContent="[]";
  		lastReadTime=now;
  		return cachedContent;
  	}
  	StringBuilder sb=new StringBuilder();
  	try(BufferedReader br=new BufferedReader(new FileReader(file))) {
  		String line;
  		while((line=br.readLine())!=null) {
  			sb.append(line);
  			sb.append("\n");
  		}
  		// Lines are rejoined with newlines and the result is trimmed, so the cache holds the
  		// file's text.
  		cachedContent=sb.toString().trim();
  		lastReadTime=now;
  		return cachedContent;
  	} catch(IOException e) {
  		// An unreadable file counts as an empty history and is cached as such.
  		cachedContent="[]";
  		lastReadTime=now;
  		return cachedContent;
  	}
  }
  public static synchronized boolean write(String s) {
  	if(file.getParentFile()!=null && !file.getParentFile().exists()) {
  		// If the directory cannot be created, the method returns false and leaves the cache
  		// unchanged.
  		if(!file.getParentFile().mkdirs()) {
  			return false;
  		}
  	}
  	try(BufferedWriter bw=new BufferedWriter(new FileWriter(file,false))) {
  		bw.write(s);
  		bw.flush();
  		// The cache changes only after a successful write.
  		cachedContent=s;
  		lastReadTime=System.currentTimeMillis();
  		return true;
  	} catch(IOException e) {
  		return false;
  	}
  }
}
