/*
 * Runs an AMap location client for as long as the service lives and copies each successful fix
 * into the static fields of AppConfig. onCreate builds the client, registers the listener, applies
 * the options and then starts locating; onDestroy releases the client. The listener drops null
 * results and nonzero error codes. It announces a fix by broadcast and EventBus event only while
 * locationRequested is set, and clears that flag so one request gives one announcement.
 */
package com.ixdelin.huokexia.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.ixdelin.huokexia.utils.AppConfig;
import com.ixdelin.normal.base.baseutile.DataHolder;
import com.ixdelin.normal.base.baseutile.EventBusUtils;

public class GaodeLocationService extends Service {
    public AMapLocationClientOption locationOption = null;
    /**
     * One-shot static flag read by the listener; when true, the next successful fix is announced
     * and the flag is cleared.
     */
    public static boolean locationRequested;
    /**
     * Static so other code can reach the running client; it is replaced each time onCreate runs.
     */
    public static AMapLocationClient locationClient;

    public GaodeLocationService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        locationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        locationClient.setLocationListener(new GaodeLocationListener());
        // Options are applied before startLocation, so the first fix already uses them.
        setupLocationOption();
        locationClient.startLocation();
    }

    /**
     * 设置定位参数
     */
    private void setupLocationOption() {
        // One option object gets battery-saving mode, WiFi scanning, an interval of 5 * 60 * 1000
        // = 300000 ms (one fix every five minutes), addresses, mock locations, a 30000 ms HTTP
        // timeout and caching, then goes to the client.
        locationOption = new AMapLocationClientOption();
        // 设置定位模式为Battery_Saving，低功耗模式。
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        //开启wifi定位
        locationOption.setWifiActiveScan(true);
        // 设置定位间隔,单位毫秒。
        locationOption.setInterval(5 * 60 * 1000);
        // 设置返回地址信息。
        locationOption.setNeedAddress(true);
        // 设置允许模拟位置。
        locationOption.setMockEnable(true);
        /**
         * 设置网络请求超时时间。
         */
        locationOption.setHttpTimeOut(30000);

        /**
         * 设置开启定位缓存机制。
         */
        locationOption.setLocationCacheEnable(true);

        locationClient.setLocationOption(locationOption);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the location client created in onCreate.
        locationClient.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service runs only when started.
        return null;
    }

    public class GaodeLocationListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // A null result or any nonzero error code returns early, so AppConfig keeps the values
            // from the last good fix.
            if (aMapLocation == null) {
                Log.e("高德定位", "高德定位:amapLocation == NULL");
                return;
            } else if (aMapLocation.getErrorCode() != 0) {
                Log.e("高德定位", "高德定位失败, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
                return;
            } else {
                Log.e("高德定位", "高德定位结果: 定位成功 经纬度数据 " + aMapLocation.getLatitude() + "," + aMapLocation.getLongitude() + " address:" + aMapLocation.getAddress() + " 定位类型:" + aMapLocation.getLocationType());
            }

            // Each successful fix overwrites all of these shared static fields, so readers always
            // see the newest values.
            AppConfig.latitude = aMapLocation.getLatitude();
            AppConfig.longitude = aMapLocation.getLongitude();
            AppConfig.address = aMapLocation.getAddress();
            AppConfig.country = aMapLocation.getCountry();
            AppConfig.province = aMapLocation.getProvince();
            AppConfig.city = aMapLocation.getCity();
            AppConfig.district = aMapLocation.getDistrict();
            AppConfig.street = aMapLocation.getStreet();
            AppConfig.streetNum = aMapLocation.getStreetNum();
            AppConfig.cityCode = aMapLocation.getCityCode();
            AppConfig.adCode = aMapLocation.getAdCode();
            AppConfig.aoiName = aMapLocation.getAoiName();
            AppConfig.gpsAccuracyStatus = aMapLocation.getGpsAccuracyStatus();
            Log.e("高德定位", String.format("高德定位城市:%s", AppConfig.city));

            // The flag is cleared before notifying, so only the first successful fix after a
            // request is announced; later fixes only update AppConfig.
            if (locationRequested) {
                locationRequested = false;

                //定位成功发送广播
                Intent intent = new Intent("com.ixdelin.huokexia.GaodeLocSuccess");
                intent.setAction("com.ixdelin.huokexia.GaodeLocSuccess");
                // The broadcast goes out first, then an EventBus event with code 1 that carries
                // the city just stored in AppConfig.
                sendBroadcast(intent);

                //定位成功发送事件
                EventBusUtils.postEvent(new DataHolder(1, AppConfig.city));
            }
        }
    }
}
