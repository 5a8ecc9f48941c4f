/*
 * Stand-in for the QQ SDK's internal LogConfig: where and how LogWriter writes.
 */
package com.tencent.open.log;

import java.io.File;

public class LogConfig {

    private final File rootFolder;
    private final String name;
    private final int threadPriority;
    private final int bufferSize;

    public LogConfig(File rootFolder, int maxSize, String name, int maxBackups, String charset,
                     long flushInterval, int threadPriority, int bufferSize, long maxAge) {
        this.rootFolder = rootFolder;
        this.name = name;
        this.threadPriority = threadPriority;
        this.bufferSize = bufferSize;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public String getThreadName() {
        return name;
    }

    public int getThreadPriority() {
        return threadPriority;
    }

    /** The log file in the root folder, which is made when missing; null when it can't be. */
    public File getCurrentFile() {
        if (!rootFolder.isDirectory() && !rootFolder.mkdirs()) {
            return null;
        }
        return new File(rootFolder, name + ".log");
    }
}
