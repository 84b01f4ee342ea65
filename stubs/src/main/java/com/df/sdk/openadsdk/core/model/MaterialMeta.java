/* Plain stand-in for the ad SDK com.df.sdk.openadsdk (not available here): called members only, no network. */
package com.df.sdk.openadsdk.core.model;

public class MaterialMeta {
}
