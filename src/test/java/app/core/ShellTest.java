/*
 * Runs the root shell helpers for real: the output that execReadOutput captures, and SuShell
 * running queued commands in order when exec is called.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import shell.SuShell;

public class ShellTest {

    @Test
    public void execReadOutputReturnsWhatTheRootShellPrinted() {
        // id -u printing 0 shows that the command ran as root.
        assertEquals("hello\n0\n", ShellUtils.execReadOutput("echo hello; id -u"));
    }

    @Test
    public void suShellRunsTheQueuedCommandsInOrderAtExec() throws Exception {
        File file = File.createTempFile("shell", ".txt");
        SuShell shell = (SuShell) ShellUtils.getSuShell();
        shell.addCommand("echo one > " + file);
        shell.addCommand("echo two >> " + file);
        assertEquals(0, shell.exec());
        // close destroys the su process once its exit code has been read.
        shell.close();
        assertEquals("one\ntwo\n", new String(Files.readAllBytes(file.toPath())));
    }
}
