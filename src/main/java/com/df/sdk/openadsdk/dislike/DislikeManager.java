/*
 * Provides one shared object that forwards a user's dislike of an ad, given by its material and
 * the chosen filter words, to the dislike dispatcher that CoreFactory supplies when the instance
 * is built.
 */
package com.df.sdk.openadsdk.dislike;

import android.support.annotation.NonNull;

import com.df.sdk.openadsdk.FilterWord;
import com.df.sdk.openadsdk.core.CoreFactory;
import com.df.sdk.openadsdk.core.Dispatcher;
import com.df.sdk.openadsdk.core.model.MaterialMeta;
import com.df.sdk.openadsdk.stats.DislikeInfo;

import java.util.List;

public class DislikeManager {
    private static volatile DislikeManager instance;
    private final Dispatcher<DislikeInfo> dispatcher = CoreFactory.getDislikeDispatcher();

    private DislikeManager() {

    }

    public static DislikeManager getInstance() {
        if (instance == null) {
            synchronized (DislikeManager.class) {
                // The volatile field and the second null check under the lock mean racing first
                // callers still create exactly one instance.
                if (instance == null) {
                    instance = new DislikeManager();
                }
            }
        }
        return instance;
    }

    public void submitDislike(@NonNull MaterialMeta materialMeta, List<FilterWord> list) {
        dispatcher.sendDislike(materialMeta, list);
    }
}
