package cn.alletia.nga.shell.framework.config;

/**
 * Constants only; the private constructor keeps the class from being instantiated.
 */
public final class PluginConfig {
    /** Folder under the app data dir; as an asset path it names the folder beside the asset "list". */
    public static final String PLUGIN_DIR = "adpsdk";
    /** [0] the primary slot link, refilled from assets; [1] the secondary link, preferred when it holds a loader. */
    public static final String[] SLOT_LINKS = {"stable", "updates"};
    /** The real version folders the links point at. */
    public static final String[] VERSION_DIRS = {"ver0", "ver1"};
    /** Asset name of the loader shipped with the app, and the file selectLoader looks for. */
    public static final String SETUP_NAME = "cn.alletia.adpsdk.loader.apk";

    private PluginConfig() {
    }
}
