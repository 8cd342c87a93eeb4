package com.vallenix.cloudphoneplugin.back;

import java.util.Scanner;

public final class ServerProcessRes {

    /**
     * Runs cmd in sh, without su since this process is already root. Returns its output, or null
     * when it cannot run or exits non-zero.
     */
    public static String execReadOutput(String cmd) {
        try {
            Process process = new ProcessBuilder("sh", "-c", cmd).start();
            Scanner scanner = new Scanner(process.getInputStream()).useDelimiter("\\A");
            String output = scanner.hasNext() ? scanner.next() : "";
            return process.waitFor() == 0 ? output : null;
        } catch (Exception e) {
            ServerProcess.log("execReadOutput," + cmd + "," + e);
            return null;
        }
    }
}
