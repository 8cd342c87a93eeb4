package com.vallenix.cloudphoneplugin;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

class LocationWebView extends WebView {
    final PluginActivity activity;
    public LocationWebView(PluginActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }
    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }
    // Called by the location page (res/raw/location.html) as app.setLocation(lat, lon).
    @JavascriptInterface
    public void setLocation(String lat, String lon) {
        PluginActivity.saveLocation(lat, lon);
    }
}
