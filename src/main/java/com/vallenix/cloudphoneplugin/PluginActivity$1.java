package com.vallenix.cloudphoneplugin;

import java.util.HashMap;

class PluginActivity$1 extends z0.a_2<HashMap<String, String>> { final PluginActivity activity;public PluginActivity$1(PluginActivity activity) {this.activity = activity;
} }
