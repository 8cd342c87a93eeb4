/*
 * Keeps a remote app store in step with the device and installs approved store apps onto it.
 * onCheckAppUpload compares the installed third-party apps with the store's list; apps that are
 * missing or newer on the device go through createApp to urlAddApp, then createApkFile, then
 * uploadFile and the chunk loop, and finish with a merge request. createAppToStore starts the same
 * chain from a JSON description that holds file paths. installAppList reads the store's listing
 * for the given packages and builds a DownloadTask for each approved entry. Each step is started
 * from the asynchronous reply to the previous one, and per-upload state (stream, buffer,
 * uploaded-chunk set, retry counter) travels in parameters and captured finals, because the class
 * has no fields.
 */
package com.vallenix.cloudphoneplugin.back;

import app.core.BooleanCallback;
import app.core.DownloadCallback;
import app.core.HttpClientHolder;
import app.core.JsonCallback;
import app.core.ShellUtils;

import app.runtime.ConfigDispatcher;

import com.vallenix.cloudphoneplugin.entity.App;
import com.vallenix.cloudphoneplugin.entity.DownloadTask;
import com.vallenix.cloudphoneplugin.tools.mUrl;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class StoreTool {

    /**
     * Filters the output of pm against the JSON text of jsonObject, asks the store for those
     * packages, and then uploads each app the store lacks or has at a lower versionNum.
     */
    public static void onCheckAppUpload(JSONObject jsonObject) {
        // Used only for substring tests, so a package is skipped whenever its name appears
        // anywhere in this JSON text.
        String blackList = String.valueOf(jsonObject);
        // "-3" limits the list to third-party packages; null output ends the scan with no request.
        String execReadOutput = ServerProcessRes.execReadOutput("pm list package -3");
        if (execReadOutput == null) {
            return;
        }
        // -1 marks a package the store has not listed yet
        final HashMap<String, Integer> nowAppList = new HashMap<>();
        StringBuilder sb = new StringBuilder();
        for (String line : execReadOutput.split("\n")) {
            // Lines of 8 characters or fewer are not taken; substring(8) removes "package:", so
            // "package:com.example.app" gives "com.example.app".
            if (line.length() >= 8) {
                String packName = line.substring(8).replace("\n", "").replace("\r", "");
                if (!blackList.contains(packName)) {
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    nowAppList.put(packName, -1);
                    sb.append(packName);
                }
            }
        }
        String value = sb.toString();
        // The store receives a single comma-separated string, for example "com.a,com.b".
        final FormBody formBody = new FormBody.Builder().add("packNames", value).build();
        final AtomicBoolean tryInternet = new AtomicBoolean(true);
        HttpClientHolder.post(mUrl.urlGetAppListByPackageNameInternet, formBody, new JsonCallback() {
            @Override
            public void run(JSONObject response) {
                if (response == null) {
                    // Retry once with the fallback address
                    if (tryInternet.getAndSet(false)) {
                        ServerProcess.log("checkAppUpload," + "切换备用地址");
                        // Resends with this same callback object, so tryInternet, already false,
                        // makes a second null reply end with the log below.
                        HttpClientHolder.post(mUrl.urlGetAppListByPackageName, formBody, this);
                        return;
                    }
                    ServerProcess.log("checkAppUpload," + "网络错误");
                    return;
                }
                try {
                    JSONArray apps = response.getJSONArray("list");
                    for (int i = 0; i < apps.length(); i++) {
                        JSONObject app = apps.getJSONObject(i);
                        String packName = app.getString("packName");
                        // Store entries for packages that were not in the local list are ignored;
                        // local packages the store did not return keep -1.
                        if (nowAppList.get(packName) != null) {
                            // Integer.MAX_VALUE keeps blacklisted apps from ever being uploaded
                            if (app.getString("black").contains("黑")
                                    || blackList.contains(packName)
                            ) {
                                nowAppList.put(packName, Integer.MAX_VALUE);
                            } else {
                                nowAppList.put(packName, app.getInt("versionNum"));
                            }
                        }
                    }
                    for (Map.Entry<String, Integer> entry : nowAppList.entrySet()) {
                        // Each package costs one dumpsys call, run in map order.
                        String execReadOutput = ServerProcessRes.execReadOutput("dumpsys package " + entry.getKey() + " | grep version ");
                        if (execReadOutput != null) {
                            Pattern pattern = Pattern.compile("versionCode=([0-9]+).*?versionName=([0-9.]+)");
                            // Line breaks become spaces so that .*? can reach a versionName on a
                            // later line. For "versionCode=42 minSdk=21\n versionName=1.4.2" this
                            // gives 42 and "1.4.2"; a versionName that does not start with a digit
                            // or dot means no match, and the package is skipped.
                            Matcher matcher = pattern.matcher(execReadOutput.replace("\n", " ").replace("\r", " "));
                            if (matcher.find()) {
                                String versionCode = matcher.group(1);
                                String versionName = matcher.group(2);
                                if (versionCode != null && versionName != null) {
                                    // A versionCode beyond int range throws here, and the catch
                                    // below then ends the loop for all remaining packages.
                                    int versionNum = Integer.parseInt(versionCode);
                                    ServerProcess.log(entry.getKey() + "," + "当前版本：" + versionNum + "," + versionName + "," + "商店最新版本" + entry.getValue());
                                    // -1 means the store lacks the app, so it is created as new; a
                                    // higher local number triggers an update; equal, lower or
                                    // Integer.MAX_VALUE entries are left alone.
                                    if (entry.getValue() == -1) {
                                        createApp(true, entry.getKey(), versionNum, versionName);
                                    } else if (versionNum > entry.getValue()) {
                                        createApp(false, entry.getKey(), versionNum, versionName);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    ServerProcess.log(e.toString());
                }
            }
        });
    }

    /**
     * Streams the file in 8192-byte blocks and returns its MD5 as lowercase hex, or null after
     * logging if reading fails.
     */
    private static String calculateMD5(File file) {
        FileInputStream fileInputStream;
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            fileInputStream = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            while (true) {
                int read = fileInputStream.read(buffer);
                if (read <= 0) {
                    break;
                }
                instance.update(buffer, 0, read);
            }
            fileInputStream.close();
            byte[] digest = instance.digest();
            StringBuilder sb = new StringBuilder();
            // Each byte becomes two hex digits, for example -1 becomes "ff" and 10 becomes "0a",
            // so the 16-byte digest gives 32 characters.
            for (byte b : digest) {
                sb.append(String.format("%02x", Byte.valueOf(b)));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            ServerProcess.log(e.toString());
            return null;
        }
    }

    /**
     * Posts an empty JSON object to urlFindBlack; the reply goes to a ConfigDispatcher built with
     * 3.
     */
    public synchronized static void checkAppUpload() {
        HttpClientHolder.postJson(mUrl.urlFindBlack, new JSONObject(), new ConfigDispatcher(3));
    }

    /**
     * Registers the APK's md5 and version for packName; the FileCallback receives the same file,
     * packName and md5 that onCreateApkFile takes with a reply.
     */
    private static void createApkFile(final File file, final String packName, final String md5, final int versionNum, final String ndSc) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("md5", md5);
        builder.add("packName", packName);
        builder.add("versionNum", String.valueOf(versionNum));
        // The isNew createApp path always passes null here, so that request carries no ndSc field.
        if (ndSc != null) {
            builder.add("ndSc", ndSc);
        }
        HttpClientHolder.post(mUrl.urlCreateAppFile, builder.build(), new FileCallback(file, packName, md5));
    }

    /**
     * Uploads an installed package: finds its APK, hashes it, registers the app at urlAddApp and,
     * on a 200 status, goes on to createApkFile. Display data is added only when isNew is set.
     */
    static void createApp(boolean isNew, final String packName, final int versionNum, String versionName) throws JSONException {
        ServerProcess.log(packName+",需要更新");
        String execReadOutput = ServerProcessRes.execReadOutput("pm path " + packName+ " | head -n 1 ");
        // Only null output is rejected; output shorter than "package:" makes the substring call
        // throw StringIndexOutOfBoundsException to the caller.
        if (execReadOutput == null) {
            return;
        }
        // Strip the "package:" prefix
        String apkPath = execReadOutput.replace("\n", " ").replace("\r", " ").trim().substring(8);
        final File file = new File(apkPath);
        final String md5 = calculateMD5(file);
        if (md5 == null) {
            return;
        }
        JSONObject request = new JSONObject();
        request.put("packName", packName);
        request.put("versionName", versionName);
        request.put("versionNum", versionNum);
        // Apps new to the store also get a name, type and icon; the name defaults to packName when
        // no appInfo line matches.
        if (isNew) {
            String appName = packName;
            String iconData = null;
            try {
                File appInfoFile = new File("/data/data/com.vallenix.cloudphoneplugin/files/appInfo");
                // A missing appInfo file is thrown and caught below, leaving appName as packName
                // and iconData null.
                if (!appInfoFile.exists() || !appInfoFile.isFile())
                    throw new IOException("没有应用数据文件");
                BufferedReader bufferedReader = new BufferedReader(new FileReader(appInfoFile));
                while (true) {
                    String line = bufferedReader.readLine();
                    if (line != null) {
                        // Line format: packName|appName|iconData
                        String[] parts = line.replace("\n", "").replace("\r", "").split("\\|");
                        // The first matching line wins. Because split drops trailing empty
                        // strings, a line such as "com.x|Name|" has only 2 parts and is skipped.
                        if (parts.length >= 3 && parts[0].equals(packName)) {
                            appName = parts[1];
                            iconData = parts[2];
                            break;
                        }
                    } else {
                        break;
                    }
                }
                bufferedReader.close();
            } catch (Exception e) {
                ServerProcess.log(packName+",createApp," + e);
            }
            // appInfo is set to versionName and appType to a fixed literal; iconData is sent only
            // if a line supplied it.
            request.put("appInfo", versionName);
            request.put("appName", appName);
            request.put("appType", "000.001");
            if (iconData != null)
                request.put("iconData", iconData);
            request.put("appInfo", versionName);
            request.put("appName", appName);
            request.put("appType", "000.001");
        }
        // Any status other than 200, including a duplicate-app reply, is only logged here, so no
        // APK upload follows.
        HttpClientHolder.postJson(mUrl.urlAddApp, request, response -> {
            try {
                if (response == null) {
                    throw new IOException("网络错误");
                }
                if (response.getInt("status") != 200) {
                    throw new IOException("createApp错误");
                }
                ServerProcess.log(packName+",createApp," + response);
                createApkFile(file, packName, md5, versionNum, null);
            } catch (Exception e) {
                ServerProcess.log(packName+",createApp," + e);
            }
        });
    }

    /**
     * Accepts the app description either as JSON text or as Base64 of UTF-8 JSON; if neither
     * parses, it logs and returns.
     */
    public static void createAppToStore(String data) {
        JSONObject jSONObject;
        try {
            jSONObject = new JSONObject(data);
        } catch (Exception unused) {
            // Not plain JSON: try it as Base64-encoded JSON
            try {
                jSONObject = new JSONObject(new String(Base64.decode(data, 2), StandardCharsets.UTF_8));
            } catch (Exception e) {
                ServerProcess.log(e.toString());
                return;
            }
        }
        try {
            String packName = jSONObject.getString("packageName");
            String versionName = jSONObject.getString("versionName");
            int versionCode = jSONObject.getInt("versionCode");
            String appName = jSONObject.getString("appName");
            String iconFilePath = jSONObject.getString("iconFilePath");
            String apkFilePath = jSONObject.getString("apkFilePath");
            String appType = jSONObject.getString("appType");
            String appInfo = jSONObject.getString("appInfo");
            // ndSc is optional and stays null when the key is absent; every other key is required,
            // and a missing one is logged and stops the upload.
            String ndSc = jSONObject.optString("ndSc", null);
            File iconFile = new File(iconFilePath);
            File apkFile = new File(apkFilePath);
            // The icon may be empty, but the APK must hold at least one byte; both must be
            // existing non-directory paths.
            if (!iconFile.exists() || iconFile.isDirectory() || !apkFile.exists() || apkFile.isDirectory() || apkFile.length() <= 0)
                throw new IOException("图标或应用文件不存在或大小为空或为文件夹");
            createApp(packName, versionCode, versionName, appName, iconFile, apkFile, appType, appInfo, ndSc);
        } catch (Exception e) {
            ServerProcess.log(e.toString());
        }
    }

    /**
     * Starts the chunked upload once the file record is accepted with status 200; a null reply or
     * any other status is logged, and the upload does not start.
     */
    public static void onCreateApkFile(String packName, File file, String md5, JSONObject response) {
        try {
            if (response == null) {
                throw new IOException("网络错误");
            }
            if (response.getInt("status") != 200) {
                throw new IOException("urlCreateAppFile错误," + response);
            }
            ServerProcess.log(packName + ",createApkFile," + response);
            // A FileNotFoundException from opening the file is caught and logged below.
            uploadFile(file, packName, md5);
        } catch (Exception e) {
            ServerProcess.log(packName+ ",createApkFile," + e);
        }
    }

    /**
     * A 200 reply registers the file record next; a reply whose text contains "重复应用" skips that
     * step and uploads the chunks directly; anything else is logged as an error.
     */
    public static void onCreateApp(String packName, File file, String md5, int versionNum, String ndSc, JSONObject response) {
        try {
            if (response == null) {
                throw new IOException("网络错误");
            }
            if (response.getInt("status") == 200) {
                ServerProcess.log(packName+ ",createApp," + response);
                createApkFile(file, packName, md5, versionNum, ndSc);
            } else if (!response.toString().contains("重复应用")) {
                throw new IOException("createApp错误" + response);
            } else {
                // The app already exists in the store: only upload the file
                uploadFile(file, packName, md5);
            }
        } catch (Exception e) {
            ServerProcess.log(packName+ ",createApp," + e);
        }
    }

    /**
     * Ends the upload chain: the merge reply is only logged, and nothing further is started.
     */
    public static void onMergeAppFile(String packName, JSONObject response) {
        if (response == null) {
            ServerProcess.log(packName + ",urlMergeAppFile,错误");
        } else {
            ServerProcess.log(packName + ",uploadChunkFile,urlMergeAppFile," + response);
        }
    }

    /**
     * Reduces a chunk reply to a boolean for the chunk loop. It reads "code" rather than "status",
     * so a reply without "code" throws JSONException and reports FALSE.
     */
    public static void onUploadChunkFile(String packName, BooleanCallback booleanCallback, JSONObject response) {
        try {
            if (response == null) {
                ServerProcess.log(packName + ",uploadChunkFile,网络错误");
                throw new IOException("error");
            } else if (response.getInt("code") != 200) {
                ServerProcess.log(packName + ",uploadChunkFile,网络错误," + response);
                throw new IOException("error");
            } else {
                booleanCallback.run(Boolean.TRUE);
            }
        } catch (Exception unused) {
            booleanCallback.run(Boolean.FALSE);
        }
    }

    /**
     * Downloads and installs each listed app that the store has published and approved. A null
     * reply is resent once to the fallback address with the same form body and this same callback.
     */
    public static synchronized void installAppList(String packNames) {
        final FormBody formBody = new FormBody.Builder().add("packNames", packNames).build();
        final AtomicBoolean tryInternet = new AtomicBoolean(true);
        HttpClientHolder.post(mUrl.urlGetAppListByPackageNameInternet, formBody, new JsonCallback() {
            @Override
            public void run(JSONObject response) {
                if (response == null) {
                    // Retry once with the fallback address
                    if (tryInternet.getAndSet(false)) {
                        ServerProcess.log("installAppList," + "切换备用地址");
                        HttpClientHolder.post(mUrl.urlGetAppListByPackageName, formBody, this);
                        return;
                    }
                    ServerProcess.log("installAppList," + "网络错误");
                    return;
                }
                try {
                    JSONArray list = response.getJSONArray("list");
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject appJsonObject = list.getJSONObject(i);
                        String publishStatusName = appJsonObject.getString("publishStatusName");
                        String examineStatusName = appJsonObject.getString("examineStatusName");
                        // Only entries with exactly these two status texts are installed; the rest
                        // are skipped without a log.
                        if (publishStatusName.equals("已上架") && examineStatusName.equals("已通过")) {
                            int versionNum = appJsonObject.getInt("versionNum");
                            String packName = appJsonObject.getString("packName");
                            int id = appJsonObject.getInt("id");
                            String appName = appJsonObject.getString("appName");
                            String appLogo = appJsonObject.getString("iconUrl");
                            String bz = appJsonObject.getString("bz");
                            String versionName = appJsonObject.getString("versionName");
                            ArrayList<String> downLoadUrlList = new ArrayList<>();
                            JSONArray appDownUrl = appJsonObject.getJSONArray("appDownUrl");
                            for (int j = 0; j < appDownUrl.length(); j++) {
                                downLoadUrlList.add(appDownUrl.getString(j));
                            }
                            String appInfo = appJsonObject.getString("appInfo");
                            String appType = appJsonObject.getString("appType");
                            String appTypeName = appJsonObject.getString("appTypeName");
                            // Stays 0 when the package is not installed or its versionCode does
                            // not parse.
                            long localVersionCode = 0;
                            String dumpsys = ServerProcessRes.execReadOutput(
                                    "dumpsys package " + ShellUtils.quote(packName) + " | grep versionCode");
                            if (dumpsys != null) {
                                for (String s : dumpsys.split("\n")) {
                                    if (s.contains("versionCode=")) {
                                        try {
                                            // 12 is the length of "versionCode=", so
                                            // "versionCode=123 minSdk=21" gives "123 minSdk=21",
                                            // and split[0] parses to 123.
                                            String s1 = s.substring(s.indexOf("versionCode=") + 12);
                                            String[] split = s1.split(" ");
                                            try {
                                                localVersionCode = Long.parseLong(split[0].trim());
                                            } catch (Exception ignore) {

                                            }
                                        } catch (Exception ignore) {

                                        }
                                        // Only the first line that contains versionCode is
                                        // examined, even if its number failed to parse.
                                        break;
                                    }
                                }
                            }
                            ServerProcess.log("installAppList,安装" + appName + ",localVersionCode:" + localVersionCode);
                            new DownloadTask(new App(
                                    id,
                                    appName,
                                    appLogo,
                                    versionName,
                                    versionNum,
                                    packName,
                                    appInfo,
                                    appType,
                                    appTypeName,
                                    downLoadUrlList,
                                    bz
                            ), localVersionCode, true);
                        }
                    }
                } catch (Exception e) {
                    ServerProcess.log(e.toString());
                }
            }
        });
    }

    /**
     * Reads the whole file into memory and encodes it; flag 2 is Base64.NO_WRAP, so the result has
     * no line breaks. An empty file yields an empty string, not null.
     */
    private static String turnImgToBase64(File file) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            FileInputStream fileInputStream = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            while (true) {
                int read = fileInputStream.read(buffer);
                if (read <= 0) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
            fileInputStream.close();
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
            return Base64.encodeToString(byteArray, 2);
        } catch (IOException e) {
            ServerProcess.log(e.toString());
            return null;
        }
    }

    /**
     * Sends one chunk per call. The next call is made from the success callback, or directly when
     * the server already holds the chunk, so chunks go out strictly in order through the shared
     * stream and buffer.
     */
    static void uploadChunkFile(String packName, String md5, long totalSize, int chunkSize, final int totalChunks, final FileInputStream fileInputStream, final byte[] buffer, final int chunkNumber, final HashSet<Integer> uploaded) throws IOException {
        int read = fileInputStream.read(buffer);
        // End of file means every chunk was sent or skipped; an empty file reaches this branch on
        // the first call and sends only the merge request.
        if (read < 0) {
            // All chunks sent: ask the server to merge them
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("identifier", md5);
            builder.add("filename", md5 + ".apk");
            // The stream is closed right after the merge request is queued, whatever that
            // request's result is.
            HttpClientHolder.post(mUrl.urlMergeAppFile, builder.build(), new ErrorCallback(packName, 0));
            fileInputStream.close();
        } else {
            // Skip chunks the server already has
            if  (uploaded.contains(Integer.valueOf(chunkNumber))) {
                // The skipped chunk's bytes were already read, so the stream is positioned at the
                // next chunk.
                uploadChunkFile(packName, md5, totalSize, chunkSize, totalChunks, fileInputStream, buffer, chunkNumber + 1, uploaded);
                return;
            }
            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            multipartBuilder.addFormDataPart("chunkSize", String.valueOf(chunkSize));
            multipartBuilder.addFormDataPart("filename", md5+ ".apk");
            multipartBuilder.addFormDataPart("identifier", md5);
            multipartBuilder.addFormDataPart("relativePath", md5+ ".apk");
            multipartBuilder.addFormDataPart("totalChunks", String.valueOf(totalChunks));
            multipartBuilder.addFormDataPart("totalSize", String.valueOf(totalSize));
            multipartBuilder.addFormDataPart("chunkNumber", String.valueOf(chunkNumber));
            // Smaller than chunkSize only for the last chunk; a 50 MB file's third chunk reports
            // 10485760.
            multipartBuilder.addFormDataPart("currentChunkSize", String.valueOf(read));

            MediaType mediaType = MediaType.get("application/octet-stream");
            // Only the first read bytes of buffer are sent. The buffer is refilled only after this
            // chunk succeeds, and each resend reuses this same multipart body.
            RequestBody body = RequestBody.create(buffer, mediaType, 0, read);
            multipartBuilder.addFormDataPart("file", md5 + ".apk", body);
            MultipartBody multipartOk = multipartBuilder.build();

                // Failure counter for this chunk only, shared with its callback: the first two
                // failures resend, so a chunk gets three attempts in all.
                int clean[] = {0};

                uploadChunkFile(packName, multipartOk,new BooleanCallback() {
                    @Override
                    public void run(Boolean bool) {
                        if (bool) {
                            try {
                                uploadChunkFile(packName, md5, totalSize, chunkSize, totalChunks, fileInputStream,buffer, chunkNumber + 1, uploaded);
                            } catch (IOException e) {
                                ServerProcess.log(packName+",uploadChunkFile," + e);
                                closeUpload(fileInputStream);
                            }
                        } else if (++clean[0] < 3) {
                            // Resend the same chunk
                            uploadChunkFile(packName, multipartOk, this);
                        } else {
                            // After the third failure the upload stops: later chunks and the merge
                            // request are never sent, and the file is closed.
                            ServerProcess.log(packName + ",uploadChunkFile,网络错误");
                            closeUpload(fileInputStream);
                        }
                    }
                });
        }
    }

    /**
     * Opens the file, asks the server which 20 MB chunks it already holds, and then starts the
     * chunk loop at chunk 1 with that set.
     */
    private static void uploadFile(final File file, final String packName, String md5) throws FileNotFoundException {
        final long length = file.length();
        // The file is sent in 20 MB chunks
        final int totalChunks = (int) Math.ceil(length / 20971520.0d);
        // For example, 52428800 bytes gives 2.5, so 3 chunks, the last one 10485760 bytes; an
        // empty file gives 0.
        ServerProcess.log(packName+ ",uploadFile,共" + length+ "字节，" +  totalChunks + "个分片");
        // Opened before any request, so a missing file throws to the caller and nothing is sent.
        final FileInputStream fileInputStream = new FileInputStream(file);
        // One 20 MB buffer per upload, reused for every chunk.
        final byte[] buffer = new byte[20971520];
        final HashSet<Integer> uploaded = new HashSet<>();
        // First ask the server which chunks it already has
        HttpClientHolder.post(mUrl.urlUploadAppFile + "?relativePath=" + md5+ ".apk&identifier=" + md5+ "&filename=" + md5 + ".apk&totalChunks=" + totalChunks + "&chunkSize=20971520&totalSize=" + length, null, response -> {
            // Chunk numbers in "uploaded" are skipped; a parse failure keeps the numbers read so
            // far, and the finally block still starts the upload.
            if (response != null) {
                try {
                    JSONArray uploadedChunks = response.getJSONArray("uploaded");
                    for (int i = 0; i < uploadedChunks.length(); i++) {
                        uploaded.add(Integer.valueOf(uploadedChunks.getInt(i)));
                    }
                } catch (Exception caught) {
                    ServerProcess.log(packName + ",uploadFile,getUploaded urlUploadAppFile" + "错误" + caught);
                } finally {
                    ServerProcess.log(packName + ",uploadFile,getUploaded " + "跳过已上传分片" + uploaded);
                    try {
                        // Chunk numbering starts at 1, matching the numbers the server reports in
                        // "uploaded".
                        uploadChunkFile(packName, md5, length, 20971520, totalChunks, fileInputStream, buffer, 1, uploaded);
                    } catch (Exception e) {
                        ServerProcess.log(packName + ",uploadFile,getUploaded urlUploadAppFile" + "错误" + e);
                        closeUpload(fileInputStream);
                    }
                }
                return;
            }
            // With no reply, the set stays empty and every chunk is sent.
            ServerProcess.log(packName + ",uploadFile,getUploaded " + "跳过已上传分片" + uploaded);
            try {
                uploadChunkFile(packName, md5, length, 20971520, totalChunks, fileInputStream, buffer, 1, uploaded);
            } catch (Exception e) {
                ServerProcess.log(packName + ",uploadFile,getUploaded urlUploadAppFile" + "错误" + e);
                closeUpload(fileInputStream);
            }
        });
    }

    /** Closes the file of an upload that stopped before its merge request. */
    private static void closeUpload(FileInputStream fileInputStream) {
        try {
            fileInputStream.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Registers an app built from given files: hashes the APK, encodes the icon and posts
     * everything to urlAddApp. If either helper returns null, nothing is sent, and only that
     * helper's log remains.
     */
    private static void createApp(final String packName, final int versionNum, String versionName, final String appName, final File iconFile, final File apkFile, String appType, String appInfo, final String ndSc) throws JSONException {
        final String md5 = calculateMD5(apkFile);
        if (md5 == null) {
            return;
        }
        String iconData = turnImgToBase64(iconFile);
        if (iconData == null) {
            return;
        }
        JSONObject request = new JSONObject();
        request.put("packName", packName);
        request.put("versionName", versionName);
        request.put("versionNum", versionNum);
        request.put("appInfo", appInfo);
        request.put("appName", appName);
        request.put("appType", appType);
        request.put("iconData", iconData);
        // The callback receives the same values that onCreateApp takes together with a reply.
        HttpClientHolder.postJson(mUrl.urlAddApp, request, new ChunkUploadCallback(apkFile, packName, md5, versionNum, ndSc));
    }

    /**
     * Posts one prepared chunk; used both for the first send and for resends. The DownloadCallback
     * receives the same packName and callback that onUploadChunkFile takes with a reply.
     */
    static void uploadChunkFile(String packName, MultipartBody multipartOk, final BooleanCallback booleanCallback) {
        HttpClientHolder.post(mUrl.urlUploadAppFile, multipartOk, new DownloadCallback(packName, booleanCallback));
    }
}
