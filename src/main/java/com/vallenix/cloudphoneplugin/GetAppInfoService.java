/*
 * Builds a text list of the user-installed apps and their icons for the plugin to read. Creating
 * the service shows a foreground notification on API 26 and up. It then starts a worker thread,
 * triggers SystemHelper.refresh on API 24 and up, and calls stopSelf at once. The worker uses a
 * root shell to remove the old files/appInfo and give the app's own uid ownership of its files
 * directories. It then writes one "package|label|base64 JPEG icon" line per non-system package.
 * The thread is not tied to the service's lifetime, so it keeps writing after stopSelf.
 */
package com.vallenix.cloudphoneplugin;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;

import app.core.ShellUtils;
import app.runtime.AndroidCompat;
import shell.SuShell;
import app.system.SystemHelper;

import com.vallenix.cloudphoneplugin.tools.mPublicTool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.util.List;

public class GetAppInfoService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }
    
    /**
     * Returns at once. The caller gets no signal when the file is complete, and a reader may see a
     * partly written file.
     */
    public static void getAppInfo(Context activity) {
        new Thread(() -> {
                GetAppInfoService.collectAppInfo(activity);
        }).start();
    }
    
    /**
     * Runs on the worker thread. Any exception ends the whole run and is only logged, so the file
     * can be left missing or holding only the apps written so far.
     */
    static void collectAppInfo(Context activity){
        try {
            
            // Commands are queued and then run together by exec. Closing right after releases the
            // shell before the package scan starts.
            SuShell suShell = (SuShell) ShellUtils.getSuShell();
            suShell.addCommand("rm -f /data/data/com.vallenix.cloudphoneplugin/files/appInfo");
            // pm list packages -U prints a line like "package:name uid:10123". Split on ':' this
            // gives "package", "name uid" and "10123", so cut -f3 yields the uid. chown then hands
            // the files directory to that uid so the FileWriter below can create the file.
            suShell.addCommand("USER_ID=$(pm list packages -U com.vallenix.cloudphoneplugin | cut -d':' -f3) && chown -R $USER_ID:$USER_ID "+activity.getFilesDir().getPath());
            suShell.addCommand("USER_ID=$(pm list packages -U com.vallenix.cloudphoneplugin | cut -d':' -f3) && chown -R $USER_ID:$USER_ID /sdcard/Android/data/com.vallenix.cloudphoneplugin/files");
            suShell.exec();
            suShell.close();

            PackageManager pm = activity.getApplicationContext().getPackageManager();
            // Flags 0 requests no extra package details, only the basic PackageInfo with its
            // applicationInfo.
            List<PackageInfo> appList = pm.getInstalledPackages(0);

            
            File file = new File(activity.getFilesDir(), "appInfo");
            // false truncates any file that survived the rm above. The writer is closed however
            // the loop ends.
            try (FileWriter fos = new FileWriter(file, false)) {
                for (PackageInfo packageInfo : appList) {
            
                    ApplicationInfo applicationInfo = packageInfo.applicationInfo; //获取到AppInfo
                
                    // Packages without an ApplicationInfo cannot supply an icon or label and are
                    // skipped.
                    if (applicationInfo == null) {
                        continue;
                    }

                    // Only apps that mPublicTool does not class as system apps reach the file.
                    if (mPublicTool.isSystemApp(applicationInfo)) {
                        continue;
                    }
            
                    Drawable icon = null;
                    // From API 22 the unbadged icon is used, so work-profile badges are not drawn
                    // into it.
                    if (Build.VERSION.SDK_INT >= 22) {
                        icon = applicationInfo.loadUnbadgedIcon(pm);
                    } else {
                        icon = applicationInfo.loadIcon(pm);
                    }
                    Bitmap bitmap = getBitmapFromDrawable(icon);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // JPEG carries no alpha channel, so transparency in the icon is not kept;
                    // quality 95 of 100.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, baos);
                    // NO_WRAP keeps the base64 on one line, so each app is exactly one
                    // newline-ended record. Pipes are stripped from the label so the record splits
                    // into three fields on '|'.
                    String base64Str = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
                    baos.close();

                    //文件
                    fos.write(applicationInfo.packageName + "|" +applicationInfo.loadLabel(pm).toString().replace("|", "") + "|" + base64Str +"\n");
                }
                // Flushes before try-with-resources closes the writer.
                fos.flush();
            }


        } catch (Exception e) {
            // Errors are logged under the tag "getAppInfo" and otherwise swallowed.
            Log.e("getAppInfo", e.toString());
        }
    }
    
    /**
     * Draws at the drawable's intrinsic size. Icons reporting no intrinsic size (-1) are drawn
     * 1 pixel square.
     */
    private static Bitmap getBitmapFromDrawable(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), 1), Math.max(drawable.getIntrinsicHeight(), 1),
                                            Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds match the bitmap exactly, so the drawable fills it without scaling gaps.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        
        // Channels and foreground start only exist from API 26. On older versions the service runs
        // without a notification.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = AndroidCompat.createNotificationChannel();
            
            channel.setDescription("Ace扩展后台服务");
            
            notificationManager.createNotificationChannel(channel);
            
            var notificationBuilder = AndroidCompat.createAppInfoNotification(this);
            var notification = notificationBuilder
            .setContentTitle("Ace扩展")
            .setContentText("Ace扩展正在检查更新")
            .setSmallIcon(R.drawable.plugin_foreground)
            .build();
            
            try {
                // Notification id 1. A failure to go foreground is ignored and the collection
                // still starts.
                startForeground(1,notification);
            } catch (Exception e) {
                
            }
        }
        
        // Hands the work to a separate thread, so it continues after the stopSelf call below.
        getAppInfo(this);
        
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                // Any failure from the refresh is ignored so the service still stops.
                SystemHelper.refresh(this);
            } catch (Exception e) {
                
            }
        }
        
        // Ends the service right after starting the work; nothing waits for the worker thread.
        stopSelf();
    }
    
    
}
