package com.ibm.rcp.core.internal.launcher.logging;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

/**
 * The FileFinder class is used to compile a list of all the files under the
 * given path. If you don't need to recursively search for files, make sure to
 * set the recursive boolean to false.
 * 
 * 
 */
public final class FileFinder {

    private FileFinder()
    {
    }

    /**
     * Returns a list of all the files available at the given path. If
     * recursive, it will search all sub-directories as well. If you're looking
     * for a particular file, use one of the getFileNames() methods that take a
     * FilenameFilter parameter.
     * <p>
     * 
     * @param pathName
     *            path of directory to search
     * @param boolean
     *            recursive
     * @return String[]
     */
    public static String[] getFileNames(String pathName, boolean recursive)
    {
        // Without a filter, every file is returned. Directories themselves are never listed.
        ArrayList a = new ArrayList();
        a = FileFinder._getFileNames(new File(pathName), a, null, recursive);
        return (String[]) a.toArray(new String[a.size()]);
    }

    /**
     * Returns a String[] of all the files at the given path, that pass the
     * filter. If recursive, it will search all sub-directories as well. All
     * filenames are returned as the absolute path.
     * </p>
     * 
     * @param pathName
     *            path of directory to search
     * @param filter
     *            FilenameFilter
     * @param boolean
     *            recursive
     * @return String[]
     * 
     */
    public static String[] getFileNames(String pathName, FilenameFilter filter, boolean recursive)
    {
        ArrayList a = new ArrayList();
        a = FileFinder._getFileNames(new File(pathName), a, filter, recursive);
        return (String[]) a.toArray(new String[a.size()]);
    }

    /**
     * Depth-first walk that appends absolute file paths to a and returns that same list. The
     * filter applies only to files and receives the parent directory and the bare name. If path is
     * not a readable directory, list() returns null and nothing is added.
     */
    private static ArrayList _getFileNames(File path, ArrayList a, FilenameFilter filter,
            boolean recursive)
    {
        String files[] = path.list();
        if (files == null) {
            return a;
        }

        File curFile;
        int n = files.length;

        for (int i = 0; i < n; i++) {

            curFile = new File(path, files[i]);

            // A subdirectory is descended into only when recursive is set. Either way it is never
            // added itself.
            if (curFile.isDirectory()) {
                if (recursive) {
                    a = _getFileNames(curFile, a, filter, recursive);
                }
            } else {
                if (filter == null || filter.accept(path, files[i])) {
                    a.add(curFile.getAbsolutePath());
                }
            }
        }
        return a;
    }

}
