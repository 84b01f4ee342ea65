/*
 * A pass-through screen that, once started, finds the app's own launcher activity, starts it with
 * the incoming intent's data, flags and extras, and then closes itself. If the incoming intent
 * carries a "data" string, it is first saved under "pullup_info" in the shared preferences that
 * getPullupPreferences returns, so the launched activity can read it there.
 */
package cn.uc.gamesdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

public class PullupActivity
  extends Activity
{
  /**
   * Opens the preferences file named after the application package, so onCreate and any later
   * reader use the same file.
   */
  @SuppressLint({"InlinedApi"})
  public static SharedPreferences getPullupPreferences(Context context)
  {
    // MODE_MULTI_PROCESS only exists from API 11; older devices fall back to private mode.
    int mode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE;
    return context.getSharedPreferences(context.getApplicationContext().getPackageName(), mode);
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    try
    {
      // getLaunchIntentForPackage returns null when the package has no launcher activity, so the
      // next line throws and the outer catch skips the launch.
      Intent launcherIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
      String activityClsName = launcherIntent.getComponent().getClassName();
      Intent intent = new Intent(this, Class.forName(activityClsName));
      // SINGLE_TOP reuses an existing launcher activity on top.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      // A failure while copying the incoming intent is only logged, so the launcher activity still
      // starts with whatever was copied up to that point.
      try
      {
        Intent originIntent = getIntent();
        if (originIntent != null)
        {
          Uri uri = originIntent.getData();
          if (uri != null) {
            intent.setData(uri);
          }
          // The OR keeps NEW_TASK and SINGLE_TOP along with every flag the caller set.
          intent.setFlags(originIntent.getFlags() | intent.getFlags());
          intent.putExtras(originIntent.getExtras());
          
          String data = originIntent.getStringExtra("data");
          if (data != null) {
            // commit writes synchronously, so the value is stored before startActivity runs below.
            getPullupPreferences(this).edit().putString("pullup_info", data).commit();
          }
        }
      }
      catch (Throwable e) {
        e.printStackTrace();
      }
      startActivity(intent);
    }
    catch (Throwable e) {
      e.printStackTrace();
    }
    finally {
      // Runs on success and on every caught failure, so this activity never stays on screen.
      finish();
    }
  }
}
