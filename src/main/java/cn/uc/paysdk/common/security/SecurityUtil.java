package cn.uc.paysdk.common.security;

public class SecurityUtil {

    /** The client key and cipher of the encoded config are not part of this build. */
    public static String decryptM9ByClientKey(byte[] data) throws Base64DecoderException {
        // Callers get this unchecked exception, never Base64DecoderException.
        throw new UnsupportedOperationException("M9 client key is not part of this build");
    }
}
