package com.sun.directory.wps.config;

import com.sun.directory.wps.error.WPSyncException;

import java.io.File;
import java.io.IOException;

/**
 * Reads and writes configuration objects as files under a root directory. A configuration
 * object is named by its path relative to the root, without the file suffix.
 */
public abstract class FileBasedAccessHandler {

    /**
     * The default root directory, relative to the working directory.
     */
    public static final String DEFAULT_RELATIVE_ROOT = "config";

    /**
     * @param root the root directory
     */
    protected FileBasedAccessHandler(String root) {
        // Nothing here checks that the directory exists.
        m_root = root;
    }

    /**
     * Moves the root down into a subdirectory. An empty name leaves the root as it is.
     *
     * @param directory the subdirectory, relative to the current root
     */
    public void addDirectoryToRoot(String directory) {
        // Null or empty leaves the root alone. Otherwise each call nests one level deeper:
        // starting from "config", calling twice with "a" gives config/a/a, with the platform
        // separator.
        if (directory != null && directory.length() > 0) {
            m_root = new File(m_root, directory).getPath();
        }
    }

    /**
     * @param suffix the suffix (without the dot) of the files read and written
     */
    public void setFileSuffix(String suffix) {
        m_suffix = suffix;
    }

    /**
     * @param relativeDir a directory relative to the root
     * @return the path of the directory
     */
    public String getFullConfigDirPath(String relativeDir) {
        return new File(m_root, relativeDir).getPath();
    }

    /**
     * @param configPath the path of a configuration object, relative to the root
     * @return the path of the file that holds it
     */
    public String getFullConfigFilePath(String configPath) {
        // The suffix is joined with a dot. For example, "syncscope/main" with suffix "xml" gives
        // <root>/syncscope/main.xml. With no suffix, the path is used as given.
        String fileName = m_suffix == null ? configPath : configPath + "." + m_suffix;
        return new File(m_root, fileName).getPath();
    }

    /**
     * @param configPath the path of a configuration object, relative to the root
     * @return whether the file that holds it exists
     */
    public boolean configObjectExists(String configPath) {
        // isFile is false for a missing file and also for a directory of that name.
        return new File(getFullConfigFilePath(configPath)).isFile();
    }

    /**
     * Reads a configuration object.
     *
     * @param configPath the path of the object, relative to the root
     * @return the object
     * @throws WPSyncException if the file is missing or cannot be read
     */
    public abstract Object readConfigObject(String configPath) throws WPSyncException;

    /**
     * Writes a configuration object, replacing the file if it exists.
     *
     * @param configObj the object
     * @param configPath the path of the object, relative to the root
     * @throws IOException if the file cannot be written
     */
    public abstract void writeConfigObject(Parameters configObj, String configPath)
        throws IOException;

    /** The root directory. */
    private String m_root;

    /** The suffix of the files, or null for none. */
    private String m_suffix = null;
}
