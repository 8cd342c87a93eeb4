package app.core;

public interface StringCallback {
    void onResult(String text);
}
