/* Plain stand-in for the ad SDK com.df.sdk.openadsdk (not available here): called members only, no network. */
package com.df.sdk.openadsdk.stats;

import com.df.sdk.openadsdk.FilterWord;
import com.df.sdk.openadsdk.core.CoreFactory;
import com.df.sdk.openadsdk.core.model.MaterialMeta;

import java.util.List;

public class DislikeReporter {

    public static void reportDislike(MaterialMeta meta, List<FilterWord> words) {
        CoreFactory.getDislikeDispatcher().sendDislike(meta, words);
    }
}
