package cn.alletia.nga.shell.util;

import cn.alletia.nga.shell.natives.SoftLinkHelper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FileUtils {

    public static long getFileSize(File f) {
        // 0 for folders and missing paths as well as for empty files.
        return f.isFile() ? f.length() : 0;
    }

    public static long lastModified(String p) {
        return new File(p).lastModified();
    }

    public static boolean makeDirs(String p) {
        File f = new File(p);
        // True when the folder already exists; false when p is an existing file.
        return f.isDirectory() || f.mkdirs();
    }

    public static boolean deleteFile(String p) {
        // Fails on a non-empty folder.
        return new File(p).delete();
    }

    /** Removes the link itself (dangling ones too), never its target. */
    public static boolean removeLink(String p) {
        try {
            return Files.deleteIfExists(Paths.get(p));
        } catch (Exception e) {
            return false;
        }
    }

    /** False when the link path is taken. */
    public static boolean createLink(String target, String link) {
        try {
            // Files.createSymbolicLink takes the link first and the target second, the reverse of
            // this method's parameters.
            Files.createSymbolicLink(Paths.get(link), Paths.get(target));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The link's target, or p itself when p is no link. */
    public static String readLink(String p) {
        String l = SoftLinkHelper.getInstance().readLink(p);
        // Falling back to p lets callers always use the result as a real path.
        return l.length() == 0 ? p : l;
    }

    public static boolean ensureParentDir(SourcePath p) {
        File parent = new File(p.getPath()).getParentFile();
        // A null parent means a bare name, which needs no folder.
        return parent == null || parent.isDirectory() || parent.mkdirs();
    }

    /** Deletes the folder's contents and keeps the folder (a link at p is followed). */
    public static boolean deleteDir(String p) {
        File dir = new File(p);
        if (!dir.exists()) {
            return true;
        }
        File[] children = dir.listFiles();
        // An unreadable folder counts as a failure.
        boolean ok = children != null;
        if (children != null) {
            for (File child : children) {
                ok &= deleteTree(child);
            }
        }
        return ok;
    }

    /** Deletes f and, unless it is a link, everything under it. */
    public static boolean deleteTree(File f) {
        if (!Files.isSymbolicLink(f.toPath())) {
            File[] children = f.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Child results are ignored; a folder with leftovers can't be deleted, so the
                    // final check covers them.
                    deleteTree(child);
                }
            }
        }
        try {
            Files.deleteIfExists(f.toPath());
        } catch (Exception ignored) {
        }
        // NOFOLLOW_LINKS so that a removed link with a live target counts as deleted.
        return !Files.exists(f.toPath(), java.nio.file.LinkOption.NOFOLLOW_LINKS);
    }
}
