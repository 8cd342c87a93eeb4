package com.vallenix.cloudphoneplugin.back;

import app.core.HttpClientHolder;

import com.vallenix.cloudphoneplugin.entity.App;
import com.vallenix.cloudphoneplugin.entity.DownloadTask;
import com.vallenix.cloudphoneplugin.tools.mUrl;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

import http.FormPayload;
import app.core.JsonCallback;

/**
 * Handles the app-list response. A null response is resent once with the same form body and this
 * same callback. After that it is only logged.
 */
class StoreTool$2 implements JsonCallback {
	final AtomicBoolean tryInternet;
	final FormPayload formBody;

	public StoreTool$2(AtomicBoolean tryInternet, FormPayload formBody) {
		this.tryInternet = tryInternet;
		this.formBody = formBody;
	}

	@Override
	public void run(JSONObject o) {
		if (o == null) {
			// getAndSet clears the flag in the same step it is read, so the resend happens at most
			// once even though this callback is reused for it.
			if (tryInternet.getAndSet(false)) {
				ServerProcess.log("installAppList,切换备用地址");
				HttpClientHolder.postBody(mUrl.urlGetAppListByPackageName, formBody, this);
			} else {
				ServerProcess.log("网络错误");
			}
			return;
		}
		try {
			JSONArray list = o.getJSONArray("list");
			for (int i = 0; i < list.length(); i++) {
				JSONObject appJsonObject = list.getJSONObject(i);
				String publishStatusName = appJsonObject.getString("publishStatusName");
				String examineStatusName = appJsonObject.getString("examineStatusName");
				// Only entries with both status values are queued for download. Any missing key
				// throws, and the catch at the end then skips every remaining entry.
				if (publishStatusName.equals("已上架") && examineStatusName.equals("已通过")) {
					int versionNum = appJsonObject.getInt("versionNum");
					String packName = appJsonObject.getString("packName");
					int id = appJsonObject.getInt("id");
					String appName = appJsonObject.getString("appName");
					String appLogo = appJsonObject.getString("iconUrl");
					String bz = appJsonObject.getString("bz");
					String versionName = appJsonObject.getString("versionName");
					ArrayList<String> downLoadUrlList = new ArrayList<>();
					JSONArray appDownUrl = appJsonObject.getJSONArray("appDownUrl");
					for (int j = 0; j < appDownUrl.length(); j++) {
						downLoadUrlList.add(appDownUrl.getString(j));
					}
					String appInfo = appJsonObject.getString("appInfo");
					String appType = appJsonObject.getString("appType");
					String appTypeName = appJsonObject.getString("appTypeName");
					// Stays 0 when dumpsys prints nothing or the version cannot be parsed.
					long localVersionCode = 0;
					// The package name is quoted so the shell sees it as one literal word.
					String dumpsys = ServerProcessRes.execReadOutput(
							"dumpsys package " + shellQuote(packName) + " | grep versionCode");
					if (dumpsys != null) {
						for (String s : dumpsys.split("\n")) {
							if (s.contains("versionCode=")) {
								try {
									// 12 is the length of "versionCode=". For example,
									// "versionCode=123 minSdk=21" gives "123".
									String s1 = s.substring(s.indexOf("versionCode=") + 12);
									String[] split = s1.split(" ");
									try {
										localVersionCode = Long.parseLong(split[0].trim());
									} catch (Exception ignore) {

									}
								} catch (Exception ignore) {

								}
								// Only the first line containing versionCode is used, even if it
								// fails to parse.
								break;
							}
						}
					}
					ServerProcess.log("installAppList,安装" + appName + ",localVersionCode:" + localVersionCode);
					new DownloadTask(new App(
							id,
							appName,
							appLogo,
							versionName,
							versionNum,
							packName,
							appInfo,
							appType,
							appTypeName,
							downLoadUrlList,
							bz
					), localVersionCode, true);
				}
			}
		} catch (Exception e) {
			ServerProcess.log(e.toString());
		}
	}

	/**
	 * Wraps s in single quotes and turns each embedded quote into '\'' so it closes, escapes and
	 * reopens. For example, a'b becomes 'a'\''b'.
	 */
	private static String shellQuote(String s) {
		return "'" + s.replace("'", "'\\''") + "'";
	}
}
