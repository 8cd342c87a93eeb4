package shell;

import java.io.IOException;
import java.io.OutputStream;

import app.core.ShellSession;

/**
 * A root shell: queued commands are fed to su at execute(). Their output is discarded.
 */
public class SuShell implements ShellSession {
    private final StringBuilder commands = new StringBuilder();
    private Process process;

    @Override
    public void addCommand(String command) {
        commands.append(command).append('\n');
    }

    /**
     * Starts su with the queued commands and returns without waiting.
     */
    @Override
    public void execute() {
        try {
            process = Runtime.getRuntime().exec("su");
            OutputStream stdin = process.getOutputStream();
            // Output goes to /dev/null, so nothing waits on a full pipe.
            stdin.write(("exec >/dev/null 2>&1\n" + commands + "exit\n").getBytes());
            stdin.close();
        } catch (IOException e) {
            process = null;
        }
        commands.setLength(0);
    }

    @Override
    public void waitFor() throws InterruptedException {
        if (process != null) {
            process.waitFor();
        }
    }

    /**
     * Runs the queued commands and waits; returns su's exit code, -1 when it could not start.
     */
    @Override
    public int exec() throws InterruptedException {
        execute();
        waitFor();
        return process == null ? -1 : process.exitValue();
    }

    @Override
    public void close() {
        if (process != null) {
            process.destroy();
        }
    }
}
