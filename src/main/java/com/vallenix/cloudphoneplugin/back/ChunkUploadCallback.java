/*
 * Holds the file, package name, md5, chunk size and file name of one upload so that, when a JSON
 * response arrives, run() hands all five together with that response to StoreTool.onCreateApp.
 */
package com.vallenix.cloudphoneplugin.back;

import java.io.File;

import org.json.JSONObject;

import app.core.JsonCallback;

public final class ChunkUploadCallback implements JsonCallback {
	public final File file;
	public final String packageName;
	public final String md5;
	public final int chunkSize;
	public final String fileName;

	public ChunkUploadCallback(File file, String packageName, String md5, int chunkSize, String fileName) {
		this.file = file;
		this.packageName = packageName;
		this.md5 = md5;
		this.chunkSize = chunkSize;
		this.fileName = fileName;
	}

	@Override
	public final void run(JSONObject o) {
		StoreTool.onCreateApp(packageName, file, md5, chunkSize, fileName, o);
	}
}
