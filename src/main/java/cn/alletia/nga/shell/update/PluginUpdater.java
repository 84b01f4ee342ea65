/*
 * Applies a downloaded plugin suite update under rootPath, driven by update.ini, which names the
 * stable, updates and patch version directories. checkAndApply decides whether an update is
 * pending: the ini must exist and load, and the patch suite must verify and be newer; otherwise it
 * deletes the patch directory and the ini. onlineUpdate then runs its steps through checkStep. It
 * points the stable link at the former updates version, verifies it, points the updates link at
 * the patch version, and deletes the old stable version directory. checkStep records a bit in
 * flags and calls rollback on failure. flags only grows, since no method clears it, and the
 * outcome is reported through InitStats.
 */
package cn.alletia.nga.shell.update;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import cn.alletia.nga.shell.framework.config.PluginConfig;
import cn.alletia.nga.shell.framework.exception.UpdateException;
import cn.alletia.nga.shell.stat.InitStats;
import cn.alletia.nga.shell.stat.StatReport;
import cn.alletia.nga.shell.stat.UpdateResult;
import cn.alletia.nga.shell.framework.verify.PluginVerifier;
import cn.alletia.nga.shell.log.Logger;
import cn.alletia.nga.shell.util.FileCopyUtil;
import cn.alletia.nga.shell.util.FileUtils;
import cn.alletia.nga.shell.util.StreamUtils;
import cn.alletia.nga.shell.util.VersionUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Properties;

/**
 * 完成对插件套件的更新操作.
 */
public class PluginUpdater {

    /**
     * The ini holds the keys stable, updates and patch, which the three version getters read.
     */
    private static final String UPDATE_INI_NAME = "update.ini";   //更新配置文件名
    /**
     * readFlag formats this file's modification time as the download date, and clearFlag deletes
     * the file.
     */
    private static final String FLAG_FILE_NAME = ".flag";       //其修改时间作为下载时间

    // 打标记，用于回滚
    private static final int FLAG_PARSE = 0x0001;
    /**
     * Each bit marks one onlineUpdate step in run order: parse, stable link, verify, updates link.
     */
    private static final int FLAG_RESERVED = 0x0002;
    private static final int FLAG_STABLE_LINK = 0x0004;
    private static final int FLAG_VERIFY = 0x0008;
    private static final int FLAG_UPDATES_LINK = 0x0010;

    /**
     * Null until the first loadProperties call; after a failed load it is empty, not null.
     */
    private Properties properties;
    /**
     * checkStep sets a bit for each step in order, whether or not the step passed; normalRollback
     * reads the unbroken run starting at bit 0, FLAG_RESERVED included.
     */
    private int flags = 0;  //回滚标记记录

    private String rootPath = "";
    private String updateIniPath = "";

    /**
     * Only copies for which FileCopyUtil.copy returned exactly 1 are recorded.
     */
    private LinkedList<String> movedPlugins = null;   //记录了patch目录下所有已经被成功复制到updates目录下的插件

    /**
     * SLOT_LINKS entries are link names; the version directories they point to come from
     * update.ini.
     */
    private final String stableDirName = PluginConfig.SLOT_LINKS[0];
    private final String updatesDirName = PluginConfig.SLOT_LINKS[1];

    public PluginUpdater(String rootPath) {
        this.rootPath = rootPath;
        // Example: rootPath "/data/plugins" gives "/data/plugins/update.ini".
        this.updateIniPath = this.rootPath + File.separator + UPDATE_INI_NAME;
    }

    /**
     * 更新是否完成各个过程操作的标记，若发现状态不对，采取回滚
     */
    private boolean checkStep(int flag, boolean check) {

        // 操作标记
        flags |= flag;

        // The rollback outcome is only logged, as 301 when rollback() returns true and 302 when it
        // returns false or throws; the caller receives only check.
        if (!check) {
            // 回滚
            int code = 302;
            try {
                if (rollback()) {
                    code = 301;
                }
            } catch (UpdateException e) {
                Logger.warn("checkStep,回滚失败", e);
            }
            Logger.debug("checkStep code="+code);
        }

        return check;
    }

    /**
     * PATCH　→　updates  // 将在线更新目录PATCH下的插件全部移动到updates目录下
     * @param patchDirName  在线更新目录，pathc
     * @param updatesDirName 插件的updates目录
     */
    private boolean movePlugins(String patchDirName, String updatesDirName) {
        // Holds the last copy's return code; it stays 0 when the directories are missing or there
        // is no .apk, so the method returns false.
        int result = 0;

        String patchVersionPath = rootPath + File.separator + patchDirName;
        String updatesVersionPath = rootPath + File.separator + updatesDirName;

        File patchDir = new File(patchVersionPath); //在线更新目录，pathc
        if (patchDir.exists()
                && patchDir.isDirectory()
                && new File(updatesVersionPath).exists()) {
            File[] listFiles = patchDir.listFiles();
            if (listFiles != null) {
                for (File f : listFiles) {

                    if (f.getName().endsWith(".apk")) {

                        String destPath = updatesVersionPath + File.separator + f.getName();

                        // 每次从PATCH目录下的插件apk文件一个个的复制到updates目录下
                        result = FileCopyUtil.copy(f.getAbsolutePath(), destPath, false);

                        // The loop stops at the first failed copy; files copied before it stay in
                        // updates and remain in movedPlugins.
                        if (result < 1) {   // < 1 为复制失败
                            Logger.warn("movePlugins" + String.format("copy %s failed",
                                    f.getAbsolutePath()));
                            break;
                        }

                        // 记下成功将patch目录下插件复制到updates目录下的apk文件列表
                        if (result < 2) {
                            if (movedPlugins == null) {
                                movedPlugins = new LinkedList<>();
                            }
                            movedPlugins.addLast(destPath);
                        }

                    }
                }
            }

        }

        // Example: copy results 1, 1, 0 stop the loop with result 0 and return false; results 1, 2
        // return true.
        return result > 0;     //复制是按照线上最新patch目录下所有的插件apk统一复制的，只要有1个失败，则都算失败
    }


    /**
     * 检查patch插件套件更新状态
     */
    private boolean checkVersion(Context context) {

        // 检验 patch插件套件是否有效
        if (!VersionUtils.isValidPluginDir(context, rootPath + File.separator + getPatchVersion())) {
            // An invalid patch suite fails before any version is read.
            return false;
        }

        String setupVer = VersionUtils.getSetupVersion(context, PluginConfig.SETUP_NAME);
        String patchVer = VersionUtils.getDirVersion(context, rootPath + File.separator + getPatchVersion());

        // 得到patch插件套件是否为最新版本（大于setup版本）
        boolean isNewVersion = VersionUtils.compare(setupVer, patchVer) < 0;

        // 得到客户端最新目录stable的版本
        String stableDirVer = VersionUtils.getDirVersion(context, rootPath + File.separator + stableDirName);
        // 得到客户端之前最新目录updates的版本
        String updatesDirVer = VersionUtils.getDirVersion(context, rootPath + File.separator + updatesDirName);

        // A known updates version decides alone and stable is not consulted; otherwise a known
        // stable version is compared; if neither is known, being newer than setup is enough.
        // Example: setup 1.0, patch 1.2 and updates 1.3 give false; updates empty and stable 1.1
        // give true.
        if (isNewVersion && !TextUtils.isEmpty(updatesDirVer)) {
            return VersionUtils.compare(updatesDirVer, patchVer) < 0;

        } else if (isNewVersion && !TextUtils.isEmpty(stableDirVer)) {
            isNewVersion = VersionUtils.compare(stableDirVer, patchVer) < 0;
        }

        return isNewVersion;
    }

    /**
     * 将toDirName软链接指向fromDirName版本目录
     * @param fromDirName  插件套件版本目录
     * @param toDirName    软链接目录
     */
    private boolean ensureLink(String fromDirName, String toDirName) {
        boolean result = false;

        String fromVersionPath = rootPath + File.separator + fromDirName;
        String toVersionPath = rootPath + File.separator + toDirName;

        // 读取现有软链逻辑路径
        String fromLinkPath = FileUtils.readLink(fromVersionPath);
        File toLink = new File(toVersionPath);
        String toLinkPath = FileUtils.readLink(toVersionPath);

        // fromLinkPath is dereferenced here, so it must be non-null; if the link already resolves
        // to the same path as the version directory, it is left alone and counts as success.
        if (fromLinkPath.equals(toLinkPath)) {
            // 同源软链，检测过
            return true;
        }

        // The old link is removed before createLink runs; if createLink then fails, no link
        // remains and the method returns false.
        if (toLink.exists()) {
            toLink.delete();
        }
        // The link targets the absolute path resolved from the version directory, not the
        // directory name.
        if (FileUtils.createLink(new File(fromLinkPath).getAbsolutePath(),toVersionPath)) {
            // 软链到现在 logicDir（新的插件套件目录）
            result = true;
        }

        return result ;
    }

    /**
     * 强制回滚, 保证app不丢失
     *
     * @return 是否处理成功
     */
    private boolean rollbackForce() throws UpdateException {

        // && short-circuits, so the stable link is not restored when restoring the updates link
        // fails.
        boolean result = true;

        // 恢复软链
        result &= ensureLink(getUpdatesVersion(), updatesDirName)
                && ensureLink(getStableVersion(), stableDirName);

        // 删除插件套件目录
        if (result) {
            File updatesDir = new File(
                    rootPath + File.separator + updatesDirName);
            // The target is chosen by what the updates link lists: any entries delete the tree
            // under updates, while an empty or unreadable listing deletes the stable path instead.
            String[] subFiles = updatesDir.list();
            result &= (subFiles != null && subFiles.length > 0) ? FileUtils.deleteTree(updatesDir) :
                    FileUtils.deleteDir(rootPath + File.separator + stableDirName);
        }

        // Failure here is thrown instead of returned, so rollback either succeeds or raises
        // UpdateException.
        if (!result) {
            throw new UpdateException("强制回滚失败,客户端严重异常!");
        }

        return result;
    }

    /**
     * 正常回滚
     *
     * @return 回滚是否成功
     */
    private boolean normalRollback() {

        boolean result = true;

        // 找到最后一个连续完成的步骤标记
        int flag = 1;
        // Finds the top of the unbroken run of bits from 0x0001; FLAG_RESERVED, which no step sets,
        // counts as done: flags 0x000D gives flag 0x0008, and flags 0x0001 gives 0x0002.
        while ((flags & flag) != 0 || flag == FLAG_RESERVED) {
            flag <<= 1;
        }
        // The loop stops one bit past the run, so shifting back gives the run's last bit; rollback
        // sends flags 0 to rollbackForce, never here.
        flag >>= 1;

        switch (flag) {
            // There is no break here: after restoring the updates link, execution continues into
            // the stable-link restore, and result combines both.
            case FLAG_UPDATES_LINK:
                // 恢复软链
                Logger.debug("normalRollback, recover updates link");
                result = ensureLink(getUpdatesVersion(), updatesDirName);

            // After the verify or stable-link step, only the stable link is pointed back at
            // update.ini's stable version.
            case FLAG_VERIFY:
            case FLAG_STABLE_LINK:
                Logger.debug("normalRollback,recover stable link");
                result &= ensureLink(getStableVersion(), stableDirName);
                break;

            // Any other top, such as FLAG_RESERVED after the parse step alone, has nothing to undo
            // and reports success.
            default:
                break;
        }

        return result;
    }

    /**
     * A failed load leaves properties empty, so later calls read the file again and report the
     * failure.
     */
    private boolean ensurePropertiesLoaded() {
        if (properties == null || properties.isEmpty()) {
            return loadProperties();
        }
        return true;
    }


    public String getUpdateIniPath() {
        return updateIniPath;
    }

    /**
     * 读取插件套件根目录下.flag文件的修改时间
     * patch目录，在线更新的插件套件目录
     * @param patchDirName 目标文件夹名称
     */
    public String readFlag(String patchDirName) {
        String flagPath = rootPath + File.separator + patchDirName + File.separator
                + FLAG_FILE_NAME;
        // A zero timestamp gives an empty download time.
        long lastModified = FileUtils.lastModified(flagPath);

        if (lastModified == 0) {
            return "";
        }

        // Formatted as a yyyy-MM-dd date, so the time of day is dropped.
        String downloadTime = DateFormat.format("yyyy-MM-dd", lastModified).toString();

        Logger.debug("readFlag, .flag文件最后修改时间:" + downloadTime + ", folderName:" + patchDirName);
        return downloadTime;
    }

    /**
     * 线上更新流程
     *
     * @return 是否有更新
     */
    public boolean checkAndApply(Context ctx) {

        // 发现update.ini文件
        File iniFile = new File(updateIniPath);
        // Without update.ini nothing is touched and false is returned.
        if (iniFile.exists()) {

            // 解析配置文件
            if (ensurePropertiesLoaded()) {

                // 验证patch目录下的插件apk包
                String patchVersionPath = rootPath + File.separator + getPatchVersion();   //在线更新的插件套件目录
                PluginVerifier verifier = new PluginVerifier(patchVersionPath);


                if (verifier.verify(ctx) && checkVersion(ctx)) {
                    // On success the ini is kept for onlineUpdate, which reads it again and then
                    // deletes it.
                    return true;
                }else {// 验证失败的直接删除PATCH目录
                    // Verification runs first; a failure of either check deletes the patch
                    // directory and then the ini.
                    FileUtils.deleteDir(patchVersionPath);
                }
            }

            // Reached after a failed load or a failed check, so a bad ini is not read again on the
            // next start.
            FileUtils.deleteFile(updateIniPath);
        }

        return false;
    }


    /**
     * 执行回滚逻辑
     */
    public boolean rollback() throws UpdateException {

        // checkStep sets a bit before calling this, so flags is 0 only when rollback is called
        // directly.
        if (flags == 0) {
            // 无任何提交，直接全部回滚
            return rollbackForce();
        } else {

            // 普通回滚(有操作的状态，操作动作不完整，先回滚到之前的操作状态)
            boolean result = normalRollback();

            // A false result from normalRollback escalates to rollbackForce, which either returns
            // true or throws.
            if (!result) {
                // 强制回滚(将current恢复到最初的状态)
                return rollbackForce();
            }

            return true;
        }
    }

    public boolean clearFlag(String folderName) {
        String flagPath = rootPath + File.separator + folderName + File.separator
                + FLAG_FILE_NAME;
        File flagFile = new File(flagPath);
        // A missing flag file counts as already cleared.
        if (!flagFile.exists()) {
            Logger.debug("clearFlag, .flag文件不存在, folderName:" + folderName);

            return true;
        }

        boolean result = flagFile.delete();
        Logger.debug("clearFlag, .flag文件删除" + (result ? "成功" : "失败") + ", folderName:" + folderName);

        return result;
    }

    /**
     * 应用更新的流程 （从PATCH中线上的插件套件到最新目录）
     */
    public UpdateResult onlineUpdate(String pluginVer) {
        // The start event is sent before any work; the duration is measured from the next line's
        // timestamp.
        InitStats.reportApplyUpdateStart();
        long applyUpdateStartTimeMillis = System.currentTimeMillis();

        String patchDirName = getPatchVersion();
        // getPatchVersion loads update.ini on first use, so readFlag already depends on the ini.
        String downloadTime = readFlag(patchDirName);

        // On failure these params also get code and msg, and they are merged into the final
        // report.
        HashMap<String, String> params = new HashMap<>(4);
        params.put(StatReport.KEY_PLUGIN_VER, pluginVer);
        params.put(StatReport.KEY_DOWNLOAD_TIME, downloadTime);

        UpdateResult status = null;

        // Steps run in order and the first failure sets status; checkStep has already rolled back
        // by then, and the later steps are skipped.
        if (!checkStep(FLAG_PARSE, ensurePropertiesLoaded())) {
            // 操作配置文件出错
            status = UpdateResult.PARSE_UPDATE_FAIL;

        } else if (!checkStep(FLAG_STABLE_LINK, ensureLink(getUpdatesVersion
                (), stableDirName))) {
            // 将stable软链接定位到原updates的插件套件版本目录
            status = UpdateResult.CH_ST_LINK_FAIL;

        } else {
            // 验证stable目录下最新的插件包
            PluginVerifier verifier = new PluginVerifier(rootPath + File.separator + stableDirName);
            // The verifier supplies its own context here, not a caller's.
            if (!checkStep(FLAG_VERIFY, verifier.verify(verifier.getContext()))) {
                // stable目录下的插件验证失败
                status = UpdateResult.UP_VERIFY_FAIL;

            } else if (!checkStep(FLAG_UPDATES_LINK, ensureLink(getPatchVersion(),
                    updatesDirName))) {
                // 将updates软链接定位到PATCH目录（最新的提供更新的插件套件）
                status = UpdateResult.CH_UP_LINK_FAIL;

            } else {
                // 删除旧的stable插件套件目录
                FileUtils.deleteDir(rootPath + File.separator + getStableVersion());
            }
        }

        // 删除配置文件
        FileUtils.deleteFile(updateIniPath);

        // A null status means success, so callers must test the returned value for null.
        if (status == null) {
            Logger.debug("ONLINE_UPDATE_SUCC");
            InitStats.reportApplyUpdateSuccess(applyUpdateStartTimeMillis, params);
        } else {
            params.put(StatReport.KEY_CODE, status.getCode());
            params.put(StatReport.KEY_MSG, status.getMsg());
            Logger.debug("ONLINE_UPDATE_FAIL:" + params.toString());
            InitStats.reportApplyUpdateFailure(applyUpdateStartTimeMillis, params);
        }

        return status;
    }


    // update.ini 中的目录配置

    public boolean loadProperties() {
        boolean result = false;
        // A new Properties object replaces the old one even when the read fails, leaving it empty
        // so ensurePropertiesLoaded tries again.
        properties = new Properties();

        FileInputStream in = null;

        try {
            in = new FileInputStream(new File(updateIniPath));
            properties.load(in);
            result = true;
        } catch (Exception e) {
            // The exception is printed and not rethrown; failure is signalled only by the false
            // result.
            e.printStackTrace();
            result = false;
        } finally {
            StreamUtils.closeQuietly(in);
        }

        return result;
    }

    public String getStableVersion() {
        // The getters reload only when properties is null; an empty set left by a failed load is
        // not read again, and the lookup returns null.
        if (properties == null) {
            loadProperties();
        }
        return properties.getProperty("stable");
    }

    public String getUpdatesVersion() {
        if (properties == null) {
            loadProperties();
        }
        return properties.getProperty("updates");
    }

    public String getPatchVersion() {
        if (properties == null) {
            loadProperties();
        }
        return properties.getProperty("patch");
    }

}
