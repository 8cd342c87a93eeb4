/*
 * Uploads a FileTask's stream to Qiniu cloud storage and reports each stage back to the task.
 * getUploadToken asks the server for an upload token, and handleUploadToken hands the reply's data
 * and size limit, or its message, to the task. initQiniuSdk must run first, because it builds the
 * single static uploadManager that every upload shares. uploadFileToQiniu validates the token,
 * then submits either an in-memory upload or a streamed upload. onUploadFinished and
 * updateProgress route results back, and each handler returns early once the task is closed.
 */
package com.vallenix.cloudphoneplugin.tools;

import C0.f_2;

import app.core.HttpClientHolder;
import app.core.ShellUtils;

import P0.i_2;
import P0.y_2;
import P0.z_2;

import com.vallenix.cloudphoneplugin.entity.FileTask;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

//{# 文件上传助手，上传文件至七牛云 #}
public class FileHelper {
    /**
     * Null until initQiniuSdk runs, and uploadFileToQiniu closes the task while it is null.
     */
    private static y_2 uploadManager;

    static boolean isTaskClosed(FileTask task) {
        return task.isClosed;
    }

    static void onUploadFinished(FileTask ft, G0.b_2 info, JSONObject resp) {
        if (isTaskClosed(ft)) return;
        // A failed response whose message contains "exists" still counts as success, so an object
        // already stored does not close the task.
        if (!info.e() && !info.g.contains("exists")) {
            ft.close("文件保存至七牛云失败"+info.g);
            return;
        } 
        ShellUtils.logToast("uploadFileToQiniu", "文件上传至七牛云成功", false);
        ft.onUploadToQiniu();
    }

    static void handleUploadToken(FileTask ft, JSONObject jsd) {
        if (isTaskClosed(ft)) return;
        if (jsd == null) { ft.close("无法获取上传会话"); return; }
        try {
            // A reply carrying "message" passes that message with size limit -1; otherwise "data"
            // is the token and the string "size_limit" is parsed, so "10485760" becomes 10485760.
            if (jsd.has("message")) {
                ft.onGetUploadToken(jsd.getString("message"), -1);
            } else {
                String data = jsd.getString("data");
                int sizeLimit = Integer.parseInt(jsd.getString("size_limit"));
                ShellUtils.logToast("getUploadToken","文件上传会话token已获取,sizeLimit:"+sizeLimit, false);
                ft.onGetUploadToken(data, sizeLimit);
            }
        } catch (JSONException e) {ft.close("无法获取上传会话"+e+"\n"+jsd);}
    }
    static void updateProgress(FileTask ft, double percent) {
        // Expects a fraction: 0.375 becomes 37, because the int cast truncates.
        ft.changeProcess((int)(percent*100));
    }
    public static void getUploadToken(FileTask ft) {
        t1.m_2 pp = new t1.m_2();
        pp.a("token",mAppData.userToken);
        pp.a("fileName",ft.fileName);
        t1.n_2 body = pp.b();
        // The request carries the user token and the task's file name, and the FileTaskCallback
        // wraps the same task.
        HttpClientHolder.postBody(mPublicTool.createUrl(mUrl.urlGetUploadToken), body,new FileTaskCallback(ft));
    }
    //{# 七牛 SDK 初始化 #}
    public static void initQiniuSdk() {
        // Later calls keep the first manager and its configuration.
        if (uploadManager != null) return;
        P0.e_2 config = new P0.e_2();
        // z2 区域上传地址
        config.d = new f_2(
                new String[]{"upload-z2.qiniup.com", "up-z2.qiniup.com"},
                new String[]{},
                "z2"
        );
        // Setting b to true on this config selects the P0.d_2 branch for large files in
        // uploadFileToQiniu.
        config.b=true;
        config.c = 4;
        P0.e_2 configClone = new P0.e_2(config);
        uploadManager = new y_2(configClone);
    }
    

    public static void uploadFileToQiniu(final FileTask ft) {
    //{# uploadManager 是静态变量，多个任务共享 #}
    if (uploadManager == null) { ft.close("文件上传组件启动失败"); return;}

    InputStream in = ft.inputStream;
    long size = ft.size;
    String fileName = ft.fileName;
    String token = ft.token;
    FileTaskCallback listener = new FileTaskCallback(ft);
    // 进度回调与取消检查
    final K.b_2 bbl = new K.b_2(
        new FileTaskCallback(ft),
        new FileTaskCallback(ft)
    );
    // A true result from y_2.a ends the upload without submitting any task.
    if (y_2.a(token, in, listener)) {return;}
    z_2 source = new z_2();
    source.a = 0L;
    source.c = false;
    source.d = -1L;
    source.b = in;
    // These overwrite the defaults just set: size 2048 gives c true and d 2048, while size 0
    // leaves c false and d 0.
    source.c = size > 0L;
    source.d = size;
    source.e = fileName;
    if (y_2.a(token,source,listener)) {return;}
    C0.a_2 ps = C0.a_2.v(token);
    // A token that C0.a_2.v cannot parse, or that fails t(), is reported through y_2.b with code
    // -5 and nothing is submitted.
    if (ps == null || !ps.t()) {
        y_2.b(token, source, G0.b_2.b(-5, "invalid token"), null, null, listener);
        return;
    }
    P0.e_2 config = uploadManager.a;
    I0.f_2.a(config, config.d, ps);
    final Q0.f_2 qinfo = Q0.f_2.b;
    Q0.g_2.a = token;
    // Files of 1 to 0x400000 bytes (4 MiB) are read whole into memory, so a 3 MB file becomes a
    // byte array. Size 0 or anything larger takes the streamed branch.
    if (source.b() > 0L && source.b() <= 0x400000) {
        byte[] data = null;
        G0.b_2 readFail= null;
        try {
            data = source.c(0L, (int) source.b());
        } catch (IOException e) {
            readFail = G0.b_2.b(-7, "get upload file data error:" + e.getMessage());
        }
        // A read failure is reported with code -7 instead of submitting an upload.
        if (readFail != null) {
            y_2.b(token, source, readFail, null, null, listener);
        } else {
            String key1 = source.e;
            C0.a_2 pp = C0.a_2.v(token);
            // The token is parsed and checked again before the in-memory task is built.
            if (pp == null || !pp.t()) {
                y_2.b(token, data, G0.b_2.b(-5, "invalid token"), null, null,listener);
                return;
            }
            I0.f_2.a(config, config.d, pp);
            final Q0.f_2 cm = Q0.f_2.b;
            Q0.g_2.a = token;
            C0.b_2 retryTask = new C0.b_2(uploadManager, token, data,listener, 4);
            P0.g_2 task = new P0.g_2(data, key1, pp, bbl,uploadManager.a, retryTask);
            S0.a_2.b.submit(task);
        }
    } else {
        C0.b_2 retryTask = new C0.b_2(uploadManager, token, source, listener, 5);
        // Uses the config held by the manager, so the P0.d_2 task runs whenever b is set there.
        if (config.b) {
            P0.d_2 task = new P0.d_2(source, null, source.e, ps, bbl, config, retryTask);
            S0.a_2.b.submit(task);
        } else {
            i_2 task = new i_2(source, null, source.e, ps, bbl, config, retryTask);
            S0.a_2.b.submit(task);
        }
    }
}
}
