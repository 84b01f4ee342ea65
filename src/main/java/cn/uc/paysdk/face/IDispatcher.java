package cn.uc.paysdk.face;

import android.content.Context;

import cn.uc.paysdk.SdkListener;

import java.util.Map;

/**
 * Implemented by the plugin entry classes loaded from the jars.
 */
public interface IDispatcher {

    void register(Context context, String sdkVersion, SdkListener listener, Map<Commands, IDispatcher> dispatchers);
}
