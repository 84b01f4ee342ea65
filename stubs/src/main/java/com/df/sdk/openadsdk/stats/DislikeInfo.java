/* Plain stand-in for the ad SDK com.df.sdk.openadsdk (not available here): called members only, no network. */
package com.df.sdk.openadsdk.stats;

import com.df.sdk.openadsdk.FilterWord;
import com.df.sdk.openadsdk.core.model.MaterialMeta;

import java.util.List;

public class DislikeInfo {
    public final MaterialMeta meta;
    public final List<FilterWord> words;

    public DislikeInfo(MaterialMeta meta, List<FilterWord> words) {
        this.meta = meta;
        this.words = words;
    }
}
