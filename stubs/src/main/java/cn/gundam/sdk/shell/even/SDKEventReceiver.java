/* Plain stand-in for the game platform SDK shell cn.gundam.sdk.shell (not available here): called members only. */
package cn.gundam.sdk.shell.even;

/** Base of the receivers whose @Subscribe methods get the platform SDK's events. */
public abstract class SDKEventReceiver {
}
