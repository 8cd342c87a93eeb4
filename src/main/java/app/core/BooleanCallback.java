package app.core;

public interface BooleanCallback {
    void run(Boolean result);
}
