package com.ibm.rcp.core.internal.launcher.logging;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;

/**
 * The LogFile is a simple object representation of a log file. It can roll,
 * prune, and find older log files.
 * 
 * 
 */
public class LogFile {

    /**
     * Measured in kilobytes. roll() compares the file length against this value times 1024, so the
     * default rolls at 1024 bytes.
     */
    private static final int DEFAULT_MAX_SIZE = 1024 * 1;

    //
    // rotation characteristics
    //
    private static final int DEFAULT_LOG_COUNT = 3;

    /**
     * Relative to the working directory. Used when no usable path is given.
     */
    private static final File DEFAULT_LOG_FILE = new File("./log.log");

    private static final String F_SEP = System.getProperty("file.separator");

    /**
     * Matches rolled copies named "<root>_..." that end with the extension. With root "platform"
     * and end ".log" it accepts "platform_123.log". The primary "platform.log" has no underscore,
     * so it is never matched.
     */
    private class LogsFilter implements FilenameFilter {

        private String _logRoot = "";

        private String _logEnd = "";

        public LogsFilter()
        {
        }

        /**
         * Sets the log file name pattern to filter by.
         * 
         * @param logRoot
         *            Root of the log name, ie: 'platform'
         * @param logEnd
         *            Ending characters of extension, ie: '.log'
         */
        public void setLogPattern(String logRoot, String logEnd)
        {
            _logRoot = logRoot;
            _logEnd = logEnd;
        }

        public boolean accept(File f, String name)
        {
            if (name.startsWith(_logRoot + "_") && name.endsWith(_logEnd)) {
                return true;
            }

            return false;
        }
    }

    private File _path = DEFAULT_LOG_FILE;

    private int _maxLogSize = DEFAULT_MAX_SIZE;

    private int _maxLogCount = DEFAULT_LOG_COUNT;

    /**
     * Constructs a simple log file handler.
     * 
     * @param path
     *            Absolute path to the primary log file.
     */
    public LogFile(String path) {
        // A null or empty path keeps the default file.
        if (path != null && path.length() > 0) {
            _path = new File(path);
        }
    }

    /**
     * Constructs a simple log file handler.
     * 
     * @param file
     *            File object of the primary log file.
     */
    public LogFile(File file) {
        if (file != null) {
            _path = file;
        }
    }

    /**
     * Returns the path to the primary log file.
     * 
     * @return The log file.
     */
    public File getPath() {
        return _path;
    }

    /**
     * 
     * This method will perform both roll and prune functions. It will first
     * check to see if roll is needed, and if so, roll any existing primary log
     * file to a secondary log file, then once that is done, it will delete the
     * oldest old log if more than the configured amount exist.
     */
    public void manageLog() {
        // Rolls first, so a copy created now is already counted when pruning.
        roll();
        prune();
    }

    public int getMaxLogSize() {
        return _maxLogSize;
    }

    /**
     * Sets the max log file size to roll over at. This must be defined in Kb
     * and is used when 'manageLog()' is called. If rotation is required, the
     * maximum file size determines the upper bounds of the rotated file
     * 
     * @param size
     *            max log file size in Kilobytes.
     */
    public void setMaxLogSize(int size) {
        _maxLogSize = size;
    }

    /**
     * Returns the maximum amount of log files that should exist.
     * 
     * @return int The number of older logs kept.
     */
    public int getLogCount() {
        return _maxLogCount;
    }

    /**
     * Sets the max amount of log files that you want to keep.
     * 
     * @param count
     *            The max number of log files to keep.
     */
    public void setLogCount(int count) {
        // Counts of zero or less are ignored and keep the previous value.
        if (count > 0) {
            _maxLogCount = count;
        }

    }

    /**
     * 
     * Rolls the current logs into the secondary format. this method first checks
     * if the current log file has reached the max size permitted
     */
    private void roll() {

        //
        // check if primary exists, is at least max size, and isn't a
        // read-only file; if so, roll the log file...
        if (_path.exists() && _path.length() >= _maxLogSize * 1024 && _path.canWrite()) {
            // Reached only when the primary exists, is at least _maxLogSize KB, and is writable.
            String logPath = _path.getAbsolutePath();

            String logDir;

            int sep = logPath.lastIndexOf(F_SEP);

            //
            // checks for absolute path, if there is none the directory is found
            // by looking to see if anything precedes the separator, otherwise
            // the log is in the current directory
            if (sep > -1) {
                logDir = logPath.substring(0, sep);
            } else {
                logDir = logPath.substring(0, logPath.length());
            }

            String logName = _path.getName();
            // The millisecond timestamp keeps rolled names distinct. It also makes them sort by
            // age while the digit count stays the same.
            String timeStamp = new Long(System.currentTimeMillis()).toString();

            int nonExtra = 0;

            //
            // determines if there is an extra/additional extension
            //
            if (logName.lastIndexOf(".") > 0) {
                // The name is split at its last dot unless that dot is the first character. A name
                // like ".log" is therefore treated as having no extension.
                nonExtra = logName.lastIndexOf(".");
            }

            String extra = null;
            String ext = null;

            //
            // if the extra/additional extension is not the lead characters,
            // then the extra extension is parsed out
            //
            if (nonExtra > 0 && nonExtra < logName.length() - 1) {
                extra = logName.substring(nonExtra + 1);
            } else {
                extra = "";
            }

            //
            // sets up log name parts
            //
            if (nonExtra == 0) {
                nonExtra = logName.length();
                ext = "";
            } else {
                ext = ".";
            }

            //
            // constructs the old log name
            //
            String oldLog = logName.substring(0, nonExtra) + "_" + timeStamp + ext + extra;

            //
            // attempts to rename the log file
            File logPost = new File(_path.getParent() + F_SEP + oldLog);

            // Uses renameTo first and falls back to copying the file and then deleting the
            // original.
            boolean renamed = rename(_path, logPost);

            if (!renamed) {

                System.out.println("Unable to rename log file " + _path.getAbsolutePath());

            }
        } else {
            if (!_path.canWrite()) {

                System.out.println("Unable to rename log file " + _path.getAbsolutePath());
            }
        }
    }

    /**
     * Deletes the oldest old log file when more old log files than the
     * configured count exist.
     */
    private void prune() {
        LogFile.LogsFilter filter = new LogsFilter();
        // Splits the name the same way roll() does. "platform.log" gives type "platform" and
        // extension ".log", so the filter matches this file's rolled copies.
        String path = _path.getName();

        String logType = "";
        String logExt = "";

        //
        // figures out the extension, and log type (ie: 'platform').
        //

        int nonExtra = 0;

        //
        // if there is an extra extension, it's parsed out.
        //
        if (path.lastIndexOf(".") > 0) {
            nonExtra = path.lastIndexOf(".");
        } else {
            nonExtra = path.length();
        }

        //
        // gets the extension
        //
        logExt = path.substring(nonExtra);

        //
        // parses the log type out
        //
        logType = path.substring(0, nonExtra);

        //
        // sets the filter pattern
        //
        filter.setLogPattern(logType, logExt);

        //
        // finds all the files in the current _path dir that pass the filter
        //
        String logs[] = FileFinder.getFileNames(_path.getParent(), filter, false);
        // At most one copy is deleted per call. If the count exceeds _maxLogCount by more than
        // one, the extra copies are removed on later calls.
        int total = logs.length;

        int lowest;

        //
        // if there are too many old logs, deletes the one whose name sorts
        // lowest (the oldest timestamp)
        //
        if (total > _maxLogCount) {
            // Compares full paths as strings. They share directory and prefix, so the smallest one
            // holds the oldest timestamp while the timestamps have equal length.
            lowest = 0;
            for (int i = 1; i < total; i++) {
                lowest = (logs[i].compareTo(logs[lowest]) < 0) ? i : lowest;
            }
            File f = new File(logs[lowest]);
            System.out.println(f.exists());
            if (!f.delete()) {
                System.out.println("Failed to prune log files");
            }
        }
    }

    /**
     * Renames a file, copying its contents and deleting the original when
     * renameTo fails.
     * 
     * @param oldFile
     * @param newFile
     */
    private boolean rename(File oldFile, File newFile) {

        int length = 0;
        int count = 0;
        // The fallback copies characters through FileReader and FileWriter in the default charset.
        // Its result is whether the original could then be deleted.
        boolean result = oldFile.renameTo(newFile);

        if (result) {
            return result;
        }

        FileReader in = null;
        FileWriter out = null;
        try {
            in = new FileReader(oldFile);
            out = new FileWriter(newFile);

            // buffer of length 16384
            char aByte[] = new char[16384];

            while ((length = in.read(aByte)) > -1) {
                out.write(aByte, 0, length);
            }

            in.close();
            out.close();
            return oldFile.delete();

        } catch (FileNotFoundException e) {

            e.printStackTrace();
            return false;

        } catch (IOException e) {

            e.printStackTrace();
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
            }
        }
    }
}
