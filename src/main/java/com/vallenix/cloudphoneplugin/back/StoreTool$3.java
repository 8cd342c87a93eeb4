/*
 * Continues a chunked upload each time a chunk attempt reports a Boolean result. On success it
 * calls StoreTool.uploadChunkFile for the next chunk index, passing along the open stream, the
 * buffer, the totals and the shared uploaded set. On failure it waits 500 ms and resends the same
 * multipart body with itself as the callback.
 */
package com.vallenix.cloudphoneplugin.back;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashSet;

import app.core.BooleanCallback;
import http.MultipartPayload;

class StoreTool$3 implements BooleanCallback {
	final String packageName;
	final String md5;
	final long totalLength;
	final int chunkSize;
	final int totalChunks;
	final FileInputStream fis;
	final byte[] buffer;
	final int nowChunkNum;
	final HashSet uploaded;
	final int[] reTry;
	final MultipartPayload multipartBody;

	public StoreTool$3(String packageName, String md5, long totalLength, int chunkSize, int totalChunks, FileInputStream fis, byte[] buffer, int nowChunkNum, HashSet uploaded, int[] reTry, MultipartPayload multipartBody) {
		this.packageName = packageName;
		this.md5 = md5;
		this.totalLength = totalLength;
		this.chunkSize = chunkSize;
		this.totalChunks = totalChunks;
		this.fis = fis;
		this.buffer = buffer;
		this.nowChunkNum = nowChunkNum;
		this.uploaded = uploaded;
		this.reTry = reTry;
		this.multipartBody = multipartBody;
	}

	@Override
	public void run(Boolean o) {
		try {
			if (o) {
				StoreTool.uploadChunkFile(
						packageName,
						md5,
						totalLength,
						chunkSize,
						totalChunks,
						fis,
						buffer,
						nowChunkNum + 1,
						uploaded);
			} else {
				// reTry is a one-element array shared by every resend that uses this callback, so
				// the count survives between attempts; if it starts at 0, the first two failures
				// each trigger a resend and the third aborts.
				if (reTry[0] >= 2) {
					throw new IOException("网络错误,上传中断");
				}
				Thread.sleep(500);
				reTry[0]++;
				StoreTool.uploadChunkFile(
						packageName,
						multipartBody,
						this
				);
			}
		} catch (Exception e) {
			// Failures, including the abort above, are only logged and never reported to the
			// caller; the upload's file is closed.
			ServerProcess.log(packageName + ",uploadChunkFile,错误" + e);
			try {
				fis.close();
			} catch (IOException ignored) {
			}
		}
	}
}
