/*
 * Copies bundled asset files out of the APK into a local directory. copyAssetList reads a text
 * asset named list that sits beside the given asset, with one file name per line. It copies each
 * named asset with copyAsset, which streams it in 4 KB chunks into the parent directory of the
 * destination path.
 */
package cn.alletia.nga.shell.framework.storage;

import android.content.Context;
import android.content.res.AssetManager;

import cn.alletia.nga.shell.util.FileUtils;
import cn.alletia.nga.shell.util.SourcePath;
import cn.alletia.nga.shell.util.StreamUtils;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class AssetCopier {
    private static final BufferedReader wrapReader(InputStreamReader reader) {
        return new BufferedReader(reader);
    }

    /**
     * Drops the first character of the path before opening; for a path such as "/a/list" this
     * opens "a/list". An empty path or a missing AssetManager gives an IOException.
     */
    public static final InputStream openAsset(Context ctx, SourcePath asset) throws IOException {
        String path = asset.getPath();
        AssetManager am = ctx.getApplicationContext().getAssets();
        if (path.length() > 0 && am != null) {
            return am.open(path.substring(1));
        }
        throw new IOException("error file path: " + path);
    }

    private static final BufferedReader openAssetReader(Context ctx, SourcePath asset)
            throws IOException {
        return wrapReader(new InputStreamReader(openAsset(ctx, asset)));
    }

    /**
     * The output file is named after the asset, placed in the destination's parent directory;
     * returns false without copying when that directory cannot be ensured.
     */
    private static final boolean copyAsset(Context ctx, SourcePath asset, SourcePath path)
            throws IOException {
        if (!FileUtils.ensureParentDir(path)) {
            return false;
        }
        SourcePath dir = path.getParent();
        InputStream in = null;
        OutputStream os = null;
        try {
            in = openAsset(ctx, asset);
            SourcePath fp = dir.resolve(asset.getName());
            os = new FileOutputStream(fp.getPath());
            byte[] buf = new byte[4096];
            while (true) {
                int bytesRead = in.read(buf);
                // read returns -1 at the end of the stream, which ends the copy with true.
                if (bytesRead > 0) {
                    os.write(buf, 0, bytesRead);
                } else {
                    return true;
                }
            }
        } finally {
            StreamUtils.closeQuietly(os);
            StreamUtils.closeQuietly(in);
        }
    }

    /**
     * Returns true when every line was processed, including for an empty list file.
     */
    public static final boolean copyAssetList(Context ctx, SourcePath asset, SourcePath path) {
        BufferedReader reader = null;
        try {
            reader = openAssetReader(ctx, asset.getParent().resolve("list"));
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    return true;
                }
                // A false result from copyAsset is ignored and the loop goes on; only an
                // IOException stops it and makes the method return false.
                copyAsset(ctx, asset.getParent().resolve(line), path.resolve(line));
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            StreamUtils.closeQuietly(reader);
        }
    }
}
