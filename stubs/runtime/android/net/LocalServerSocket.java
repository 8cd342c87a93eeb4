// Stand-in for the phone runtime's android.net.LocalServerSocket inside app_process (the framework jar's is
// native): the socket NAME is a Unix-domain socket file, $PHONE_HOME/sockets/NAME.
package android.net;

import java.io.Closeable;
import java.io.IOException;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.nio.file.Files;
import java.nio.file.Path;

public class LocalServerSocket implements Closeable {
    private final ServerSocketChannel channel = ServerSocketChannel.open(StandardProtocolFamily.UNIX);

    public LocalServerSocket(String name) throws IOException {
        Path path = Path.of(System.getenv("PHONE_HOME"), "sockets", name);
        Files.createDirectories(path.getParent());
        Files.deleteIfExists(path);
        channel.bind(UnixDomainSocketAddress.of(path));
    }

    public LocalSocket accept() throws IOException {
        return new LocalSocket(channel.accept());
    }

    @Override
    public void close() throws IOException {
        channel.close();
    }
}
