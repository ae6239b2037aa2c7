/*
 * Test helper that maps device paths onto a scratch directory named by the DEVICE_TREE environment
 * variable, so a test writes /proc/... as ROOT/proc/... and reads it back. reset must run before
 * each test. It closes the shared sessions, wipes the tree, points PathConstants at the app's
 * files dir, and installs busybox there through SystemTweaker.
 */
package app.core;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.helper.DialogUtils;

/**
 * The phone stand-in's scratch tree ($DEVICE_TREE, the `/` of stubs/device/su and sh) and the
 * app's own files as the splash prepares them (paths, log dir, busybox).
 */
public class DeviceTree {

    /**
     * Throws when the class loads if DEVICE_TREE is unset, because File rejects a null path.
     */
    public static final File ROOT = new File(System.getenv("DEVICE_TREE"));

    /** Empties the tree and prepares the app's paths, log dir and busybox in its files dir. */
    public static void reset(Context context) throws IOException {
        // The shared sessions lose /system/bin/sh (the stand-in's glue in the tree) when it is
        // emptied: the next command starts them anew.
        DialogUtils.closeSharedSession(true);
        DialogUtils.closeSharedSession(false);
        ROOT.mkdirs();
        // Deletes the children but keeps ROOT itself.
        for (File child : ROOT.listFiles()) delete(child);
        PathConstants.initPaths(context.getFilesDir());
        // The stand-in's root runs as an unprivileged user: let it reach the app's files dir.
        for (File dir = context.getFilesDir(); dir.getParentFile() != null; dir = dir.getParentFile())
            dir.setExecutable(true, false);
        SystemTweaker tweaker = new SystemTweaker();
        // bin and log must exist before busybox is installed into bin.
        tweaker.prepareDirectory(new File(PathConstants.binaryDir));
        tweaker.prepareDirectory(new File(PathConstants.logDir));
        try (InputStream busybox = context.getAssets().open("busybox/x86/busybox")) {
            tweaker.installBinary(busybox, new File(PathConstants.busyboxPath));
        }
    }

    public static File file(String devicePath) {
        return new File(ROOT, devicePath);
    }

    public static void write(String devicePath, String text) throws IOException {
        File file = file(devicePath);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    public static String read(String devicePath) throws IOException {
        // Trimmed, so a value the shell wrote with a trailing newline compares equal to its text.
        return new String(Files.readAllBytes(file(devicePath).toPath()), StandardCharsets.UTF_8).trim();
    }

    /** The app's main log, or "" before anything was logged. */
    public static String mainLog() throws IOException {
        File log = new File(PathConstants.mainLogFile);
        return log.exists() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "";
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        // Depth first: the children are removed before their directory, since a non-empty
        // directory cannot be deleted.
        if (children != null) for (File child : children) delete(child);
        file.delete();
    }
}
