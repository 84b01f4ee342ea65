/*
 * Applies a staged SDK upgrade once per process. A newer SDK tree unpacked under
 * files/ucpaysdk/temp/UCPaySDK replaces files/UCPaySDK when its jars/entry.xml carries a higher
 * version. checkUpgrade first raises CommonVars.SDK_VERSION to the installed version if that is
 * higher. It then compares the staged version, swaps the directories, clears PrefStore and records
 * the new version. The temp tree is deleted at the end of every call.
 */
package cn.uc.paysdk.upgrade;

import android.app.Activity;
import android.text.TextUtils;

import cn.uc.paysdk.dexloader.JarEntryParser;
import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.VersionUtil;
import cn.uc.paysdk.log.SdkLogger;
import cn.uc.paysdk.prefs.PrefStore;

import java.io.File;

public class UpgradeChecker {
	
	private static final String TAG="SDKUpgradeCtrl";
	private static boolean upgradeChecked = false;
	private static final String ROOT_DIR_NAME = "ucpaysdk"; 
	private static final String TEMP_DIR_NAME = "temp";
	public static final String SDK_DIR_NAME = "UCPaySDK"; //放在files路径下
	public static final String JARS_DIR = "jars";
	public static final String ENTRY_FILE = "entry.xml";
	
	/**
	 * All paths come from the activity's files directory. tempDir is files/ucpaysdk/temp, the
	 * staged tree sits in its UCPaySDK subfolder, and the live tree is files/UCPaySDK; each tree
	 * keeps its version in jars/entry.xml.
	 */
	private final String tempDir;
	private final String sdkTempDir;
	private final String tempEntryXml ;
	private final String sdkDir;
	private final String entryXml;
	
	public UpgradeChecker(Activity activity){

		this.tempDir =  activity.getFilesDir() + File.separator + ROOT_DIR_NAME + File.separator + TEMP_DIR_NAME;
		this.sdkTempDir = tempDir + File.separator + SDK_DIR_NAME;
		this.tempEntryXml = sdkTempDir + File.separator + JARS_DIR + File.separator + ENTRY_FILE;

		this.sdkDir = activity.getFilesDir().getAbsolutePath() + File.separator + SDK_DIR_NAME;
		this.entryXml = sdkDir + File.separator + JARS_DIR + File.separator + ENTRY_FILE;
		
	}
	
	public static String readXmlVersion(String path){
		
		// A missing file, or any parse failure (logged with code 5027), yields an empty string,
		// which callers treat as no version.
		if(!new File(path).exists()){
			return "";
		}
		
		JarEntryParser entryParser = new JarEntryParser();

		try {
			entryParser.parse(path);
			return entryParser.getVersion();
			
		} catch (Throwable e) {
			e.printStackTrace();
			SdkLogger.error(TAG, 5027,"xml parse失败："+path+" error:"+e.getMessage());
		}
		return "";
	}
	
	public static void deleteRecursively(String filePath){
		if(TextUtils.isEmpty(filePath)){
			return;
		}
		File file = new File(filePath);
		if(!file.exists()){
			return;
		}
		// Children are removed first because File.delete does not remove a non-empty directory.
		if(file.isDirectory()){
			File[] children =file.listFiles();
			for(int i=0;i<children.length;i++){
			    deleteRecursively(children[i].toString());
			}
		}
		file.delete();
	}
	
	public void checkUpgrade() { 
		
		try {
		    // The flag is static, so later checkers in the same process skip the work; the finally
		    // block still deletes the temp tree on this early return.
		    if (upgradeChecked) {
			    SdkLogger.info(TAG, "已经检查升级信息!不需要再检查!");
			    return;
		    }
		    String localVersion = readXmlVersion(entryXml);
		    if (!TextUtils.isEmpty(localVersion)) {
		    	if (VersionUtil.versionCompare(localVersion, CommonVars.SDK_VERSION) > 0) {
		    		CommonVars.SDK_VERSION = localVersion;
		    	}
		    }		
		    // With no staged tree, upgradeChecked stays false, so a later call checks again.
		    if(!new File(tempDir).exists()){
			    SdkLogger.info(TAG, "jar文件夹不存在, 不需要做文件夹替换操作");
		    }else{
		        String tempVersion=readXmlVersion(tempEntryXml);
		        SdkLogger.info(TAG, "检查版本, 当前版本号:" + localVersion + ",新版本号:" + tempVersion);
		        if (!TextUtils.isEmpty(tempVersion)  && VersionUtil.versionCompare(tempVersion, localVersion) > 0) {
		        	
		        //非空且新版本号大于当前版本号
				    SdkLogger.info(TAG, "新版本号，大于当前版本号，执行文件夹重命名操作");
				    
				    // The old directory is moved aside first because renameTo fails on an existing
				    // target; if the rename then fails, it is moved back and the version stays.
				    File oldSdkDir = new File(sdkDir + ".old");
				    new File(sdkDir).renameTo(oldSdkDir);
				    boolean result = new File(sdkTempDir).renameTo(new File(sdkDir));
				    SdkLogger.info(TAG, "重命名文件夹" +(result?"成功":"失败")+" src:"+sdkTempDir+"  dest"+sdkDir);
				    if (!result) {
				    	oldSdkDir.renameTo(new File(sdkDir));
				    } else {
				    	//删除原有的SDK目录
				    	UpgradeChecker.deleteRecursively(oldSdkDir.getPath());
				    	// 清除preference
				    	PrefStore.clearAll();
				    	// The old tree is deleted, preferences are cleared and SDK_VERSION becomes
				    	// the staged version only after the rename succeeds.
				    	CommonVars.SDK_VERSION = tempVersion;
				    }
		        }
			    upgradeChecked = true;
		    }
        } catch (Exception e) { 
            //仅标记升级失败
        	SdkLogger.error(TAG, 5026,"检查升级失败!"+e.getMessage());
            // Any exception leaves the flag false, so the check can run again later.
            upgradeChecked = false;
        }finally{    
        	// Runs on every path, so a staged tree that was not moved into place, including an
        	// older version, is discarded.
        	UpgradeChecker.deleteRecursively(tempDir);    
        }
    } 
	
	
	public String getLocalVersion(){
		String v = readXmlVersion(entryXml);
		// Prefers the installed entry.xml version and falls back to CommonVars.SDK_VERSION when
		// none can be read.
		return TextUtils.isEmpty(v)?CommonVars.SDK_VERSION:v;
	}
}
