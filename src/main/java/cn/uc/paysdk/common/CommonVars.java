/*
 * Holds process-wide static settings for the pay SDK: device and SIM details, network type, game
 * and user identifiers, integration mode and the log server address. initVars must run first. It
 * stores the context and fills the device fields, then replaces the log server with a saved
 * user-data value if one exists, then copies caller values from the init Bundle. Other classes
 * read these fields directly. PrefStore opens its preferences from the stored context, and
 * UpgradeChecker may raise SDK_VERSION to the installed or newly swapped version.
 */
package cn.uc.paysdk.common;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.uc.paysdk.common.utils.APNUtil;
import cn.uc.paysdk.common.utils.DeviceInfoUtil;
import cn.uc.paysdk.common.utils.PhoneNumberUtil;
import cn.uc.paysdk.common.utils.SIMCardInfoUtil;
import cn.uc.paysdk.common.utils.SystemInfoUtil;
import cn.uc.paysdk.face.commons.SDKError;

public class CommonVars {

    public static final String SDK_SHELL_VERSION="7.0.0.0";
    
    public static final int GUI_STYLE_0 = 0;//旧UI样式
    
    public static final int GUI_STYLE_1 = 1;//新UI样式
    
    public static final int MODE_SINGLE_INTEGRATION = 0;
    public static final int MODE_MUTIL_INTEGRATION= 1;
    
    public static final String BIZ_PP = "PP";
    public static final String BIZ_DAO = "DAO";//单机Android游戏
    public static final String BIZ_JY = "JY";//接入登录的Android游戏
    public static final String BIZ_FT = "FT";
    public static final String BIZ_DAS = "DAS";
    public static final String BIZ_AP = "AP";
    
    /**
     * 用于标识库的编译状态
     * true：	发布模式
     * false：	debug模式
     */
    public static final boolean release = false;
    
    public static Context context;
    /**
     * Mutable: it starts equal to SDK_SHELL_VERSION, and UpgradeChecker replaces it when it finds
     * a higher installed or upgraded version.
     */
    public static String SDK_VERSION = "7.0.0.0";
    /**
     * PHONE_IMSI 将由permission部分统一填充
     */
    public static String PHONE_IMSI = "";
    public static String EQUIPMENT_IMEI = "";
    public static String NETWORK_TYPE;
    public static String EQUIPMENT_OS;
    /**
     * 安装列表
     */
    public static String InstallList = "";
    /**
     * 以下参数由外部传入
     */
    public static String GAME_SDK_VER = "";
    public static String CHANNEL_ID = "";
    public static String GAME_ID = "";
    public static String UCID = "";
    public static String UTDID = "";
    //单机游戏标示“DAO”,接入登录的游戏标示“JY”
    public static String GAME_BIZ_ID = BIZ_JY;
    public static String PHONE_NUMBER = "";
    public static String USER_ID = "";
    public static String GAME_SDK_CI = "";
    //单机支付0，多机支付1
    public static int INTEGRATION_MODE = 0;
  
    /**
     * 日志收集使用的变量
     */
    public static boolean debugMode=false;
    public static final String PACKAGE_NAME_PREFIX = "cn.uc.paysdk";
    public static String LOG_SERVER = "https://log.paysdk.example/psdk/logv3.htm";
    public static String EQUIPMENT_MAC;
    public static String EQUIPMENT_MODEL;
    public static String EQUIPMENT_OS_NAME = "Android";

    public static String SIM_ICCID = "";//卡序列号
    public static String SIM_OPERATOR;//接入运营商
    /**
     * 初始化共享变量
     */
    private static void initSharedVars(Context ctx){
    	// The context is stored before any utility call because preparePublicVars4Permission reads
    	// this field, not the parameter.
    	context= ctx;
    	SIM_OPERATOR="";
    	EQUIPMENT_MAC=DeviceInfoUtil.getMACAddress(context);
    	EQUIPMENT_MODEL=DeviceInfoUtil.getPhoneStyle(context);
    	EQUIPMENT_OS=SystemInfoUtil.getSysVersion(context);
    	NETWORK_TYPE = APNUtil.getApnName(context);
        preparePublicVars4Permission();
    }
    
    /** 
     * @param context：Application的 context
     * @param bundle：初始化参数
     */
    public static SDKError initVars(Context context, Bundle bundle) {
        CommonVars.initSharedVars(context);
        // A non-empty saved logServer value replaces the built-in address; an empty or missing one
        // keeps the default.
        String logServer = SharePreferenceCustom.getUserdata(context,"logServer");
        if(!TextUtils.isEmpty(logServer))
        	CommonVars.LOG_SERVER=logServer;
        debugMode = bundle.getBoolean("debug_mode", false);
        // Bundle.getString returns null for an absent key, so these assignments can replace the
        // empty-string defaults with null.
        GAME_SDK_VER = bundle.getString("game_sdk_ver");
        CHANNEL_ID = bundle.getString("channel_id");
        String integrationMode=bundle.getString("integration_mode");
        // Example parses: "1" gives MODE_MUTIL_INTEGRATION, while null, "" or a non-numeric value
        // such as "x" all fall back to 0, single integration.
        if(!TextUtils.isEmpty(integrationMode)){
        	try {
        		INTEGRATION_MODE=Integer.parseInt(integrationMode);
        	} catch (NumberFormatException nfe) {
        		INTEGRATION_MODE=0;
        	}
        } else {
        	INTEGRATION_MODE=0;
        }
        USER_ID=bundle.getString("user_id");
        UCID=bundle.getString("ucid");
        UTDID=bundle.getString("utdid");
        // This overwrites the BIZ_JY default, so a Bundle without biz_id leaves GAME_BIZ_ID null.
        GAME_BIZ_ID=bundle.getString("biz_id");
		// Every path returns null; no SDKError is produced here.
		return null;
	}
    
	/**
	 * 返回登录SDK是否初始化的标志
	 */
	
	public static boolean isLoginSDKInit(Bundle bundle){
		String initFlag = bundle.getString("ucid");
		String bizId = bundle.getString("biz_id");
		// True only when biz_id is exactly "JY" and ucid is non-empty; for example, biz_id "DAO"
		// with any ucid gives false.
		return CommonVars.BIZ_JY.equals(bizId)&&!TextUtils.isEmpty(initFlag);
	}

	public static boolean isPopPay() {
		// Returns true unconditionally.
		return true;
	}
    /** 填充permission所需的部分信息
     * */
    public static void preparePublicVars4Permission(){
    	// Reads the stored context, so calling this before initVars passes a null context to the
    	// device utilities.
    	EQUIPMENT_IMEI=DeviceInfoUtil.getIMEICode(context);
    	PHONE_IMSI=DeviceInfoUtil.getIMSICode(context);
    	SIM_ICCID=SIMCardInfoUtil.getSN(context);
    	// The country prefix is stripped from the native number before it is stored.
    	PHONE_NUMBER=PhoneNumberUtil.removePhoneCountryPrefix(SIMCardInfoUtil.getNativePhoneNumber(context));
    	
    }
    

}
