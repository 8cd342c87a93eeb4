/*
 * Tracks one upload. Construction asks FileHelper for an upload token, and onGetUploadToken either
 * stops the task or hands it to FileHelper.uploadFileToQiniu. onUploadToQiniu reports success.
 * Progress codes 120 and -1 raise success and failure toasts, and close always reports failure and
 * sets isClosed.
 */
package com.vallenix.cloudphoneplugin.entity;

import app.core.ShellUtils;

import com.vallenix.cloudphoneplugin.tools.FileHelper;

import java.io.InputStream;

public class FileTask
{
    public final InputStream inputStream;
    public final String fileName;
    public String token;
    public long size;
    public boolean isClosed = false;

    public FileTask(InputStream inputStream, String fileName, long size)
    {
        this.inputStream = inputStream;
        this.fileName = fileName;
        this.size = size;
        // Runs last so every field is set before the task is passed on.
        FileHelper.getUploadToken(this);
    }

    public void changeProcess(int process)
    {
        if (process == 120)
            ShellUtils.logToast("FileTask", "上传成功", true);
        else if (process == -1)
            ShellUtils.logToast("FileTask", "上传失败", true);
    }

    public void setClosed()
    {
        this.isClosed = true;
    }

    public void close(String log)
    {
        if (log != null)
            ShellUtils.logToast("FileTaskClose", log, false);
        changeProcess(-1);
        setClosed();
    }

    public void onGetUploadToken(String token, int size)
    {
        this.token = token;
        // A size of -1 marks a failed token request, and the token string is then shown as the
        // message. Otherwise size is a limit scaled by 1024*1024 against this.size. The long cast
        // keeps a limit such as 4096 from overflowing int, since 4096*1024*1024 = 4294967296.
        if (size == -1) {
            ShellUtils.logToast("onGetUploadToken", token, true);
            close(null);
        } else if (this.size > (long)size * 1024 * 1024)
        {
            ShellUtils.logToast("onGetUploadToken", "文件过大,请检查剩余空间与剩余额度，可通过云手机浏览器下载，或联系客服把您需使用的应用上传到应用市场，走内网下载，速度极快", true);
            close(null);
        }
        else
        {
            FileHelper.uploadFileToQiniu(this);
        }
    }

    public void onUploadToQiniu()
    {
        changeProcess(120);
    }
}
