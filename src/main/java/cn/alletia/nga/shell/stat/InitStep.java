/*
 * Lists the client initialization, update and rollback steps. Each step carries the action string
 * that StatReport and InitResult write under the action key. getAction reads that string, and
 * fromAction maps a string back to a step.
 */
package cn.alletia.nga.shell.stat;

import cn.alletia.nga.shell.log.Logger;

/**
 * 客户端初始化步骤
 */

public enum  InitStep {

    /**
     * Most action strings are the lower-cased constant names, but LOAD_SO_LIB_* uses load_so_*, so
     * the string must be read through getAction and not derived from the name.
     */
    LOAD_PLUGIN_START("load_plugin_start"),
    LOAD_PLUGIN_SUCCESS("load_plugin_success"),
    LOAD_PLUGIN_FAILURE("load_plugin_failure"),

    LOAD_SO_LIB_SUCCESS("load_so_success"),
    LOAD_SO_LIB_FAILURE("load_so_failure"),

    GET_CPU_ABI_SUCCESS("get_cpu_abi_success"),
    GET_CPU_ABI_FAILURE("get_cpu_abi_failure"),

    CREATE_SOFT_LINK_SUCCESS("create_soft_link_success"),
    CREATE_SOFT_LINK_FAILURE("create_soft_link_failure"),

    CLEAN_UNVERIFIED_DIR_SUCCESS("clean_unverified_dir_success"),

    // 应用更新
    EXISTS_UPDATABLE_PLUGIN("exists_updatable_plugin"),
    APPLY_UPDATE_START("apply_update_start"),
    APPLY_UPDATE_SUCCESS("apply_update_success"),
    APPLY_UPDATE_FAILURE("apply_update_failure"),


    CHECK_VERSION_SUCCESS("check_version_success"),
    CHECK_VERSION_FAILURE("check_version_failure"),
    RESET_PLUGIN_SUCCESS("reset_plugin_success"),
    RESET_PLUGIN_FAILURE("reset_plugin_failure"),

    SELECT_LOADER_APK_PATH_SUCCESS("select_loader_apk_path_success"),
    SELECT_LOADER_APK_PATH_FAILURE("select_loader_apk_path_failure"),

    CHECK_SIGN_SUCCESS("check_sign_success"),
    CHECK_SIGN_FAILURE("check_sign_failure"),

    CREATE_O_DEX_FOLDER_FAILURE("create_o_dex_folder_failure"),

    CREATE_CLASSLOADER_SUCCESS("create_classloader_success"),
    CREATE_PLUGIN_ENTRY_SUCCESS("create_plugin_entry_success"),
    CREATE_PLUGIN_ENTRY_FAILURE("create_plugin_entry_failure"),

    // 回滚
    ROLLBACK_SUCCESS("rollback_success"),
    ROLLBACK_FAILURE("rollback_failure");


    /**
     * Set only by the constructor; no code here changes it afterwards.
     */
    private String mAction;


    InitStep(String action) {
        mAction = action;
    }

    /**
     * Matches against the action strings, then the constant names through Enum.valueOf; null or
     * unknown input is logged and yields null, so callers must check for null.
     */
    public static InitStep fromAction(String action) {
        try {
            for (InitStep step : values()) {
                if (step.mAction.equals(action)) {
                    return step;
                }
            }
            // This fallback lets a constant name such as ROLLBACK_SUCCESS resolve when no action
            // string matches.
            return Enum.valueOf(InitStep.class, action);
        } catch (Exception e) {
            Logger.error(e);
        }
        return null;
    }

    public String getAction() {
        return mAction;
    }
}
