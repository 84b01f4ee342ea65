/* Plain stand-in for the game platform SDK shell cn.gundam.sdk.shell (not available here): called members only. */
package cn.gundam.sdk.shell.log;

public enum LogLevel {
    DEBUG, INFO, WARN, ERROR, STAT, ANAL
}
