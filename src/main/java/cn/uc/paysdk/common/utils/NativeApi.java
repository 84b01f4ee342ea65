package cn.uc.paysdk.common.utils;

/**
 * JNI binding of the SDK's native library, which does not ship with this build.
 */
public class NativeApi {

    /**
     * Calling this while the library isn't loaded throws UnsatisfiedLinkError.
     */
    public static native byte[] decode(byte[] data);
}
