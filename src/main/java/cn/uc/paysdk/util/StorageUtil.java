package cn.uc.paysdk.util;

import android.content.Context;

public class StorageUtil {

    public static boolean hasEnoughSpace(Context context, int requiredMb) {
        return context.getFilesDir().getUsableSpace() >= requiredMb * 1024L * 1024L;
    }
}
