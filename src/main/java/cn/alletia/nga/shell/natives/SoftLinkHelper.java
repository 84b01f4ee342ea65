package cn.alletia.nga.shell.natives;

import android.content.Context;

import cn.alletia.nga.shell.stat.InitResult;
import cn.alletia.nga.shell.stat.InitStep;
import cn.alletia.nga.shell.stat.StatReport;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Symbolic links through java.nio.file; no native library.
 */
public class SoftLinkHelper {
    private static final SoftLinkHelper INSTANCE = new SoftLinkHelper();

    public static SoftLinkHelper getInstance() {
        return INSTANCE;
    }

    /** Checks that this filesystem makes and reads symbolic links. */
    public InitResult<Boolean> init(Context ctx) {
        // Starts false; it only becomes true when a link to the cache dir can be made and read
        // back as the same absolute path.
        InitResult<Boolean> r = new InitResult<Boolean>(false);
        r.setStartTime(System.currentTimeMillis());
        boolean ok = false;
        try {
            File cacheDir = ctx.getCacheDir();
            Path probe = new File(cacheDir, ".softlink_probe").toPath();
            try {
                // Clears a probe left by an earlier run, because createSymbolicLink fails when the
                // path exists.
                Files.deleteIfExists(probe);
                Files.createSymbolicLink(probe, cacheDir.toPath());
                ok = readLink(probe.toString()).equals(cacheDir.getAbsolutePath());
            } finally {
                // The probe is removed even when the check throws.
                Files.deleteIfExists(probe);
            }
        } catch (Throwable t) {
            // Any failure, including a missing cache dir, is recorded here and reported below as
            // CODE_200.
            r.putException(t);
        }
        if (!ok) {
            r.addStepChild(InitStep.CREATE_SOFT_LINK_FAILURE);
            r.setResult(StatReport.CODE_200, "create soft link fail");
        }
        r.setValue(ok);
        return r;
    }

    /** The link's target as an absolute normalized path, or "" when path is no link. */
    public String readLink(String path) {
        try {
            Path p = Paths.get(path);
            if (!Files.isSymbolicLink(p)) {
                return "";
            }
            Path target = Files.readSymbolicLink(p);
            // A relative target is resolved against the link's own folder: link /a/b/l pointing to
            // ../c gives /a/c.
            if (!target.isAbsolute()) {
                target = p.toAbsolutePath().getParent().resolve(target);
            }
            return target.normalize().toString();
        } catch (Exception e) {
            return "";
        }
    }
}
