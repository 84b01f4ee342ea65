package cn.alletia.nga.shell;

/**
 * The plugin's entry point, implemented by the outside ad plugin.
 */
public interface Invoker {

    /**
     * Dispatch is by method name; what params must hold and what comes back depend on that method.
     */
    Object invoke(String method, Object[] params);
}
