package cn.alletia.nga.shell.util;

/**
 * A '/'-separated path value.
 */
public class SourcePath {
    private final String path;

    public SourcePath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public SourcePath getParent() {
        int i = path.lastIndexOf('/');
        // Top-level and separator-less paths both give root: "/a" and "a" both give "/".
        return new SourcePath(i <= 0 ? "/" : path.substring(0, i));
    }

    public String getName() {
        // Text after the last '/', so "dir/" gives "".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public SourcePath resolve(String child) {
        return new SourcePath(path.endsWith("/") ? path + child : path + "/" + child);
    }

    @Override
    public String toString() {
        return path;
    }
}
