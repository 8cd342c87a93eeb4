package app.core;

public interface ActionCallback {
    void run();
}
