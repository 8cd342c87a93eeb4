/*
 * Installs and removes Magisk and LSPosed by unpacking bundled raw resources into the app's files
 * directory and running commands through a su shell. exec runs one command and blocks until it
 * ends. execWithOutput redirects a command into a temp file and reads it back. install and
 * installLSPosed check each step, return a distinct negative code at the first failure, and return
 * 0 otherwise.
 */
package com.vallenix.cloudphoneplugin.tools;

import app.core.ShellSession;
import app.core.ShellUtils;

import android.content.Context;

import com.vallenix.cloudphoneplugin.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.RandomAccessFile;

//{# Magisk 安装/卸载管理器 (resources 版本)#}
public final class MagiskManager {
  private final Context ctx;
  public MagiskManager(Context ctx) {this.ctx=ctx;}
  
  private void exec(String cmd){
    //{# 通过 su shell 同步执行 shell 命令 (同步等待结束) #}
    ShellSession coreinstall = ShellUtils.getSuShell();
    coreinstall.addCommand(cmd);
    coreinstall.execute();
    // An interrupt is only logged, and exec returns without waiting further.
    try{coreinstall.waitFor();}catch(InterruptedException e){
      ShellUtils.logToast("MagiskManager","exec interrupted: "+cmd,false);
    }
  }
  private String execWithOutput(String cmd){
    //{# 通过临时文件捕获命令输出 (同步等待结束再读) #}
    String tf="/data/local/tmp/magisk_check_"+System.currentTimeMillis()+".tmp";
    // cmd goes inside double quotes for sh -c, so it must not contain double quotes itself. Both
    // stdout and stderr end up in the file.
    exec("sh -c \""+cmd+"\" > "+tf+" 2>&1");
    try{
      BufferedReader reader = new BufferedReader(new FileReader(tf));
      StringBuilder sb = new StringBuilder();
      String line;
      while((line=reader.readLine())!=null){sb.append(line).append("\n");}
      reader.close();
      new File(tf).delete();
      return sb.toString();
    }catch(Exception e){return "";}
  }
  private boolean extract(int resId, String name){
    File f=new File(ctx.getFilesDir(),name);
    ShellUtils.saveFile(resId, f);
    // Success means the file exists and is non-empty, whatever saveFile did.
    return f.exists()&&f.length()>0;
  }
  private boolean isMgktoolInstalled() {
    //{# 用 PackageManager 检测 mgktool 是否已安装 #}
    try {
      // Any exception, including the package not being found, means not installed.
      ctx.getPackageManager().getPackageInfo("com.android.provider.mgktool", 0);
      return true;
    } catch(Exception e) {return false;}
  }
  private void sleepQuietly(long ms){
    try{Thread.sleep(ms);}catch(InterruptedException e){}
  }
  /**
   * Deletes known module directories and uninstalls the two manager packages in one su session.
   * Any error is ignored.
   */
  public void cleanFrameworks(){
    ShellSession shell = ShellUtils.getSuShell();
    try {
      ShellSession s = shell;
      s.addCommand("rm -rf /data/adb/modules/zygisk_lsposed");
      s.addCommand("rm -rf /data/adb/modules/riru-core");
      s.addCommand("rm -rf /data/adb/modules/riru_lsposed");
      s.addCommand("rm -rf /data/adb/modules/riru_edxposed");
      s.addCommand("pm uninstall org.lsposed.manager");
      s.addCommand("pm uninstall org.meowcat.edxposed.manager");
      s.execute();
      s.waitFor();
    } catch(Exception e) {}
  }
  public int install() {
    //{# magisk v30.2 资源解压安装 #}
    final String dir = ctx.getFilesDir().getPath();
    // Failure codes by step: -13 if the Magisk apk does not extract, -15 if the mgktool apk does
    // not extract, -16 if mgktool is still missing, and -14 if /system/bin/magisk never appears.
    if(!extract(R.raw.magisk_v30_2, "magisk.apk")) return -13;
    exec("dg apt install plugin:mgktool");
    // Gives the plugin install a second to take effect before checking the package.
    sleepQuietly(1000);
    if(!isMgktoolInstalled()) {
      if(!extract(R.raw.mgktool, "mgktool.apk")) return -15;
      exec("cp " + dir + "/mgktool.apk /sdcard/Download/mgktool.apk");
      exec("dg apt install plugin:/sdcard/Download/mgktool.apk");
      sleepQuietly(2000);
      if(!isMgktoolInstalled()) return -16;
    }
    exec("dg config -a mgktool.enabled=true");
    //{# 等待 /system/bin/magisk 出现，最多检查 15 次 #}
    for(int i=0; i<15; i++) {
      String code = execWithOutput("[ -f /system/bin/magisk ] && echo 1 || echo 0");
      if("1".equals(code.trim())) {
        exec("pm install -r " + dir + "/magisk.apk");
        return 0;
      }
      sleepQuietly(1000);
    }
    return -14;
  }
  public int installLSPosed(){
    //{# 安装LSPosed模块与管理器 #}
    final String dir=ctx.getFilesDir().getPath();
    // The shell groups this as ((any of the three files exists) && echo 1) || echo 0, so any one
    // path prints 1.
    String magiskType = execWithOutput("[ -f /system/bin/magisk ] || [ -f /sbin/magisk ] || [ -f /debug_ramdisk/magisk ] && echo 1 || echo 0");
    if(!"1".equals(magiskType.trim())) return -20;
    if(!extract(R.raw.lsposed_zygisk, "lsposed_zygisk.zip")) return -11;
    if(!extract(R.raw.lsposedmanager, "lsposedmanager.apk")) return -12;
    // The module install and apk install results are not checked, so reaching here always returns
    // 0.
    exec("BOOTMODE=true magisk --install-module "+dir+"/lsposed_zygisk.zip");
    exec("pm install -r "+dir+"/lsposedmanager.apk");
    return 0;
  }

  public String tailLog(String name){
    File f = new File(ctx.getFilesDir(), name);
    if(!f.exists()) return "(无日志)";
    try{
      long len = f.length();
      // Reads the last 500 bytes at most: a 1200-byte log is read from offset 700, and a 200-byte
      // log is read whole from offset 0.
      int want = (int)Math.min(len, 500);
      byte[] buf = new byte[want];
      try(RandomAccessFile raf = new RandomAccessFile(f, "r")){
        raf.seek(Math.max(0, len-want));
        raf.readFully(buf);
      }
      return new String(buf);
    }catch(Exception e){return "读日志失败:"+e;}
  }

  /**
   * Returns 0 whatever the two commands do.
   */
  public int uninstall(boolean viaTwoStep){
    exec("pm uninstall com.topjohnwu.magisk");
    exec("dg config -a mgktool.enabled=false");
    return 0;
  }
}
