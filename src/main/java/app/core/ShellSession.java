/*
 * Wraps one shell process and turns it into a blocking request-and-response channel. Each run
 * writes the command followed by an echo of a random marker, then reads stdout lines until that
 * marker appears. Stderr is drained on a daemon thread so the shell never blocks on a full error
 * pipe. run and close are synchronized, so concurrent callers are serialized, and any I/O failure
 * or end of stream closes the session for good.
 */
package app.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.UUID;

/**
 * One long-lived shell process, `su` for a root session or `sh` otherwise, started by name from
 * PATH. Commands are written to it one at a time and their standard output is read back up to an
 * end marker. A session that can't start, or a root session that isn't uid 0, is closed from the
 * start, and then every command returns "".
 */
public class ShellSession {

    /**
     * Starts true, so a session whose process fails to start reports itself closed without further
     * work.
     */
    public boolean closed = true;
    private Process process;
    private Writer input;
    private BufferedReader output;
    /**
     * Random for each session so that ordinary command output is unlikely to match the end marker.
     */
    private final String marker = "--end-" + UUID.randomUUID() + "--";

    public ShellSession(boolean root) {
        try {
            process = new ProcessBuilder(root ? "su" : "sh").start();
            input = new OutputStreamWriter(process.getOutputStream());
            output = new BufferedReader(new InputStreamReader(process.getInputStream()));
            drain(process.getErrorStream());
            closed = false;
            // The id check goes through run itself, which is why closed has to be cleared first.
            if (root && !run("id").contains("uid=0")) close();
        } catch (IOException e) {
            close();
        }
    }

    /**
     * Runs a command or a whole multi-line script and returns what it printed, without trailing
     * newlines; "" once the session is closed.
     */
    public synchronized String run(String command) {
        if (closed) return "";
        try {
            // The bare echo forces a newline, so the marker starts its own line even when the
            // command's last output lacks one; the extra blank line this adds is trimmed below.
            input.write(command + "\necho\necho " + marker + "\n");
            input.flush();
            StringBuilder result = new StringBuilder();
            String line;
            while ((line = output.readLine()) != null && !line.equals(marker))
                result.append(line).append('\n');
            // A stream that ends before the marker means the shell exited, so the session is
            // closed and the partial output is dropped.
            if (line == null) {
                close();
                return "";
            }
            // Trailing newlines are stripped, including the one the bare echo adds; for example,
            // the output a followed by a blank line gives "a".
            int end = result.length();
            while (end > 0 && result.charAt(end - 1) == '\n') end--;
            return result.substring(0, end);
        } catch (IOException e) {
            close();
            return "";
        }
    }

    /**
     * Runs a command whose output nobody reads.
     */
    public void addCommand(String command) {
        run(command);
    }

    public synchronized void close() {
        closed = true;
        if (process == null) return;
        try {
            input.write("exit\n");
            input.flush();
        } catch (IOException ignored) {
        }
        process.destroy();
        process = null;
    }

    private static void drain(final InputStream stream) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[1024];
                try {
                    while (stream.read(buffer) != -1) ;
                } catch (IOException ignored) {
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }
}
