package cn.alletia.nga.shell.framework.verify;

import android.content.Context;

import cn.alletia.nga.shell.framework.SignatureVerifier;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Checks a plugin folder: its saved digest must match its files, and every apk in it must pass
 * the signature check.
 */
public class PluginVerifier {
    private static final String DIGEST_FILE = ".digest";
    /**
     * Static, so every instance shares the last non-null context given to any verify call.
     */
    private static Context sContext;
    private final String dirPath;

    public PluginVerifier(String dirPath) {
        this.dirPath = dirPath;
    }

    /**
     * False when the digest file is missing, unreadable or empty, when it differs from the
     * recomputed digest, or when any apk directly in the folder fails its signature check. Apks in
     * subfolders are covered by the digest only.
     */
    public boolean verify(Context ctx) {
        if (ctx != null) {
            sContext = ctx.getApplicationContext();
        }
        String saved;
        try {
            saved = new String(Files.readAllBytes(new File(dirPath, DIGEST_FILE).toPath()), "UTF-8").trim();
        } catch (Exception e) {
            return false;
        }
        // An empty saved value is rejected so it can never match the "" that computeDigest returns
        // on failure.
        if (saved.length() == 0 || !saved.equals(computeDigest())) {
            return false;
        }
        File[] files = new File(dirPath).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && f.getName().endsWith(".apk") && !new SignatureVerifier(f.getAbsolutePath()).verify(ctx)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** MD5 hex over the files under the folder (sorted relative paths, then contents), leaving out the digest file. */
    public String computeDigest() {
        try {
            File root = new File(dirPath).getCanonicalFile();
            List<String> paths = new ArrayList<String>();
            collect(root, "", paths);
            // Sorting makes the digest independent of the order listFiles returns.
            Collections.sort(paths);
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            for (String rel : paths) {
                // The path goes in before the bytes, so renaming or moving a file changes the
                // digest even when its contents stay the same.
                md.update(rel.getBytes("UTF-8"));
                InputStream in = new FileInputStream(new File(root, rel));
                try {
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        md.update(buf, 0, n);
                    }
                } finally {
                    in.close();
                }
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // "" on any failure, which verify treats as a mismatch.
            return "";
        }
    }

    /**
     * Links are skipped at every level, so linked files and folders never affect the digest. Only
     * the top-level .digest is left out; one in a subfolder is hashed. An unreadable folder throws
     * so the whole digest fails instead of covering fewer files.
     */
    private static void collect(File dir, String prefix, List<String> out) throws java.io.IOException {
        File[] children = dir.listFiles();
        if (children == null) {
            throw new java.io.IOException("can not read " + dir);
        }
        for (File f : children) {
            String rel = prefix + f.getName();
            if (Files.isSymbolicLink(f.toPath())) {
                continue;
            }
            if (f.isDirectory()) {
                collect(f, rel + "/", out);
            } else if (f.isFile() && !(prefix.isEmpty() && DIGEST_FILE.equals(f.getName()))) {
                out.add(rel);
            }
        }
    }

    /**
     * Replaces any existing digest file; false when it can't be written.
     */
    public boolean saveDigest(String digest) {
        try {
            FileOutputStream out = new FileOutputStream(new File(dirPath, DIGEST_FILE));
            try {
                out.write(digest.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    public Context getContext() {
        return sContext;
    }
}
