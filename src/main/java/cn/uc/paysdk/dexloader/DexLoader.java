/*
 * Loads plugin jars listed in a configuration file and builds one dispatcher object per command.
 * createDispatchers first sets up the context and paths. prepare then reuses the extracted config,
 * unless it is missing, empty or older than the shell version; in that case it wipes the jar and
 * odex directories and copies the config and every listed jar out of assets. Each jar is opened
 * with a DexClassLoader chained to the previous jar's loader, its optimized dex is verified if
 * present, and its entry class's static getInstance result is stored by module name. Commands are
 * mapped to those instances, every instance is registered with the full command map, and a failure
 * resets state and retries once.
 */
package cn.uc.paysdk.dexloader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import cn.uc.paysdk.SdkListener;
import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.security.StreamUtil;
import cn.uc.paysdk.common.utils.VersionUtil;
import cn.uc.paysdk.util.OdexVerifier;
import cn.uc.paysdk.log.SdkLogger;
import cn.uc.paysdk.util.StorageUtil;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.IDispatcher;
import cn.uc.paysdk.log.Logger;
import cn.uc.paysdk.prefs.PrefStore;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 动态装载代码: 根据entry.xml中的Command名称与入口类名称, 通过DexClassLoader加载jar包并创建对应的IDispatcher单例
 * 1, jar包与entry.xml从assets释放到/data/data/xxx/files/UCPaySDK/jars.
 * 2, 优化后的dex文件缓存到/data/data/xxx/files/UCPaySDK/jars/odex.
 */
public class DexLoader{
	private static final String ODEX_DIR_NAME   = "odex";
	private static final String JARS_DIR_NAME   = "jars";
	private static final String ROOT_DIR_NAME   = "UCPaySDK";
	private static final String ENTRY_XML_NAME  = "entry.xml";
	private static final String APK_EXT = "apk";
	/**
	 * Free megabytes required before entry.xml is copied out; the jars are checked against
	 * requiredSpaceMb instead.
	 */
	private static final int XML_SPACE_MB       = 1;

	/**
	 * Single shared loader, created lazily by getInstance2 and dropped by destroy.
	 */
	private static DexLoader instance = null;
	private static final String TAG = "DexLoader";
	// APP中Assets下包含的插件相对路径名字
	private String assetDir;
	/**
	 * Directory that receives the extracted config and jars under the app's files directory; set
	 * by updateJarPath and emptied of files by clearCache.
	 */
	private String jarDir;
	/**
	 * Output directory for optimized dex files, nested inside jarDir; clearCache deletes only
	 * plain files in jarDir, so this subdirectory survives and is emptied on its own.
	 */
	private String odexDir;
	/**
	 * Full path of entry.xml inside jarDir; updateXmlPath must run again whenever jarDir changes.
	 */
	private String xmlPath;
	private Context context = null;
	/**
	 * Command to module name, taken from the config's jarApi elements.
	 */
	private HashMap<Commands,String> commandEntries   = null;
	/**
	 * Module name to entry class and jar, in document order; that order decides how the class
	 * loaders are chained.
	 */
	private LinkedHashMap<String, JarEntryParser.JarEntry> jarEntries = null;
	private HashMap<String,IDispatcher> dispatchersByName = null;
	/**
	 * Command to dispatcher; it is returned to callers and handed to every dispatcher's register
	 * call.
	 */
	private HashMap<Commands,IDispatcher> dispatchers = null;

	/**
	 * Counts retries made by retryCreate; once it is 1, later failures return null. Only a new
	 * instance starts it again at 0.
	 */
	private int retryCount = 0;
	/**
	 * Free megabytes needed before the jars are copied; replaced by the config's minspace value,
	 * which also defaults to 2 in the parser.
	 */
	private int requiredSpaceMb = 2;
	//动态加载成功状态
	private boolean loaded = false;
	private AssetManager assets = null;
	//本次运行是否已执行清理资源目录
	private boolean cleaned = false;

	/**
	 * initContext may return false here while the shared context is unset; createDispatchers calls
	 * it again before loading.
	 */
	private DexLoader(){
		this.retryCount = 0;

		initContext();
	}

	/**
	 * Synchronized so that concurrent first calls get the same object.
	 */
	public static synchronized DexLoader getInstance2() {
		if (instance == null) {
			instance = new DexLoader();
		}
		return instance;
	}

	/**
	 * 清理jar目录与odex目录中的文件
	 */
	private void clearCache(boolean isForce) {
		// Blanking the stored project value marks resources as not released; needsXmlRelease uses
		// it to choose its log message.
		SdkLogger.info("clearRexData", "资源需要重置");
		PrefStore.setRexProj("");

		//清理资源目录
		updateJarPath();
		// Paths are recomputed before deleting so the directories match the current jarDir.
		updateXmlPath();
		File fJarsDir = new File(jarDir);
		if (fJarsDir.exists()) {
			//清理jar文件
			File[] files = fJarsDir.listFiles();
			if (files != null) {
				for (File file : files) {
					if (file.isFile()) {
						file.delete();
					}
				}
			}
		}else {
			fJarsDir.mkdirs();
		}

		File fOdexDir = new File(odexDir);
		if (fOdexDir.exists()) {
			File[] files = fOdexDir.listFiles();
			if (files != null) {
				for (File file : files) {
					if (file.isFile()) {
						file.delete();
					}
				}
			}
		}else {
			fOdexDir.mkdirs();
		}
		// Records that a wipe happened during this run; the flag is passed to OdexVerifier.verify.
		cleaned = true;
	}



	/**
	 * After this, the next getInstance2 builds a fresh loader with a zero retry count and empty
	 * maps.
	 */
	public static synchronized void destroy() {
		if (null != instance) {
			instance.reset();
		}
		instance = null;
	}

	/**
	 * 刷新资源存储目录
	 */
	private void updateJarPath() {
		// Both branches resolve to the same path under the files directory and differ only in the
		// log message.
		if (TextUtils.isEmpty(PrefStore.getRexProj())) {
			this.jarDir = this.context.getFilesDir().getAbsolutePath()
					      + File.separator + ROOT_DIR_NAME + File.separator + JARS_DIR_NAME;
			SdkLogger.info("setJarPath", "使用目录jar->"+this.jarDir);
		}else{
			//资源jar运行目录在Data上
			this.jarDir = this.context.getFilesDir().getAbsolutePath()
					      + File.separator  +ROOT_DIR_NAME + File.separator + (JARS_DIR_NAME);
			SdkLogger.info("setJarPath", "使用资源目录jar->"+this.jarDir);
		}
	}
	/**
	 * 解析XML
	 */
	private boolean parseConfig() throws IOException, XmlPullParserException {
		// 读取XML配置文件并解析
		JarEntryParser parser = new JarEntryParser();
		// Copies the parser's maps and minimum space into this loader. When decoding yields null,
		// the maps are left empty and the method still returns true; read or parse errors
		// propagate.
		parser.parse(this.xmlPath);
		this.commandEntries = parser.getCommandEntries();
		this.jarEntries     = parser.getJarEntries();
		this.requiredSpaceMb = parser.getMinSpace();
		return true;
	}
	/**
	 * 检查entry.xml是否缺失或版本低于当前DexLoader版本, 是则需要重新释放
	 */
	private boolean needsXmlRelease() {
		File fileEntryXml = new File(this.xmlPath);
		String title       = "needResetUI";
		// A missing or zero-length file always needs release; otherwise the stored version is
		// compared with the shell version.
		boolean needsRelease = !fileEntryXml.exists() || (fileEntryXml.length() == 0);

		if(!needsRelease){
			try {
				JarEntryParser parser = new JarEntryParser();
				parser.parse(this.xmlPath);
				String xmlVersion = parser.getVersion();
				SdkLogger.info(title,"xml_ver:" + xmlVersion + " dexloader_ver:" + CommonVars.SDK_SHELL_VERSION + " ");

				int result = VersionUtil.versionCompare(xmlVersion, CommonVars.SDK_SHELL_VERSION);
				// Only a version that versionCompare ranks below the shell version triggers
				// re-extraction; an equal or newer one keeps the files.
				if(result < 0){
					needsRelease = true;
				}
			} catch (XmlPullParserException e) {
				// A read or parse failure leaves needsRelease false, so the files are kept and the
				// later parseConfig call meets the same error and goes to the retry path.
				Logger.markError("init", "init.module_xml_parse_error", CommonVars.GAME_ID);
				SdkLogger.error(title, "entry.xml文件XML解析错误!");
			} catch (Throwable e){
				Logger.markError("init", "init.module_xml_parse_error", CommonVars.GAME_ID);
				SdkLogger.error(title, "entry.xml文件XML读取错误!");
			}
		}else{
			if(TextUtils.isEmpty(PrefStore.getRexProj())){
				SdkLogger.info(title, "没有进行过资源释放");
			}else{
				SdkLogger.error(title, "已释放的资源文件中缺少entry.xml文件");
			}
		}

		return needsRelease;
	}
	/*
	 * 释放assets下的entry.xml到UCPaySDK/jars目录下，若该目录下存在entry.xml，会被覆盖。
	 */
	private boolean releaseXml() {
		SdkLogger.info("releaseXml", "==releaseXML==");
		if(StorageUtil.hasEnoughSpace(CommonVars.context, XML_SPACE_MB)){
			byte[] buffer = new byte[1024];
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				is = assets.open(assetDir + ENTRY_XML_NAME);
				File fileOut = new File(this.xmlPath);
				// createNewFile does nothing for an existing file, and FileOutputStream truncates
				// it, so an old copy is overwritten.
				fileOut.createNewFile();
				fos = new FileOutputStream(fileOut);
				int read = 0;
				// The loop stops when read returns 0 or -1. A failure leaves the file partly
				// written; the streams are closed on every path.
				while ((read = is.read(buffer)) > 0) {
					fos.write(buffer, 0, read);
				}
				// On success the streams are closed here; the finally block also passes both to
				// StreamUtil.close for the failure paths.
				is.close();
				fos.close();
				return true;
			} catch (IOException e) {
				Logger.markError("init", "init.module_xml_parse_error", CommonVars.GAME_ID);
				SdkLogger.error("releaseXml", "读取entry.xml配置文件失败!");
				return false;
			}catch (RuntimeException e) {
				Logger.markError("init", "init.module_xml_parse_error", CommonVars.GAME_ID);
				e.printStackTrace();
				return false;
			} finally {
				StreamUtil.close(is);
				StreamUtil.close(fos);
			}
		} else {
			Logger.markError("init", "init.module_no_space", CommonVars.GAME_ID);
			SdkLogger.warn("releaseXml", "内存不足，释放xml配置文件失败!");
			return false;
		}
	}

	private void updateXmlPath() {
		this.xmlPath = this.jarDir + File.separator + ENTRY_XML_NAME;
	}
	/**
	 * Always derives xmlPath from jarDir first, so updateJarPath must have run before it.
	 */
	private boolean prepare() throws IOException, XmlPullParserException {
		this.updateXmlPath();

		if(this.needsXmlRelease()){
			// 第一次安装或版本更新，清楚所有缓存
			clearCache(false);
			// Order matters: the config must exist before parseConfig reads it, and parseConfig
			// fills jarEntries and requiredSpaceMb, which releaseJars needs. The && chain stops at
			// the first false.
			return this.releaseXml() && this.parseConfig() && this.releaseJars();
		}else{
			return this.parseConfig();
		}
	}

	private boolean releaseJars() {
		SdkLogger.info("releaseJar", "==releaseJar==");
		boolean isReleaseSuccessful = true;
		// 释放Jar包
		if(StorageUtil.hasEnoughSpace(CommonVars.context, this.requiredSpaceMb)){
			// Each jar named in jarEntries is copied from assets into jarDir. The first failure
			// stops the loop, leaves earlier jars in place and makes prepare return false.
			Set<String> keys = this.jarEntries.keySet();
			for (String key : keys) {
				String jarName = this.jarEntries.get(key).entryJar;
				byte [] buffer = new byte[1024];
				InputStream is = null;
				FileOutputStream fos = null;
				try{
					is = this.assets.open(this.assetDir + jarName);
					File fileOut = new File(this.jarDir + File.separator + jarName);
					fileOut.createNewFile();
					fos = new FileOutputStream(fileOut);
					int read = 0;
					while ((read = is.read(buffer)) > 0) {
						fos.write(buffer, 0, read);
					}
					is.close();
					fos.close();
				}catch(IOException e) {
					Logger.markError("init", "init.module_file_no_exist", CommonVars.GAME_ID);
					SdkLogger.error("releaseJar","找不到对应的Jar包,释放失败");
					isReleaseSuccessful = false;
					break;
				}catch (RuntimeException e) {
					Logger.markError("init", "init.module_release_failed", CommonVars.GAME_ID);
					e.printStackTrace();
					isReleaseSuccessful = false;
					break;
				} finally {
					StreamUtil.close(is);
					StreamUtil.close(fos);
				}
			}

		} else {
			Logger.markError("init", "init.module_no_space", CommonVars.GAME_ID);
			//内存不足，释放jar配置文件失败!
			SdkLogger.warn("releaseJar", String.format("内存不足%dm，释放jar失败",this.requiredSpaceMb));
			isReleaseSuccessful = false;
		}

		return isReleaseSuccessful;
	}


	/**
	 * @return 创建插件dispatchers对象,失败时尝试重试创建
	 */
	private Map<Commands, IDispatcher> retryCreate(){
		// Wipes the extracted files so the next attempt re-extracts from assets; the wipe happens
		// even when no retry is left.
		this.reset();
		this.clearCache(false);
		//创建失败多重试一次
		if(this.retryCount < 1){
			this.retryCount ++;
			return this.createDispatchers();
		}else{
			SdkLogger.error("reCreate",5025,
					String.format("达到最大动态加载重试次数：%s,异常停止", 1));
		}

		return null;
	}

	/**
	 * 重置DexLoader内部状态
	 */
	private void reset(){
		// Only the loaded flag and the two dispatcher maps are cleared; jarEntries, commandEntries
		// and the extracted files stay.
		this.loaded = false;
		if(null != this.dispatchersByName){
			this.dispatchersByName.clear();
			this.dispatchersByName = null;
		}
		if(null != this.dispatchers){
			this.dispatchers.clear();
			this.dispatchers = null;
		}
		SdkLogger.info(TAG, "重置Dexloader(重置内部变量而不重新release jar包)!");
	}

	/**
	 * 根据命令获得dispatcher
	 */
	public IDispatcher getDispatcher(Commands command){
		// Returns null until createDispatchers has fully succeeded, and for any command with no
		// configured module.
		if(this.loaded && this.dispatchers != null){
			if(this.dispatchers.containsKey(command)){
				return this.dispatchers.get(command);
			}else{
				return null;
			}
		}else{
			return null;
		}
	}

	/**
	 * 根据模块名获得dispatcher
	 */
	public IDispatcher getDispatcher(String moduleName){
		if(this.loaded && this.jarEntries != null){
			if(this.jarEntries.containsKey(moduleName)){
				return this.dispatchersByName.get(moduleName);
			}else{
				return null;
			}
		}else{
			return null;
		}
	}
	/**
	 * 动态加载jar包
	 */
	public ClassLoader createDexClassLoader(String path, String optimizedDirectory, String libraryPath, ClassLoader parent) {
		// A null libraryPath gives the loader no native library directory.
		return new DexClassLoader(path, optimizedDirectory, libraryPath, parent);
	}

	/**
	 * 初始化上下文、assets及odex目录
	 */
	public boolean initContext() {

		// Returns false while the shared context is unset; otherwise it can run repeatedly,
		// creating the odex directory only when absent.
		if (CommonVars.context == null) {
			SdkLogger.info(TAG, "noinit");
			return false;
		}else{
				context = CommonVars.context.getApplicationContext();

			this.assets = this.context.getAssets();
			this.odexDir    = this.context.getFilesDir() + File.separator + ROOT_DIR_NAME + File.separator + JARS_DIR_NAME + File.separator + ODEX_DIR_NAME;
			// 创建Odex存放目录
			File fodex = new File(this.odexDir);
			if(!fodex.exists()){
				fodex.mkdirs();
			}
			// Ends with a separator so that jar names from the config are appended directly.
			this.assetDir = ROOT_DIR_NAME + File.separator + JARS_DIR_NAME + File.separator;
			SdkLogger.info(TAG, "init");
			return true;
		}
	}

	/**
	 * Returns the cached map once loaded, and otherwise rebuilds everything. It returns null
	 * without retrying when the context is missing or prepare returns false.
	 */
	@SuppressLint("NewApi")
	public Map<Commands, IDispatcher> createDispatchers() {
		SdkLogger.info("creator", "==creator==");

		if(this.loaded && this.dispatchers != null){
			SdkLogger.info("creator", "jar包已经加载成功");
			return this.dispatchers;
		}
		//如果DexLoader未初始化则返回空
		if(!initContext()){
			SdkLogger.warn(TAG, "DexLoader初始化失败");
			return null;
		}else{
			SdkLogger.info(TAG, "DexLoader初始化成功");
		}

		// Reset clears any partial result from an earlier attempt. updateJarPath must run before
		// prepare because prepare derives xmlPath from jarDir.
		this.reset();
		this.dispatchers = new HashMap<Commands, IDispatcher>();
		updateJarPath();
		try {

			// 释放并读取XML配置文件
			if(this.prepare()){
				this.dispatchersByName = new HashMap<String, IDispatcher>();
				boolean md5Success;
				ClassLoader classLoader = null;
				Iterator<String> iter = this.jarEntries.keySet().iterator();
				while(iter.hasNext()){
					String coreName   = iter.next();
					JarEntryParser.JarEntry coreEntry = this.jarEntries.get(coreName);
					String entryClass = coreEntry.entryClass;
					String entryjar   = coreEntry.entryJar;
					// For example, core.jar and core.apk both give core.dex, the file looked for
					// in odexDir; for entryApk, core.jar becomes core.apk and an .apk name stays
					// as it is.
					String optimizedName = entryjar.replace(".jar", ".dex").replace(".apk",".dex");

					String entryApk = entryjar.replace(".jar",".apk");
					SdkLogger.info("creator", "entryClass:"+entryClass+" entryjar:"+entryjar +" coreName:"+coreName+" ");
					// Each loader's parent is the previous jar's loader, or the app's loader for
					// the first, so later jars see the classes of earlier ones in jarEntries
					// order.
					classLoader = createDexClassLoader(
							this.jarDir + File.separator + entryjar,
							this.odexDir,
							null,
							classLoader==null?
							this.context.getClassLoader():classLoader);

					Class<?> entryClassObject = classLoader.loadClass(entryClass);

					/*=================校验odex==================*/
					//extract optimized dex fileName
					md5Success = true;

					// 获取优化好的Dex包
					String optimizedDexPath = this.odexDir + File.separator + optimizedName;

					// Verification runs only when an optimized file with content exists; a
					// mismatch returns from the whole method through retryCreate, mid-loop.
					if(new File(optimizedDexPath).length() > 0){
						// 如果校验失败则再次尝试动态加载
						md5Success = OdexVerifier.verify(this.odexDir + File.separator + optimizedName, coreName, this.cleaned);
						if(!md5Success){
							Logger.markError("init", "init.module_md5_error", CommonVars.GAME_ID);
							SdkLogger.error("creator", "validate odex maybe modify or load occur error!");
							return this.retryCreate();
						}
					}
					//设置插件路径
					PrefStore.setPluginFilePath(this.jarDir + File.separator + entryApk);
					// The plugin path saved just above is overwritten on each pass, so the last
					// module's path remains. getInstance must be public, take no arguments and be
					// static, since invoke gets a null receiver.
					Method getInstanceMethod = entryClassObject.getMethod("getInstance");
					IDispatcher dispatcher   = (IDispatcher)getInstanceMethod.invoke(null);
					this.dispatchersByName.put(coreName, dispatcher);
				}
				// 按command配置关联对应模块的dispatcher
				for (Commands command : this.commandEntries.keySet()) {
					// Every command must name a loaded module; an unknown one throws
					// ClassNotFoundException, which goes to the retry path. A null dispatcher is
					// simply skipped.
					String coreName = this.commandEntries.get(command);
					if(this.dispatchersByName.containsKey(coreName)){
						IDispatcher dispatcher = this.dispatchersByName.get(coreName);

						if(null != dispatcher){
							this.dispatchers.put(command, dispatcher);
						}
					}else{
						throw new ClassNotFoundException();
					}
				}
				// Registration waits until all commands are mapped, because each dispatcher
				// receives the complete dispatchers map.
				Iterator<String> nameIter = this.dispatchersByName.keySet().iterator();
				// dispatchers已创建,执行注册
				while(nameIter.hasNext()){
					this.dispatchersByName.get(nameIter.next())
							.register(
									this.context,
									CommonVars.SDK_SHELL_VERSION,
									SdkListener.getSdkListener(),
									this.dispatchers);
				}
				// Set last, so getDispatcher keeps returning null until registration has finished.
				this.loaded = true;
				return this.dispatchers;
			}else{
				return null;
			}
		} catch (ClassNotFoundException e) {
			// Each handler below logs a code and retries through retryCreate; retryCount bounds
			// the recursion to one extra attempt.
			Logger.markError("init", "init.module_not_find_entry", CommonVars.GAME_ID);
			this.loaded = false;
			SdkLogger.error("creator", 5021, "找不到对应jar包入口类");
			return this.retryCreate();
		} catch (IllegalAccessException e) {
			Logger.markError("init", "init.module_instance_failure", CommonVars.GAME_ID);
			this.loaded = false;
			SdkLogger.error("creator", 5022, "创建jar入口类实例失败");
			return this.retryCreate();
		} catch (IOException e) {
			Logger.markError("init", "init.module_file_no_exist", CommonVars.GAME_ID);
			this.loaded = false;
			SdkLogger.error("creator", 5022, e.getMessage());
			return this.retryCreate();
		} catch (XmlPullParserException e) {
			Logger.markError("init", "init.module_xml_parse_error", CommonVars.GAME_ID);
			this.loaded = false;
			SdkLogger.error("creator", 5022, e.getMessage());
			return this.retryCreate();
		} catch (InvocationTargetException e) {
			this.loaded = false;
			SdkLogger.error("creator", 5023, "入口类实例化错误,配置文件错误?");
			return this.retryCreate();
		} catch (NoSuchMethodException e) {
			Logger.markError("init", "init.module_not_find_entry", CommonVars.GAME_ID);
			this.loaded = false;
			SdkLogger.error("creator", 5024, "找不到入口实例方法 getInstance()");
			return this.retryCreate();
		} catch (Throwable e) {
			// Any other error, including one thrown from register, is retried the same way.
			e.printStackTrace();
			this.loaded = false;
			return this.retryCreate();
		}
	}
}
