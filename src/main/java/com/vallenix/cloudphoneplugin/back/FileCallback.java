/*
 * Captures a file, its package name and md5 so that run(), invoked with a JSON response, forwards
 * all three plus that response to StoreTool.onCreateApkFile.
 */
package com.vallenix.cloudphoneplugin.back;

import java.io.File;

import org.json.JSONObject;

import app.core.JsonCallback;

public final class FileCallback implements JsonCallback {
	public final File file;
	public final String packageName;
	public final String md5;

	public FileCallback(File file, String packageName, String md5) {
		this.file = file;
		this.packageName = packageName;
		this.md5 = md5;
	}

	@Override
	public final void run(JSONObject o) {
		StoreTool.onCreateApkFile(packageName, file, md5, o);
	}
}
