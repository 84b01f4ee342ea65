package cn.uc.paysdk;

/**
 * The host's listener handed to the plugins; nothing in this build registers one.
 */
public class SdkListener {
    private static SdkListener sdkListener;

    /**
     * Null whenever nothing has set the field.
     */
    public static SdkListener getSdkListener() {
        return sdkListener;
    }
}
