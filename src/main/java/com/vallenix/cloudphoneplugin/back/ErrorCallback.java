package com.vallenix.cloudphoneplugin.back;

import org.json.JSONObject;

import errors.ConstructionFailure;

import factory.ObjectFactory;
import app.core.JsonCallback;

/**
 * create() always throws ConstructionFailure carrying message. run() passes message and the
 * response to StoreTool.onMergeAppFile.
 */
public final class ErrorCallback implements JsonCallback, ObjectFactory {
	public final String message;
	public final int kind;

	public ErrorCallback(String str, int i) {
		this.kind = i;
		this.message = str;
	}

	@Override
	public Object create() {
		// Both branches throw the same thing, so kind does not change the result.
		switch (kind) {
			case 1: {
				throw new ConstructionFailure(message);
			}
			default:
				throw new ConstructionFailure(message);
		}
	}

	@Override
	public void run(JSONObject o) {
		StoreTool.onMergeAppFile(message, o);
	}
}
