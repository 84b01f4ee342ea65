/* Plain stand-in for the game platform SDK shell cn.gundam.sdk.shell (not available here): called members only. */
package cn.gundam.sdk.shell.exception;

/** Thrown when a call that needs an Activity gets none. */
public class AliLackActivityException extends Exception {
    public AliLackActivityException() {
        super("lack activity");
    }
}
