/*
 * Holds every file path the tweaks touch as string constants, grouped by area: kernel and proc
 * info, CPU frequency and scheduler tuning, fsync switches, block devices and zram, the low-memory
 * killer and OOM settings, and the random pool. The device paths are fixed when the class loads.
 * The app's own paths stay null until initPaths is given the files dir, so initPaths must run
 * before any of them is read. Paths that contain %d are format templates, and a core number has to
 * be filled in before they are used.
 */
package app.core;

import android.os.Environment;

import java.io.File;
import java.io.InputStream;

/**
 * Device paths the tweaks read and write, and the app's own directories. The app paths are set by
 * initPaths from the files dir; a path with %d takes the core number.
 */
public class PathConstants {

    /**
     * Null until initPaths runs; each app path in this group is derived from the files dir in that
     * call.
     */
    public static String binaryDir;
    public static String busyboxPath;
    public static String logDir;
    public static String mainLogFile;
    public static String trimLogFile;
    public static String actScriptsXml;
    /**
     * Busybox binary streams for each CPU architecture; initPaths does not set them.
     */
    public static InputStream armBusyboxStream;
    public static InputStream x86BusyboxStream;

    /**
     * Read once when the class loads, so the external storage root is fixed for the life of the
     * process; backupDir and logsDir are built on it.
     */
    public static final String externalStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String backupDir = externalStorageDir + "/LSpeed/backups";
    public static final String logsDir = externalStorageDir + "/LSpeed_log";

    public static final String procDir = "/proc";
    public static final String versionPath = "/proc/version";
    public static final String cpuinfoPath = "/proc/cpuinfo";
    public static final String meminfoPath = "/proc/meminfo";
    public static final String lastKmsgPath = "/proc/last_kmsg";
    public static final String kmsgPath = "/sys/fs/pstore/console-ramoops";

    public static final String cpuSystemDir = "/sys/devices/system/cpu";
    public static final String cpuFreqDir = cpuSystemDir + "/cpufreq";
    /**
     * A format template: filling %d with core 2 gives /sys/devices/system/cpu/cpu2/cpufreq, and
     * the two paths built on it carry the same placeholder.
     */
    public static final String coreCpufreqDir = cpuSystemDir + "/cpu%d/cpufreq";
    public static final String scalingGovernorPath = coreCpufreqDir + "/scaling_governor";
    public static final String scalingAvailableFrequenciesPath = coreCpufreqDir + "/scaling_available_frequencies";
    public static final String schedMcPowerSavingsPath = cpuSystemDir + "/sched_mc_power_savings";
    public static final String stuneBoostPath = "/dev/stune/schedtune.boost";
    public static final String stuneForegroundBoostPath = "/dev/stune/foreground/schedtune.boost";

    public static final String fsyncEnabledPath = "/sys/class/misc/fsynccontrol/fsync_enabled";
    public static final String fsyncModulePath = "/sys/module/sync/parameters/fsync_enabled";
    public static final String dynFsyncActivePath = "/sys/kernel/dyn_fsync/Dyn_fsync_active";

    public static final String blockSysDir = "/sys/block";
    public static final String zramDir = blockSysDir + "/zram0";
    public static final String zramResetPath = zramDir + "/reset";
    public static final String zramDiskSizePath = zramDir + "/disksize";
    /**
     * The block device node, as opposed to zramDir, which is the sysfs control directory that
     * holds reset and disksize.
     */
    public static final String zramDevice = "/dev/block/zram0";
    public static final String sdaDir = blockSysDir + "/sda";
    public static final String mmcblk0Dir = blockSysDir + "/mmcblk0";
    public static final String mmcblk1Dir = blockSysDir + "/mmcblk1";
    public static final String mmcblk0ReadAhead = mmcblk0Dir + "/queue/read_ahead_kb";
    public static final String mmcblk1ReadAhead = mmcblk1Dir + "/queue/read_ahead_kb";
    public static final String mmcblk0Device = "/dev/block/mmcblk0";
    public static final String mmcblk1Device = "/dev/block/mmcblk1";

    public static final String lmkMinfreePath = "/sys/module/lowmemorykiller/parameters/minfree";
    public static final String lmkFastRunPath = "/sys/module/lowmemorykiller/parameters/lmk_fast_run";
    public static final String oomKillAllocatingTaskPath = "/proc/sys/vm/oom_kill_allocating_task";
    public static final String panicOnOomPath = "/proc/sys/vm/panic_on_oom";
    public static final String panicOnOopsPath = "/proc/sys/kernel/panic_on_oops";
    public static final String minFreeKbytesPath = "/proc/sys/vm/min_free_kbytes";

    public static final String entropyAvailPath = "/proc/sys/kernel/random/entropy_avail";
    public static final String randomReadWakeupPath = "/proc/sys/kernel/random/read_wakeup_threshold";
    public static final String randomWriteWakeupPath = "/proc/sys/kernel/random/write_wakeup_threshold";

    /**
     * Example: with files dir F, binaryDir becomes F/bin, busyboxPath F/bin/busybox, and logDir
     * F/log, with main.log and fstrim.log inside it.
     */
    public static void initPaths(File filesDir) {
        binaryDir = filesDir + "/bin";
        busyboxPath = binaryDir + "/busybox";
        logDir = filesDir + "/log";
        mainLogFile = logDir + "/main.log";
        trimLogFile = logDir + "/fstrim.log";
        // Uses the parent of the files dir, so the path lands beside it in the shared_prefs folder
        // where Android keeps the act_scripts preferences file.
        actScriptsXml = filesDir.getParent() + "/shared_prefs/act_scripts.xml";
    }
}
