package app.core;

import app.runtime.ConfigDispatcher;

/**
 * Hands a text reply (null on failure) to its dispatcher.
 */
public class ResponseReader implements StringCallback {
    private final ConfigDispatcher dispatcher;

    public ResponseReader(ConfigDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void onResult(String text) {
        dispatcher.onResult(text);
    }
}
