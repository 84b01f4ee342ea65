/* Plain stand-in for the game platform's pay and sign-in SDK (cn.uc.gamesdk.UCGameSdk, not available here):
 * events are delivered on the main looper to the receivers' @Subscribe methods; pay answers unpaid unless a
 * test's own setPayResult(true) says otherwise. */
package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.param.SDKParams;

public class UCGameSdk {
    static final int EVENT_INIT_SUCCESS = 1;
    static final int EVENT_PAY_SUCCESS = 7;
    static final int EVENT_PAY_FAIL = 8;
    static final int EVENT_EXIT = 15;
    static final int EVENT_EXIT_CANCELED = 16;

    private static final UCGameSdk INSTANCE = new UCGameSdk();

    private final List<SDKEventReceiver> receivers = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean paid;

    public static UCGameSdk defaultSdk() {
        return INSTANCE;
    }

    public void registerSDKEventReceiver(SDKEventReceiver r) {
        if (r != null && !receivers.contains(r)) {
            receivers.add(r);
        }
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver r) {
        receivers.remove(r);
    }

    /** The test's own switch; unpaid by default. */
    public void setPayResult(boolean paid) {
        this.paid = paid;
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        post(EVENT_INIT_SUCCESS, null);
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        if (!paid) {
            post(EVENT_PAY_FAIL, "unpaid");
            return;
        }
        Bundle data = new Bundle();
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                data.putString(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        post(EVENT_PAY_SUCCESS, data);
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        new AlertDialog.Builder(activity)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        post(EVENT_EXIT, "exit");
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        post(EVENT_EXIT_CANCELED, "cancel");
                    }
                })
                .show();
    }

    private void post(final int event, final Object data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (SDKEventReceiver r : receivers) {
                    deliver(r, event, data);
                }
            }
        });
    }

    private static void deliver(SDKEventReceiver r, int event, Object data) {
        for (Class<?> c = r.getClass(); c != null && c != SDKEventReceiver.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Subscribe s = m.getAnnotation(Subscribe.class);
                if (s == null || s.event() != event) {
                    continue;
                }
                Class<?>[] types = m.getParameterTypes();
                try {
                    m.setAccessible(true);
                    if (types.length == 0) {
                        m.invoke(r);
                    } else if (types.length == 1 && (data == null || types[0].isInstance(data))) {
                        m.invoke(r, data);
                    }
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
