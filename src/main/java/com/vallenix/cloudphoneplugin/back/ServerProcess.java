package com.vallenix.cloudphoneplugin.back;

public final class ServerProcess {

    /**
     * The root process has no Android log; Starter sends its output to files/server.log.
     */
    public static void log(String msg) {
        System.err.println(msg);
    }
}
