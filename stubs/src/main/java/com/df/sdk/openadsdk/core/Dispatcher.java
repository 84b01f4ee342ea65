/* Plain stand-in for the ad SDK com.df.sdk.openadsdk (not available here): called members only, no network. */
package com.df.sdk.openadsdk.core;

import com.df.sdk.openadsdk.FilterWord;
import com.df.sdk.openadsdk.core.model.MaterialMeta;
import com.df.sdk.openadsdk.stats.DislikeInfo;

import java.util.ArrayList;
import java.util.List;

/** Keeps each dislike in memory, in place of the upload to the ad server. */
public class Dispatcher<T> {
    private final List<DislikeInfo> sent = new ArrayList<>();

    public synchronized void sendDislike(MaterialMeta meta, List<FilterWord> words) {
        sent.add(new DislikeInfo(meta, words));
    }

    public synchronized List<DislikeInfo> getSent() {
        return new ArrayList<>(sent);
    }
}
