/*
 * Runs as a standalone process that listens on the Android local socket named by the first
 * argument, accepts one connection, and writes the incoming stream to disk. The stream carries a
 * 4-byte big-endian length, that many UTF-8 path bytes, then raw file bytes until the sender
 * closes.
 */
package com.vallenix.cloudphoneplugin.back;

import android.net.LocalServerSocket;
import android.net.LocalSocket;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import app.core.ShellUtils;

/**
 * 接收LocalSocket传输的文件并保存：先读取路径长度和路径，再读取文件内容
 */
public final class SaveFile {

    //运行参数：localSocketName
    public static void main(String... args) {
        try {
            String localSocketName = args[0];
            System.err.println("SaveFile,localSocketName：" + localSocketName + "\n");
            try (LocalServerSocket localServerSocket = new LocalServerSocket(localSocketName)) {
                LocalSocket localSocket = localServerSocket.accept();
                DataInputStream dataInputStream = new DataInputStream(localSocket.getInputStream());
                // readInt consumes four bytes, big-endian; a negative value makes the array
                // allocation throw, which the outer catch reports.
                int pathLength = dataInputStream.readInt();
                byte[] pathBytes = new byte[pathLength];
                // Blocks until every path byte arrives, throwing EOFException if the stream ends
                // first.
                dataInputStream.readFully(pathBytes, 0, pathLength);
                String filePath = new String(pathBytes, StandardCharsets.UTF_8);
                System.err.println("SaveFile,文件路径：" + filePath + "\n");
                File file = new File(filePath);
                ShellUtils.deleteFile(file);
                file.getParentFile().mkdirs();
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                byte[] bytes = new byte[1024 * 4];
                int len;
                // read returns -1 only after the peer closes its side, so the sender must close
                // for the copy to finish.
                while ((len = dataInputStream.read(bytes)) != -1) {
                    fileOutputStream.write(bytes, 0, len);
                }
                dataInputStream.close();
                fileOutputStream.flush();
                fileOutputStream.close();
            }
        } catch (Exception e) {
            System.err.println(e + "\n");
        }
        // Exits with status 0 even after a caught failure, so callers cannot tell success from
        // failure by exit code.
        System.exit(0);
    }
}
