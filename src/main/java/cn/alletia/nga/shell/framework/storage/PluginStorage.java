/*
 * Manages the plugin files under a directory beside the app's files directory. That directory
 * holds version directories, two slot links called primary and secondary that point at them, and
 * an update.ini file. PluginManager calls prepareSlots, then cleanUnverifiedDir, then reset when
 * the bundled version is newer, then selectLoader. The slots are checked with PluginVerifier, and
 * the bundled assets are copied back in whenever the primary slot is wiped.
 */
package cn.alletia.nga.shell.framework.storage;

import android.content.Context;
import android.text.TextUtils;

import cn.alletia.nga.shell.framework.config.PluginConfig;
import cn.alletia.nga.shell.framework.verify.PluginVerifier;
import cn.alletia.nga.shell.log.Logger;
import cn.alletia.nga.shell.natives.SoftLinkHelper;
import cn.alletia.nga.shell.util.FileUtils;
import cn.alletia.nga.shell.util.SourcePath;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PluginStorage {

    private static final String INI_FILE_NAME = "update.ini";

    private static final String FLAG_SUFFIX = ".flag";

    private String baseDir;

    private String pluginDirName;

    private Context context;

    private String primaryDir;

    private String secondaryDir;

    private final String iniPath;

    public Context getContext() {
        return context;
    }

    public String getPluginDirName() {
        return pluginDirName;
    }

    public String getPrimaryDir() {
        return primaryDir;
    }

    public String getSecondaryDir() {
        return secondaryDir;
    }


    public String getBaseDir() {
        return baseDir;
    }


    /**
     * The base directory is the parent of the files directory resolved with the plugin directory
     * name; both slot paths and the ini path are derived from it once here.
     */
    public PluginStorage(Context context) {
        this.context = context.getApplicationContext();
        this.pluginDirName = PluginConfig.PLUGIN_DIR;
        baseDir = new SourcePath(
                this.context.getFilesDir().getParent()).resolve(PluginConfig.PLUGIN_DIR).toString();
        primaryDir = baseDir + File.separator + PluginConfig.SLOT_LINKS[0];
        secondaryDir = baseDir + File.separator + PluginConfig.SLOT_LINKS[1];
        iniPath = baseDir + File.separator + INI_FILE_NAME;
    }

    /**
     * 准备各版本目录，软连接不存在的时候创建client所指向的路径.
     */
    public final void prepareSlots() {
        for (String channel : PluginConfig.VERSION_DIRS) {
            String channelPath = baseDir + File.separator + channel;
            FileUtils.makeDirs(channelPath);
        }

        List<String> verList = new ArrayList<>(Arrays.asList(PluginConfig.VERSION_DIRS));

        int len = PluginConfig.SLOT_LINKS.length;
        for (int i = 0; i < len; i++) {
            String clientPath = baseDir + File.separator + PluginConfig.SLOT_LINKS[i];
            File clientFile = new File(clientPath);
            if (!clientFile.exists()) {
                if (i == 0) {
                    //第一个 默认assets升级
                    FileUtils.removeLink(clientFile.getAbsolutePath());
                    String defVer = verList.get(0);
                    FileUtils.createLink(baseDir + File.separator + defVer, clientPath);

                    clientPath = baseDir + File.separator + PluginConfig.SLOT_LINKS[1];
                    FileUtils.removeLink(new File(clientPath).getAbsolutePath());
                } else {
                    // With two version directories A and B and primary pointing at A, the index is
                    // 0 and secondary is linked to B; the modulo wraps the last directory back to
                    // the first.
                    int clientIndex = currentSlotIndex(verList);
                    int toCopyClientIndex = (clientIndex + 1) % verList.size();
                    FileUtils.removeLink(clientFile.getAbsolutePath());
                    FileUtils.createLink(
                            baseDir + File.separator + verList.get(toCopyClientIndex), clientPath);
                }
            }
        }
    }

    /**
     * 清理未验证或者未释放的目录.
     */
    public final void cleanUnverifiedDir() {
        PluginVerifier primaryVerifier = new PluginVerifier(primaryDir);
        boolean primarySlotOK = primaryVerifier.verify(context);
        if (!primarySlotOK) {
            //删除更新列表
            FileUtils.deleteFile(iniPath);
            //删除副目录
            FileUtils.deleteDir(secondaryDir);
            FileUtils.deleteDir(primaryDir);

            SourcePath asset = new SourcePath(PluginConfig.PLUGIN_DIR);
            SourcePath dst = new SourcePath(primaryDir);
            if (AssetCopier.copyAssetList(context, asset, dst)) {
                Logger.debug("cleanUnverifiedDir release OK");
                // The digest is saved only after a successful copy, so a failed copy leaves
                // primary unverified for the next run.
                primaryVerifier.saveDigest(primaryVerifier.computeDigest());
            }
        } else {
            Logger.debug("cleanUnverifiedDir verify OK");
            PluginVerifier secondaryVerifier = new PluginVerifier(secondaryDir);
            boolean secondarySlotOK = secondaryVerifier.verify(context);
            if (!secondarySlotOK) {
                //删除更新列表
                FileUtils.deleteFile(iniPath);
                //删除副目录
                FileUtils.deleteDir(secondaryDir);
            }
        }
    }

    /**
     * 选择要加载的SDK代码路径.
     *
     * @return 返回SDK代码路径
     */
    public final String selectLoader() {
        String secondaryPath = secondaryDir
                + File.separator + PluginConfig.SETUP_NAME;

        File secondaryFile = new File(secondaryPath);
        if (secondaryFile.exists()) {
            return secondaryPath;
        }

        String primarySlotPath = primaryDir
                + File.separator + PluginConfig.SETUP_NAME;

        File primaryFile = new File(primarySlotPath);
        if (primaryFile.exists()) {
            return primarySlotPath;
        }

        Logger.error("selectLoader,can not find loader plugin: " + PluginConfig.SETUP_NAME);
        return "";
    }

    /**
     * Returns the position of primary's link target among the version names. An unreadable link
     * gives 0, and a target that does not exist gives -1, which prepareSlots turns into index 0.
     */
    private int currentSlotIndex(List<String> verList) {
        String filePath = baseDir + File.separator + PluginConfig.SLOT_LINKS[0];
        File linkFile = new File(filePath);
        String target = SoftLinkHelper.getInstance().readLink(linkFile.getAbsolutePath());
        int clientIndex = 0;
        if (!TextUtils.isEmpty(target)) {
            String targetName = "";
            File file = new File(target);
            if (file.exists()) {
                targetName = file.getName();
            }
            clientIndex = verList.indexOf(targetName);
        }
        return clientIndex;
    }

    /**
     * 恢复默认assets.
     */
    public final void reset() {
        //删除所有版本目录内容
        // Only the version dirs are deleted, not the links. Primary is then refilled through its
        // existing link.
        for (String channel : PluginConfig.VERSION_DIRS) {
            String channelPath = baseDir + File.separator + channel;
            FileUtils.deleteDir(channelPath);
        }

        //重新释放assets中当前目录的SDK代码
        PluginVerifier primaryVerifier = new PluginVerifier(primaryDir);
        SourcePath sourcePath = new SourcePath(pluginDirName);
        SourcePath dstPath = new SourcePath(primaryDir);
        if (AssetCopier.copyAssetList(context, sourcePath, dstPath)) {
            Logger.debug("reset,release OK");
            // The new digest is stored so that the next cleanUnverifiedDir accepts the refilled
            // primary slot.
            primaryVerifier.saveDigest(primaryVerifier.computeDigest());
        }
    }

}
