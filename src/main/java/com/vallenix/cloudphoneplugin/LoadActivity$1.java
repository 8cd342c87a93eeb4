package com.vallenix.cloudphoneplugin;

import java.util.HashMap;

class LoadActivity$1 extends com.google.gson.reflect.TypeToken<HashMap<String, String>> { public LoadActivity$1() {
} }
