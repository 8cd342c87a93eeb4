package app.core;

public interface ShellSession {
    void addCommand(String command);

    void execute();

    void waitFor() throws InterruptedException;

    int exec() throws InterruptedException;

    void close();
}
