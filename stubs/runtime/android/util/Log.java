// Stand-in for the phone runtime's android.util.Log inside app_process (stubs/bin/app_process puts it ahead
// of the framework jar, whose Log is native): the root process's log lines go to its stderr, its log file.
package android.util;

public final class Log {
    public static int i(String tag, String msg) {
        System.err.println("I/" + tag + ": " + msg);
        return 0;
    }
}
