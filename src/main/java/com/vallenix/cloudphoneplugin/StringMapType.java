package com.vallenix.cloudphoneplugin;

import java.util.HashMap;

class StringMapType extends com.google.gson.reflect.TypeToken<HashMap<String, String>> {
    final PluginActivity activity;

    public StringMapType(PluginActivity activity) {
        this.activity = activity;
    }
}
