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
import java.nio.file.StandardCopyOption;

public class LocalServerSocket implements Closeable {
    private final ServerSocketChannel channel = ServerSocketChannel.open(StandardProtocolFamily.UNIX);

    public LocalServerSocket(String name) throws IOException {
        Path path = Path.of(System.getenv("PHONE_HOME"), "sockets", name);
        Files.createDirectories(path.getParent());
        // bound and listening under a temporary name first, so the socket file appears only once it takes connections
        Path bound = path.resolveSibling(name + ".binding");
        Files.deleteIfExists(bound);
        channel.bind(UnixDomainSocketAddress.of(bound));
        Files.move(bound, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    public LocalSocket accept() throws IOException {
        return new LocalSocket(channel.accept());
    }

    @Override
    public void close() throws IOException {
        channel.close();
    }
}
