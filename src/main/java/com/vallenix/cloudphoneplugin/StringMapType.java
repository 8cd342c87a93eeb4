package com.vallenix.cloudphoneplugin;

import java.util.HashMap;

// Gson's type for a JSON object of strings: the memory monitor setting and the model list.
class StringMapType extends com.google.gson.reflect.TypeToken<HashMap<String, String>> {
}
