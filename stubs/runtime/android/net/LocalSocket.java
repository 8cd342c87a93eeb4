// Stand-in for the phone runtime's android.net.LocalSocket inside app_process: one accepted connection of
// the LocalServerSocket stand-in.
package android.net;

import java.io.InputStream;
import java.nio.channels.Channels;
import java.nio.channels.SocketChannel;

public class LocalSocket {
    private final SocketChannel channel;

    LocalSocket(SocketChannel channel) {
        this.channel = channel;
    }

    public InputStream getInputStream() {
        return Channels.newInputStream(channel);
    }
}
