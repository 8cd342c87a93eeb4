package com.vallenix.cloudphoneplugin;

import java.util.HashMap;

class LoadActivity$1 extends z0.a_2<HashMap<String, String>> { public LoadActivity$1() {
} }
