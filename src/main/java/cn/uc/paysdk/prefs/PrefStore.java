/*
 * Stores a few SDK values in a private SharedPreferences file named cn.uc.paysdk.pref: a UI type,
 * a project string, a plugin file path and per-key dex MD5 strings. The file is opened lazily on
 * first use from the application context of CommonVars.context, so CommonVars.initVars must have
 * run first. Writes are synchronized and use commit, so each returns after the value is saved.
 * clearAll wipes the whole file, and UpgradeChecker calls it after a successful SDK swap.
 */
package cn.uc.paysdk.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import cn.uc.paysdk.common.CommonVars;

public class PrefStore {
	private static final String  SP_LABEL = "SdkPreference";
	private static final String PREF_FILE_NAME = CommonVars.PACKAGE_NAME_PREFIX + ".pref";
	
	//保存当前页面应展示的UI类型
	private static final String KEY_RESET_UI = CommonVars.PACKAGE_NAME_PREFIX + ".resetui";
	private static final String KEY_REX_PROJ = CommonVars.PACKAGE_NAME_PREFIX + ".rexProj";
	private static final String KEY_DEX_SUFFIX_MD5 = CommonVars.PACKAGE_NAME_PREFIX + ".dex.suffix.md5";
	private static final String KEY_DEX_PREFIX_MD5 = CommonVars.PACKAGE_NAME_PREFIX + ".dex.perfix.md5";
	
	// 保存插件的文件路径
	private static final String KEY_PLUGIN_FILE_PATH = CommonVars.PACKAGE_NAME_PREFIX + ".plugin.file.path";
	
	private static SharedPreferences sharedPrefs;
	public static Editor getEditor() {
		// This does not trigger initialization, so it returns null until some other method has
		// opened the preferences.
		return sharedPrefs == null ? null : sharedPrefs.edit();
	}
	/**
	 * 保存当前应展示的UI
	 */
	public static synchronized void setResetUi(int resetUi) {
		if (sharedPrefs == null) {
			ensureInitialized();
		}
		Editor editor = sharedPrefs.edit();
		editor.putInt(KEY_RESET_UI,resetUi);
		// commit writes synchronously, so a read right after this call sees the new value.
		editor.commit();
	}

	public static synchronized void setPluginFilePath(String filePath) {
		if (sharedPrefs == null) {
			ensureInitialized();
		}
		Editor editor = sharedPrefs.edit();
		editor.putString(KEY_PLUGIN_FILE_PATH, filePath);
		editor.commit();
	}	
	public static synchronized void setRexProj(String rexProj) {
		if (sharedPrefs == null) {
			ensureInitialized();
		}
		Editor editor = sharedPrefs.edit();
		editor.putString(KEY_REX_PROJ, rexProj);
		editor.commit();
	}
	
	//保存dex文件的md5值
	public static synchronized void putDexSuffixMd5(String key, String value) {
		if (sharedPrefs == null) {
			ensureInitialized();
		}
		Editor editor = sharedPrefs.edit();
		// Each caller key gets its own entry; for example, key "a" is stored under
		// cn.uc.paysdk.dex.suffix.md5.a.
		editor.putString(KEY_DEX_SUFFIX_MD5 + "." + key, value);
		editor.commit();
	}
	//保存dex文件的md5值
	public static synchronized void putDexPrefixMd5(String key, String value) {
		if (sharedPrefs == null) {
			ensureInitialized();
		}
		Editor editor = sharedPrefs.edit();
		editor.putString(KEY_DEX_PREFIX_MD5 + "." + key, value);
		editor.commit();
	}
	
	/**
	 * 获取当前应展示的UI
	 */
	public static int getResetUi() {
		if (sharedPrefs == null) {
			ensureInitialized();
		}
		// Returns 0 when no value has been saved or after clearAll.
		return sharedPrefs.getInt(KEY_RESET_UI, 0);
	}
	public static String getRexProj() {
		if (sharedPrefs == null) {
			ensureInitialized();
		}
		return sharedPrefs.getString(KEY_REX_PROJ, "");
	}
	
	//获取DEX的md5
	public static String getDexSuffixMd5(String key) {
		if (sharedPrefs == null) {
			ensureInitialized();
		}
		// An unknown key yields an empty string, not null.
		return sharedPrefs.getString(KEY_DEX_SUFFIX_MD5 + "." + key, "");
	}
	//获取DEX的md5
	public static String getDexPrefixMd5(String key) {
		if (sharedPrefs == null) {
			ensureInitialized();
		}
		return sharedPrefs.getString(KEY_DEX_PREFIX_MD5 + "." + key, "");
	}
    /**
	 * 清除preference
	 */
	public static synchronized void clearAll() {
	  if (sharedPrefs == null) {
		  ensureInitialized();
	  }
	  Editor editor = sharedPrefs.edit();
	  editor.clear();
	  editor.commit();
	}
	private static synchronized void ensureInitialized() {
	  // Checks for null again inside the lock so concurrent first callers open the file only once;
	  // if the application context is null, sharedPrefs stays null.
	  if (sharedPrefs == null && CommonVars.context.getApplicationContext() != null) {
		  sharedPrefs = CommonVars.context.getApplicationContext().getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
	  }
	}

}
