/*
 * Captures a message and an integer kind at construction so that a single JSON response callback
 * carries that message to whatever later runs it.
 */
package com.vallenix.cloudphoneplugin.back;

import org.json.JSONObject;

import app.core.JsonCallback;

/**
 * run() passes message and the response to StoreTool.onMergeAppFile.
 */
public final class ErrorCallback implements JsonCallback {
	public final String message;
	public final int kind;

	public ErrorCallback(String message, int kind) {
		this.kind = kind;
		this.message = message;
	}

	@Override
	public void run(JSONObject o) {
		StoreTool.onMergeAppFile(message, o);
	}
}
