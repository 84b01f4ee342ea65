package cn.alletia.nga.shell.util;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileCopyUtil {

    /** 2: dst exists and may not be overwritten; 1: copied; 0: failed. */
    public static int copy(String src, String dst, boolean overwrite) {
        File to = new File(dst);
        if (to.exists() && !overwrite) {
            return 2;
        }
        try {
            // REPLACE_EXISTING is needed for the overwrite case; without it Files.copy fails
            // whenever dst exists.
            Files.copy(new File(src).toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return 1;
        } catch (Exception e) {
            return 0;
        }
    }
}
