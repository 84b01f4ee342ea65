/* Plain stand-in for the ad SDK com.df.sdk.openadsdk (not available here): called members only, no network. */
package com.df.sdk.openadsdk;

import java.util.ArrayList;
import java.util.List;

public class FilterWord {
    public final String id;
    public final String name;
    private final List<FilterWord> options = new ArrayList<>();

    public FilterWord(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public void addOption(FilterWord option) {
        options.add(option);
    }

    public boolean hasSecondOptions() {
        return !options.isEmpty();
    }
}
