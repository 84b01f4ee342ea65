/*
 * Checks that an APK file is signed with one expected certificate. verify reads the archive's
 * first signature through PackageManager and hashes its character form with HashUtil.hash. It then
 * compares that text with the Base64-decoded expected value and returns false for an empty path or
 * any exception.
 */
package cn.alletia.nga.shell.framework;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.util.Base64;

import cn.alletia.nga.shell.log.Logger;
import com.umeng.sdk.impl.HashUtil;

public class SignatureVerifier {
    private String apkPath;

    /**
     * Base64 text of the expected hash string; verify decodes it before comparing.
     */
    private final String expectedSignature = "NDgwZmJhZTBkMWE0M2JiYWU1OWFkMWYzZTExMjkyZjU=";

    private String cachedSignature;

    /**
     * @param apkPath 插件地址.
     */
    public SignatureVerifier(String apkPath) {
        this.apkPath = apkPath;
    }

    /**
     * Returns null when the archive cannot be parsed, has no signatures or throws; only the first
     * signature is hashed.
     */
    private byte[] readApkSignature(Context context, String path) {
        byte[] signatureVector = null;
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageArchiveInfo(
                    path, PackageManager.GET_SIGNATURES);
            if (pkgInfo != null) {
                Signature[] signatures = pkgInfo.signatures;
                if (signatures != null && signatures.length > 0) {
                    String signature = HashUtil.hash(signatures[0].toCharsString());
                    return signature.getBytes();
                }
            }
        } catch (Throwable th) {
            Logger.error(th);
        }
        return signatureVector;
    }

    /**
     * @param context context.
     * @return boolean Verify result.
     */
    public boolean verify(Context context) {
        try {
            if (TextUtils.isEmpty(apkPath)) {
                return false;
            }
            byte[] signatureVector = readApkSignature(context, apkPath);
            // A null result from readApkSignature makes this constructor throw, which the catch
            // below turns into false.
            String signature = new String(signatureVector);
            byte[] expectedSignatureVector = Base64.decode(expectedSignature, Base64.DEFAULT);
            String expectSignature = new String(expectedSignatureVector);
            return TextUtils.equals(expectSignature, signature);
        } catch (Exception ex) {
            return false;
        }
    }
}
