/*
 * Loads a plugin entry object from a dex file on local storage and forwards named calls to it,
 * loading it on the first call. invoke2 starts init when no plugin is held. init runs runInit on a
 * single worker thread. runInit prepares soft links and storage slots, checks versions, picks a
 * loader file and hands it to loadPlugin, which builds a DexClassLoader and obtains an Invoker by
 * reflection. The outcome is sent to every queued LoadCallback through notifySuccess or
 * notifyFailure. The loaded plugin, loaderPath, the initializing flag and the callback list are
 * shared between the calling threads and the worker.
 */
package cn.alletia.nga.shell.framework;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import cn.alletia.nga.shell.Invoker;
import cn.alletia.nga.shell.callback.LoadCallback;
import cn.alletia.nga.shell.framework.init.InitCallback;
import cn.alletia.nga.shell.stat.InitResult;
import cn.alletia.nga.shell.stat.InitStats;
import cn.alletia.nga.shell.stat.InitStep;
import cn.alletia.nga.shell.stat.StatReport;
import cn.alletia.nga.shell.framework.storage.PluginStorage;
import cn.alletia.nga.shell.update.PluginUpdater;
import cn.alletia.nga.shell.framework.config.PluginConfig;
import cn.alletia.nga.shell.log.Logger;
import cn.alletia.nga.shell.natives.SoftLinkHelper;
import cn.alletia.nga.shell.util.FileUtils;
import cn.alletia.nga.shell.util.VersionUtils;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PluginManager {
    /**
     * Volatile because it is cleared on the worker thread and read by later callers of init.
     */
    private volatile boolean initializing = false;

    private Invoker plugin;

    /**
     * Path of the loaded loader file; invokePlugin passes it as the second argument of every
     * plugin call.
     */
    private String loaderPath;

    /**
     * Callbacks waiting for the current init; CopyOnWriteArrayList lets them be added from caller
     * threads while the worker iterates.
     */
    private final List<LoadCallback<Invoker>> callbacks = new CopyOnWriteArrayList<>();

    private static class SingletonHolder {
        private static final PluginManager INSTANCE = new PluginManager();
    }

    public static PluginManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private PluginManager() {
    }

    /**
     * Records each step in the returned InitResult instead of throwing, so the result value stays
     * null on any failure.
     */
    private InitResult<Invoker> loadPlugin(final String baseDir, String loaderPath) {
        long startTime = System.currentTimeMillis();
        InitResult<Invoker> initResult = new InitResult<Invoker>(null);
        initResult.setStartTime(startTime);

        String oDexDir = baseDir + File.separator + "odex";
        File file = new File(oDexDir);
        // A failed mkdirs is only recorded; the class loader is still built with this directory.
        if (!file.exists() && !file.mkdirs()) {
            initResult.addStepChild(InitStep.CREATE_O_DEX_FOLDER_FAILURE);
        }

        DexClassLoader dexClassLoader =
                new DexClassLoader(loaderPath, oDexDir + File.separator, null,
                        getClass().getClassLoader());

        try {
            initResult.addStepChild(InitStep.CREATE_CLASSLOADER_SUCCESS);

            // The class and method names are stored Base64-encoded and decoded at runtime.
            Class<?> pluginEntry = dexClassLoader.loadClass(
                    new String(Base64.decode("Y24uc2lyaXVzLmFkcHNkay5sb2FkZXIudjIuUGx1Z2luRW50cnk="
                            .getBytes(), Base64.DEFAULT)));

            Method getInstance = pluginEntry.getMethod(
                    new String(Base64.decode("Z2V0SW5zdGFuY2U=".getBytes(), Base64.DEFAULT)));

            // The method is static and takes no arguments, so it is invoked with a null target.
            Invoker invoker = (Invoker) getInstance.invoke(null);
            initResult.setValue(invoker);
            initResult.addStepChild(InitStep.CREATE_PLUGIN_ENTRY_SUCCESS);
        } catch (Throwable th) {
            //初始化使用反射比较多，这里异常堆栈单独捕获一下
            initResult = new InitResult<Invoker>(null);
            initResult.setStartTime(startTime);
            initResult.addStepChild(InitStep.CREATE_PLUGIN_ENTRY_FAILURE);

            initResult.setResult(StatReport.CODE_202, "instantiate plugin entry fail");

            // An exception thrown inside the static getter arrives wrapped in
            // InvocationTargetException, so its cause is stored as the real error.
            if (th instanceof InvocationTargetException && th.getCause() != null) {
                initResult.putException(th.getCause());
            } else {
                initResult.putException(th);
            }
        }

        return initResult;
    }

    /**
     * Synchronized so that only one caller can see initializing as false and start the worker;
     * later callers go to the else branch.
     */
    private synchronized void init(final Context context, final LoadCallback<Invoker> callback) {
        if (!initializing) {
            initializing = true;

            // The callback may be null; both notify methods skip null entries.
            callbacks.add(callback);

            // Init runs off the caller's thread, so every callback below fires on this worker
            // thread, which ends once the init has run.
            ExecutorService executor = Executors.newSingleThreadExecutor();

            executor.execute(
                    new Runnable() {
                        @Override
                        public void run() {
                            final long initStart = System.currentTimeMillis();
                            InitStats.reportLoadPluginStart();
                            runInit(context, new InitCallback<InitResult<Invoker>>() {
                                @Override
                                public void onResult(InitResult<Invoker> result) {
                                    // A failure leaves plugin null and clears initializing, so the
                                    // next invoke2 call starts a fresh init.
                                    plugin = result.getValue();
                                    initializing = false;
                                    if (plugin != null) {
                                        InitStats.reportLoadPluginSuccess(initStart,
                                                result.getParams(), result.collectParams());
                                        notifySuccess(plugin);
                                    } else {
                                        int errCode = result.getCode();
                                        String errMsg = result.getMsg();
                                        InitStats.reportLoadPluginFailure(initStart,
                                                result.getParams(), result.collectParams());
                                        notifyFailure(errCode, errMsg);
                                    }
                                }
                            });
                        }
                    }
            );
            executor.shutdown();

        } else {
            // While an init is running, later callers are queued and answered with its result.
            if (callback != null) {
                if (plugin == null) {
                    callbacks.add(callback);
                } else {
                    callback.onSuccess(plugin);
                }
            }
        }
    }

    /**
     * Always reports through the callback exactly once when it is non-null, from the early
     * soft-link return or from the finally block.
     */
    private void runInit(final Context context, final InitCallback<InitResult<Invoker>> callback) {
        InitResult<Invoker> result = new InitResult<Invoker>(null);
        result.setStartTime(System.currentTimeMillis());
        InitResult<Boolean> softLinkResult = SoftLinkHelper.getInstance().init(context);
        result.mergeFrom(softLinkResult);
        // When soft links fail, the result holds only the merged soft-link steps and a null value,
        // which init treats as a failure.
        if (!softLinkResult.getValue()) {
            if (callback != null) {
                callback.onResult(result);
            }
            return;
        }
        InitResult<Invoker> pluginRes = new InitResult<Invoker>(null);
        try {
            PluginStorage storage = new PluginStorage(context);
            storage.prepareSlots();
            result.addStepChild(InitStep.CREATE_SOFT_LINK_SUCCESS);

            storage.cleanUnverifiedDir();
            result.addStepChild(InitStep.CLEAN_UNVERIFIED_DIR_SUCCESS);

            PluginUpdater pluginUpdater = new PluginUpdater(storage.getBaseDir());
            if (pluginUpdater.checkAndApply(context)) {
                result.addStepChild(InitStep.APPLY_UPDATE_START);
                pluginUpdater.onlineUpdate(VersionUtils.getDirVersion(context,
                        storage.getBaseDir() + File.separator + pluginUpdater.getPatchVersion()));
            }

            String highestPluginVersion = VersionUtils.getSetupVersion(
                    context, PluginConfig.SETUP_NAME);

            //当前目录和小本版号的版本，将当前目录复位为assets目录
            if (isNewerVersion(storage, highestPluginVersion)) {
                result.addStepChild(InitStep.CHECK_VERSION_FAILURE);
                storage.reset();
                result.addStepChild(InitStep.RESET_PLUGIN_SUCCESS);
            } else {
                result.addStepChild(InitStep.CHECK_VERSION_SUCCESS);
            }

            //通过ab区分当前选择的loader的路径
            String loaderDir = storage.selectLoader();
            File file = new File(loaderDir);
            result.putParam("file_size", FileUtils.getFileSize(file));

            // An empty or missing loader path is only recorded; loadPlugin still runs and then
            // fails to load the entry class.
            if (TextUtils.isEmpty(loaderDir) || !file.exists()) {
                result.addStepChild(InitStep.SELECT_LOADER_APK_PATH_FAILURE);
            } else {
                result.addStepChild(InitStep.SELECT_LOADER_APK_PATH_SUCCESS);
            }

            loaderPath = loaderDir;

            pluginRes = loadPlugin(storage.getBaseDir(), loaderDir);
        } catch (Throwable throwable) {
            result.putException(throwable);
            result.setResult(StatReport.CODE_100, "occur exception when init framework");
        } finally {
            if (callback != null) {
                result.setValue(pluginRes.getValue());

                //部分数据通过pluginRes获取，这里合并数据
                result.mergeFrom(pluginRes);
                callback.onResult(result);
            }
        }
    }

    /**
     * 通知成功.
     *
     * @param invoker .
     */
    private synchronized void notifySuccess(Invoker invoker) {
        for (LoadCallback<Invoker> onLoader : callbacks) {
            if (onLoader != null) {
                onLoader.onSuccess(invoker);
            }
        }
        callbacks.clear();
    }

    /**
     * 通知加载失败.
     *
     * @param errorCode .
     * @param errorMsg .
     */
    private synchronized void notifyFailure(int errorCode, String errorMsg) {
        // Removing inside the loop is allowed because a CopyOnWriteArrayList iterator walks a
        // snapshot.
        for (LoadCallback<Invoker> onLoader : callbacks) {
            if (onLoader != null) {
                onLoader.onFailure(errorCode, errorMsg);
                callbacks.remove(onLoader);
            }
        }
        callbacks.clear();
    }

    /**
     * Uses the secondary slot's version, or the primary's when the secondary has none, and returns
     * true when VersionUtils.compare gives a positive result with the setup version first.
     */
    private boolean isNewerVersion(PluginStorage storage, String highestPluginVersion) {
        String secondaryVersion = VersionUtils.getDirVersion(storage.getContext(), storage.getSecondaryDir());
        if (TextUtils.isEmpty(secondaryVersion)) {
            secondaryVersion = VersionUtils.getDirVersion(storage.getContext(), storage.getPrimaryDir());
        }
        return VersionUtils.compare(highestPluginVersion, secondaryVersion) > 0;
    }

    /**
     * Returns null without calling anything when no plugin is loaded.
     */
    private Object invokePlugin(final String method, final Context context, final Object[] params) {
        if (plugin != null) {
            int extraLength = params == null ? 0 : params.length;

            //在参数前加入context和SDK-loader的代码Apk地址
            Object[] extraParams = new Object[2 + extraLength];
            extraParams[0] = context;
            extraParams[1] = loaderPath;
            if (params != null) {
                System.arraycopy(params, 0, extraParams, 2, extraLength);
            }

            return plugin.invoke(method, extraParams);
        } else {
            Logger.debug("init ads framework fail, plugin is null");
        }
        return null;
    }

    /**
     * 调用插件.
     *
     * @param method String
     * @param context Context
     * @param params set of param
     * @return ret
     */
    public Object invoke2(final String method, final Context context, final Object... params) {
        if (plugin == null) {
            init(context, new LoadCallback<Invoker>() {
                @Override
                public void onSuccess(Invoker plugin) {
                    invokePlugin(method, context, params);
                }

                @Override
                public void onFailure(int errCode, String errMessage) {
                    Logger.error("init framework failure, code:%s, msg:%s", errCode, errMessage);
                }
            });
            return null;
        } else {
            return invokePlugin(method, context, params);
        }
    }
}
