package com.umeng.sdk.impl;

import com.df.recharge.DeviceInfo;
import com.df.recharge.DfLog;
import com.umeng.sdk.analytics.StoreUtil;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdConfig {
    private static Map<String, AdPlace> adPlaces = new LinkedHashMap<>();
    private static JSONObject config = new JSONObject();


    private static String deviceInfo;
    private static Map<String, Object> commonParams;

    private static long lastFetchTime;
    private static String lastUpdateTime = "";
    private static boolean updated;
    private static long updateInterval = 300000; // default 5 minutes


    private static Map<String, AdPlace> parseAdPlaces(JSONObject configJson) {
        Map<String, AdPlace> config = new LinkedHashMap<>();
        if (!configJson.has("ad_place")) {
            return config;
        }

        JSONObject adKey = configJson.optJSONObject("ad_key");

        JSONArray adPlaces = configJson.optJSONArray("ad_place");
        if (adPlaces != null) {
            for (int i = 0; i < adPlaces.length(); i++) {
                JSONObject o = adPlaces.optJSONObject(i);
                if (o != null) {
                    AdPlace place = new AdPlace(o, adKey);
                    config.put(place.getName(), place);
                }
            }
        }
        return config;
    }

    public static Map<String, AdPlace> loadConfig(Context context) {
        lastUpdateTime = (String) StoreUtil.getValue("sp_last_update_at", "");

        Map<String, AdPlace> config = new LinkedHashMap<>();
        String content = null;

        try {
            boolean useLocal = (boolean) AppInfo.getInfo().get("useLocalCfg");
            if (useLocal) {
                InputStream in = context.getAssets().open("ad_data.json");
                int size = in.available();
                byte[] byteArray = new byte[size];
                in.read(byteArray);
                in.close();
                content = new String(byteArray, "UTF-8");
            } else {
                String cipheredConfig = (String) StoreUtil.getValue("sp_rc_data", "");
                String pwd = (String) StoreUtil.getValue("sp_rc_pwd", "");
                if (cipheredConfig.length() > 0 && pwd.length() > 0) {
                    content = CipherUtil.decrypt(cipheredConfig, pwd);
                } else {
                    return config;
                }
            }

            config = parseConfig(content);
        } catch (Exception e) {
            AdReporter.report("ldc", e.toString());
        }
        return config;
    }

    public static void fetchConfig(final ConfigCallback callback) {

        long now = System.currentTimeMillis();
        if (now - lastFetchTime < updateInterval) {
            if (callback != null) {
                DfLog.e("freq limit");
                callback.onResult(true);
            }
            return;
        }
        DfLog.d("update ad config");

        Map<String, Object> params = new HashMap<>();
        String url = "https://adconfig.example/aids_v4";

        String flavor = (String) AppInfo.getInfo().get("flavor");
        boolean verifyGpsOnce = !"aliyun".equals(flavor);

        if ("aliyun".equals(flavor)) {
            verifyGpsOnce = StoreUtil.contains("sp_aliyun_first");
            StoreUtil.putValue("sp_aliyun_first", true);
        }

        if (verifyGpsOnce) {
            LocationManager locationManager = (LocationManager) AdApp.getContext().getSystemService(Context.LOCATION_SERVICE);
            List<String> providers = locationManager.getAllProviders();
            Location bestLocation = null;
            for (String provider : providers) {
                try {
                    Location l = locationManager.getLastKnownLocation(provider);
                    if (l == null) {
                        continue;
                    }
                    if (bestLocation != null) {
                        if (l.getAccuracy() < bestLocation.getAccuracy()) {
                            bestLocation = l;
                        }
                    } else {
                        bestLocation = l;
                    }
                } catch (Throwable e) {
                    DfLog.e(e.toString());
                }
            }
            if (bestLocation != null) {
                Map<String, Object> geo = new HashMap<>();
                geo.put("lat", bestLocation.getLatitude());
                geo.put("lgt", bestLocation.getLongitude());
                StoreUtil.putValue("sp_geo", bestLocation.getLatitude() + ";" + bestLocation.getLongitude());
                params.put("geo", geo);
            } else {
                if (StoreUtil.contains("sp_geo")) {
                    DfLog.d("use cached geo info!");
                    String geoStr = (String) StoreUtil.getValue("sp_geo", "");
                    if (geoStr != null && !geoStr.isEmpty()) {
                        String[] arr = geoStr.split(";");
                        if (arr.length == 2) {
                            Map<String, Object> geo = new HashMap<>();
                            geo.put("lat", Double.parseDouble(arr[0]));
                            geo.put("lgt", Double.parseDouble(arr[1]));
                            params.put("geo", geo);
                        }

                    }
                } else {
                    DfLog.d("not get geo info!");
                }
            }
        } else {
            DfLog.d("aliyun not get gps first");
        }
        params.putAll(getCommonParams());

        JSONObject jsonObject = new JSONObject(params);
        String contentBody = jsonObject.toString();

        // the same key encrypts the request and decrypts the response
        String hashPrefix = HashUtil.hash(contentBody) + HashUtil.hash("" + now);
        final String key = hashPrefix.substring(10, 26);

        String cipheredBody = CipherUtil.encrypt(contentBody, key);

        Map<String, Object> reqBody = new HashMap<>();
        int c;
        if (cipheredBody.length() > 0) {
            reqBody.put("msg", hashPrefix + cipheredBody);
            c = 1;
        } else {
            reqBody.put("msg", hashPrefix + contentBody);
            c = 0;
        }

        reqBody.put("c", c);


        HttpRequester.post(url, reqBody, new DefaultRetryPolicy(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        int configStatus = response.optInt("res_code", 0);

                        if (configStatus != 1) {
                            DfLog.d("no config");
                            lastFetchTime = System.currentTimeMillis();
                            if (callback != null) {
                                callback.onResult(true);
                            }
                            return;
                        }
                        updateInterval = response.optLong("interval", 5) * 60 * 1000; // 5 minutes is default

                        String encryptedConfig = response.optString("data");
                        String config = CipherUtil.decrypt(encryptedConfig, key);
                        JSONObject configJson = null;
                        try {
                            configJson = new JSONObject(config);
                        } catch (Exception e) {
                            DfLog.e(e.toString());
                        }
                        if (configJson == null) {
                            DfLog.e("invalid config");
                            lastFetchTime = System.currentTimeMillis();
                            if (callback != null) {
                                callback.onResult(true);
                            }
                            return;
                        }


                        AdConfig.config = configJson;

                        final String updateTime = configJson.optString("update_time");

                        if (lastUpdateTime.equals(updateTime)) {
                            DfLog.d("no update");
                            lastFetchTime = System.currentTimeMillis();
                            if (callback != null) {
                                callback.onResult(true);
                            }
                            return;
                        } else {
                            lastUpdateTime = updateTime;
                            StoreUtil.putValue("sp_last_update_at", lastUpdateTime);
                            StoreUtil.putValue("sp_rc_pwd", key);
                            StoreUtil.putValue("sp_rc_data", response.optString("data"));
                        }

                        try {
                            GtConfig gtConfig = new GtConfig(configJson.optJSONObject("gt_config"));
                            GtConfigManager.getInstance().setConfig(gtConfig);
                        } catch (Exception e) {
                            DfLog.e(e.toString());
                        }

                        try {
                            StConfig stConfig = new StConfig(configJson.optJSONObject("st_config"));
                            StConfigManager.getInstance().setConfig(stConfig);
                        } catch (Exception e) {
                            DfLog.e(e.toString());
                        }

                        try {
                            Map<String, AdPlace> places = parseAdPlaces(configJson);
                            String msg;
                            if (places.size() > 0) {
                                adPlaces = places;
                                updated = true;
                                msg = "new update";
                            } else {
                                msg = "empty config";
                            }
                            DfLog.d(msg);
                            lastFetchTime = System.currentTimeMillis();
                            if (callback != null) {
                                callback.onResult(true);
                            }
                        } catch (Exception e) {
                            DfLog.e(e.toString());
                            if (callback != null) {
                                callback.onResult(false);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (callback != null) {
                            callback.onResult(false);
                        }
                        DfLog.e("configUtil: " + error.toString());
                        AdReporter.report("configUtil", "exception:" + error.toString());
                    }
                });

    }

    public static Map<String, AdPlace> getAdPlaces() {
        updated = false;
        return adPlaces;
    }

    public static JSONObject getConfig() {
        return config;
    }

    public interface ConfigCallback {
        void onResult(boolean success);
    }


    public static boolean isUpdated() {
        return updated;
    }


    private static Map<String, Object> getCommonParams() {
        if (commonParams == null) {
            Map<String, Object> params = new HashMap<>();
            params.put("app", AppInfo.getInfo().get("lcClassName"));
            params.put("packageName", AppInfo.getInfo().get("packageName"));
            params.put("sign", DeviceUtil.getSign());
            params.put("channel", AppInfo.getInfo().get("flavor"));
            params.put("vc", AppInfo.getInfo().get("versionCode"));
            params.put("powerOnTime", SystemClock.elapsedRealtime());
            params.put("androidId", DeviceInfo.getAndroidID(AdApp.getContext()));
            params.put("imei", DeviceInfo.getIMEI(AdApp.getContext()));
            params.put("devInfo", getDeviceInfo());
            params.put("uuid", DeviceUtil.getUuid());
            params.put("fo", AdApp.getFirstOpen());
            PackageManager pm = AdApp.getContext().getPackageManager();
            try {
                PackageInfo pInfo = pm.getPackageInfo((String) AppInfo.getInfo().get("packageName"), PackageManager.GET_ACTIVITIES);
                params.put("fi", pInfo.firstInstallTime);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            commonParams = params;
        }
        return commonParams;
    }

    private static String getDeviceInfo() {
        if (deviceInfo == null) {
            deviceInfo = DeviceUtil.getDeviceInfo();
        }
        return deviceInfo;
    }


    private static Map<String, AdPlace> parseConfig(String content) throws JSONException {
        Map<String, AdPlace> config = new LinkedHashMap<>();
        if (content == null || content.length() == 0) {
            return config;
        }
        JSONObject jsonObject = new JSONObject(content);
        Map<String, AdPlace> parsed = parseAdPlaces(jsonObject);

        GtConfig gtConfig = new GtConfig(jsonObject.optJSONObject("gt_config"));
        GtConfigManager.getInstance().setConfig(gtConfig);
        StConfig stConfig = new StConfig(jsonObject.optJSONObject("st_config"));
        StConfigManager.getInstance().setConfig(stConfig);

        config = parsed;
        AdConfig.config = jsonObject;
        return config;
    }
}
