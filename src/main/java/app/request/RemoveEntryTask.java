/*
 * Queue task that discards byteCount bytes from the buffer, then resets streamId with code 9 and
 * removes it from the connection's pushRequests under the connection's monitor, returning -1.
 */
package app.request;

import buffer.DataBuffer;
import concurrent.QueueTask;

import java.io.IOException;

public final class RemoveEntryTask extends QueueTask {
    public final StreamConnection connection;
    public final int streamId;
    public final DataBuffer buffer;
    public final int byteCount;

    public RemoveEntryTask(String str, StreamConnection connection, int streamId, DataBuffer buffer, int byteCount, boolean z) {
        super(str, true);
        this.connection = connection;
        this.streamId = streamId;
        this.buffer = buffer;
        this.byteCount = byteCount;
    }

    @Override
    public final long runOnce() {
        try {
            // An IOException from skip or from the reset silently aborts the steps after it.
            this.buffer.skip(this.byteCount);
            this.connection.writer.resetStream(this.streamId, 9);
            synchronized (this.connection) {
                this.connection.pushRequests.remove(this.streamId);
            }
        } catch (IOException unused) {
        }
        return -1L;
    }
}
