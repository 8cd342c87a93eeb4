/*
 * Queue task that abandons one stream: it sends a reset with code 9 for streamId through the
 * connection's writer, then drops streamId from the connection's pushRequests while holding the
 * connection's monitor. Kind 0, set by the overload with the extra boolean, runs these steps
 * through cancelStream; every other kind runs the same steps inline. An IOException from the
 * writer is swallowed and also skips the pushRequests removal, and the task returns -1 in every
 * case.
 */
package app.request;

import concurrent.QueueTask;

import java.io.IOException;
import java.util.List;

public final class RemoveEntryJob extends QueueTask {
    public final int kind;
    public final StreamConnection connection;
    public final int streamId;

    public RemoveEntryJob(String str, StreamConnection connection, int streamId, List list) {
        super(str, true);
        this.kind = 1;
        this.connection = connection;
        this.streamId = streamId;
    }

    public RemoveEntryJob(String str, StreamConnection connection, int streamId, List list, boolean z) {
        super(str, true);
        this.kind = 0;
        this.connection = connection;
        this.streamId = streamId;
    }

    private final long cancelStream() {
        try {
            // keeps the IOException handler valid for the writer call
            if (false) {
                throw (IOException) null;
            }
            // The reset goes out before the map entry is removed, so a writer failure leaves the
            // id in pushRequests.
            this.connection.writer.resetStream(this.streamId, 9);
            synchronized (this.connection) {
                this.connection.pushRequests.remove(this.streamId);
            }
        } catch (IOException unused) {
        }
        return -1L;
    }

    @Override
    public final long runOnce() {
        switch (this.kind) {
            case 0:
                return cancelStream();
            default: {
                try {
                    // keeps the IOException handler valid for the writer call
                    if (false) {
                        throw (IOException) null;
                    }
                    this.connection.writer.resetStream(this.streamId, 9);
                    synchronized (this.connection) {
                        this.connection.pushRequests.remove(this.streamId);
                    }
                } catch (IOException unused) {
                }
                return -1L;
            }
        }
    }
}
