/* Plain stand-in for the game platform SDK shell cn.gundam.sdk.shell (not available here): called members only. */
package cn.gundam.sdk.shell.param;

import java.util.HashMap;

public class Params extends HashMap<String, Object> {
}
