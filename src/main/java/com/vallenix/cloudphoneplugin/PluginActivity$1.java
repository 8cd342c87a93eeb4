package com.vallenix.cloudphoneplugin;

import java.util.HashMap;

class PluginActivity$1 extends com.google.gson.reflect.TypeToken<HashMap<String, String>> { final PluginActivity activity;public PluginActivity$1(PluginActivity activity) {this.activity = activity;
} }
