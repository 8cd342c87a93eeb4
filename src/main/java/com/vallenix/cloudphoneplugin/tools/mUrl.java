/*
 * Holds the server endpoint URLs used by the plugin. The final endpoints are built from the home
 * page constant when the class loads, while the non-final ones stay null until
 * handleConfigResponse runs. init() derives a device id from the WLAN IPv4 address and posts it to
 * the app-store address endpoint with a ConfigDispatcher as callback. onConfigResponse is the
 * public entry through which a response reaches handleConfigResponse, which stores the two server
 * bases and rebuilds every dynamic endpoint from them. Code that reads a dynamic field before that
 * has happened sees null.
 */
package com.vallenix.cloudphoneplugin.tools;

import app.core.HttpClientHolder;
import app.core.ShellUtils;
import app.runtime.ConfigDispatcher;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.json.JSONObject;

public class mUrl {

    //url config
    public static final String urlHomePage = "http://cloud.service.example/";
    public static final String urlSubmitDataUsed = "http://traffic.service.example/api/assets/ReportTraffic";
    public static final String urlGetTopNotice = "http://jk.portal.example/static/img/Expand.txt";
    public static final String urlGetTopNotice2 = "http://jk.portal.example/static/img/Expand2.txt";

    //url 动态下载地址
    public static final String urlGetAppStoreSrvAddr = mUrl.urlHomePage + "api/assets/v2/GetAppStoreSrvAddr";
    /**
     * Stays null until handleConfigResponse fills it in, as do the other non-final endpoint fields
     * below.
     */
    public static String urlGetTypeList = null;
    public static String urlGetTypeListInternet = null;
    public static String urlAddApp;
    public static String urlUpdateAppdownNum;
    public static String urlGetAppList;
    public static String urlGetAppListInternet;
    public static String urlGetAppListByPackageName;
    public static String urlGetAppListByPackageNameInternet;
    public static String urlFindBlack;
    /**
     * Default internal server base, used for the dynamic endpoints until a config response
     * replaces it.
     */
    private static String urlHomeInServer = "http://10.4.82.122:30024";
    private static String urlHomeInServerInternet = "";
    public static String urlMergeAppFile = null;

    public static String urlUploadAppFile;
    public static String urlCreateAppFile;


    public static final String urlSoftwareInfo = urlHomePage + "api/SoftwareInfo";

    public static final String urlSubmitAppList = urlHomePage + "api/assets/SubmitAppList";
    public static final String urlSubmitAppList2 = urlHomePage + "api/assets/SubmitAppList2";
    public static final String urlInstallAppNotice = urlHomePage + "call/instance/install-app";
    public static final String urlGetUploadToken = urlHomePage + "api/upload/v2/GetUploadToken";

    public static void onConfigResponse(JSONObject response) { handleConfigResponse(response); }

    /**
     * Builds an id from the first IPv4 address on an interface that is up, not loopback, and has
     * wlan in its name or display name. Each dotted part is zero-padded to three digits after a VM
     * prefix, so parts 10, 2, 3 and 4 give VM010002003004. Returns an empty string when no such
     * address exists or when any step throws.
     */
    public static String getDeviceIdStr() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }

                if (networkInterface.getDisplayName().contains("wlan") || networkInterface.getName().contains("wlan")) {
                    List<InterfaceAddress> interfaceAddresses = networkInterface.getInterfaceAddresses();
                    for (InterfaceAddress interfaceAddress : interfaceAddresses) {
                        InetAddress inetAddress = interfaceAddress.getAddress();
                        if (inetAddress instanceof Inet4Address) {
                            String hostAddress = inetAddress.getHostAddress();
                            StringBuilder hostAddressSplitStr = new StringBuilder("VM");
                            for (String str : hostAddress.split("\\.")) {
                                hostAddressSplitStr.append(String.format("%03d", Integer.parseInt(str)));
                            }
                            return hostAddressSplitStr.toString();
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    public static void init() {
        String deviceID = mUrl.getDeviceIdStr();
        // The form carries only device_id, and the response goes to the ConfigDispatcher created
        // with 6 rather than being handled here.
        HttpClientHolder.postBody(mUrl.urlGetAppStoreSrvAddr,
                new okhttp3.FormBody.Builder().add("device_id", deviceID).build(),
                new ConfigDispatcher(6));
    }

    /**
     * A null response skips parsing, but the endpoints are still rebuilt from the current bases.
     * ServerAddress is read before InternalServerAddress, so if only the internal key is missing,
     * the internet base changes while the internal one keeps its old value. Parse failures are
     * logged and not thrown.
     */
    private static void handleConfigResponse(JSONObject response) {
        if (response != null) {
            try {
                JSONObject data_json = response.getJSONObject("data");
                urlHomeInServerInternet = data_json.getString("ServerAddress");
                urlHomeInServer = data_json.getString("InternalServerAddress");
                ShellUtils.logToast("mUrl_init", "urlHomeInServer:" + urlHomeInServer + ",urlHomeInServerInternet:" + urlHomeInServerInternet, false);
            } catch (Exception jSONException) {
                ShellUtils.logToast("mUrl_init", "error:" + jSONException + "," + response, false);
            }
        }

        // Every dynamic endpoint is recomputed on each call, so a later response replaces all of
        // them together.
        urlMergeAppFile = mUrl.urlHomeInServer + "/yunApp/system/file/merge";
        urlUploadAppFile = mUrl.urlHomeInServer + "/yunApp/system/file/upload";
        urlCreateAppFile = mUrl.urlHomeInServer + "/yunApp/appDataManage/updateAppFile";
        urlAddApp = mUrl.urlHomeInServer + "/yunApp/appDataManage/addApp";
        urlGetAppList = urlHomeInServer + "/yunApp/appDataManage/findAppByPageSize";
        urlGetAppListInternet = urlHomeInServerInternet + "/yunApp/appDataManage/findAppByPageSize";
        urlGetAppListByPackageName = urlHomeInServer + "/yunApp/appDataManage/findAppByPackNames";
        urlGetAppListByPackageNameInternet = urlHomeInServerInternet + "/yunApp/appDataManage/findAppByPackNames";
        urlGetTypeList = urlHomeInServer + "/yunApp/code/findFCodeAll";
        urlGetTypeListInternet = urlHomeInServerInternet + "/yunApp/code/findFCodeAll";
        urlFindBlack = urlHomeInServer + "/yunApp/appDataManage/findBlack";
        urlUpdateAppdownNum = mUrl.urlHomeInServer + "/yunApp/appDataManage/updateAppdownNum";
    }
}
