/*
 * Stand-in for the C6 common library: deletes the temporary content files handed out to clients. init() gives the
 * application its temp folder (<java.io.tmpdir>/<name>, emptied of previous runs' files) and starts a daemon that
 * deletes the tracked files once they are older than the retention time; remaining files are deleted at JVM exit.
 */
package com.emc.common.dctm.contents;

import com.emc.common.java.utils.FileUtil;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class D2FileCleaningTracker {

    private static final Logger LOG = LoggerFactory.getLogger(D2FileCleaningTracker.class);
    public static final long RETENTION_MILLIS = 60L * 60L * 1000L;
    private static final long PERIOD_MILLIS = 5L * 60L * 1000L;

    private static final Map<File, Long> FILES = new ConcurrentHashMap<File, Long>();
    private static File s_directory;
    private static Timer s_timer;

    private D2FileCleaningTracker() {
    }

    /** Prepares the application's temp folder and starts the cleaning daemon (once). */
    public static synchronized void init(String name) {
        String folder = name == null || name.trim().length() == 0 ? "d2fs" : name.trim().replaceAll("[^A-Za-z0-9._-]", "_");
        File directory = new File(FileUtil.getTempDirectory(), folder);
        if (directory.isDirectory()) {
            File[] leftovers = directory.listFiles();
            for (int i = 0; leftovers != null && i < leftovers.length; i++) {
                FileUtil.deleteQuietly(leftovers[i]);
            }
        } else {
            directory.mkdirs();
        }
        s_directory = directory;
        if (s_timer == null) {
            s_timer = new Timer("D2FileCleaningTracker", true);
            s_timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    clean(System.currentTimeMillis() - RETENTION_MILLIS);
                }
            }, PERIOD_MILLIS, PERIOD_MILLIS);
        }
        LOG.info("Temporary files folder: {}", directory);
    }

    /** The temp folder given by init() (null before). */
    public static synchronized File getDirectory() {
        return s_directory;
    }

    /** Tracks a temp file: it is deleted after the retention time (or at JVM exit). */
    public static void add(File file) {
        if (file != null) {
            FILES.put(file, System.currentTimeMillis());
            file.deleteOnExit();
        }
    }

    /** Deletes the tracked files added before the given time; returns how many were deleted. */
    public static int clean(long addedBefore) {
        int count = 0;
        for (Iterator<Map.Entry<File, Long>> it = FILES.entrySet().iterator(); it.hasNext();) {
            Map.Entry<File, Long> e = it.next();
            if (e.getValue() < addedBefore) {
                if (FileUtil.deleteQuietly(e.getKey())) {
                    count++;
                }
                it.remove();
            }
        }
        return count;
    }
}
