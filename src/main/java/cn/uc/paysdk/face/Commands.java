package cn.uc.paysdk.face;

/**
 * Plugin commands. The constants are named only in the encoded config and the plugin jars.
 */
public enum Commands {
    ;

    public static Commands getCommand(String name) {
        for (Commands c : values()) {
            if (c.name().equals(name)) {
                return c;
            }
        }
        return null;
    }
}
