/*
 * Wraps one Baidu LocationClient set up for repeated high-accuracy location fixes in bd09ll
 * coordinates, including address, location description and POI list. The constructor creates the
 * client and applies getLocationOption; callers then register listeners and call start.
 */
package com.lanlalix.qxw.utils.baidu;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationService {
    private LocationClient locationClient = null;  // 百度定位client
    private LocationClientOption clientOption;
    /**
     * Guards creating and starting the client; because it is a per-instance lock, it only orders
     * calls on the same LocationService.
     */
    private Object lock = new Object();

    public LocationService(Context locationContext){
        synchronized (lock){
            if (locationClient == null){
                // 初始化定位client
                locationClient = new LocationClient(locationContext);

                // 配置定位sdk参数
                locationClient.setLocOption(getLocationOption());
            }
        }

    }

    /**
     * 注册
     * @param listener
     * @return
     */
    public boolean registerListener(BDAbstractLocationListener listener){
        // A null listener is ignored and reported as false; any other listener is registered and
        // reported as true.
        boolean isSuccess = false;
        if(listener != null){
            locationClient.registerLocationListener(listener);
            isSuccess = true;
        }
        return isSuccess;
    }

    public LocationClientOption getLocationOption(){
        // The options are built once and cached, so every call returns the same object.
        if (clientOption == null){
            clientOption = new LocationClientOption();
            clientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
            clientOption.setCoorType("bd09ll");//返回百度经纬度坐标

            // Asks for a new fix every 3000 ms, that is about every 3 seconds after start.
            clientOption.setScanSpan(3000);

            clientOption.setIsNeedAddress(true);
            clientOption.setIsNeedLocationDescribe(true);
            clientOption.setNeedDeviceDirect(false);

            clientOption.setLocationNotify(false);
            clientOption.setIgnoreKillProcess(true);

            clientOption.setIsNeedLocationDescribe(true);

            clientOption.setIsNeedLocationPoiList(true);
            clientOption.SetIgnoreCacheException(false);

            clientOption.setOpenGps(true);
            clientOption.setIsNeedAltitude(false);
        }
       return clientOption;
    }


    public void start() {
        synchronized (lock){
            if (locationClient != null){
                // The client is started only if it is not already running, so repeated calls are
                // harmless.
                if (!locationClient.isStarted()){
                    locationClient.start();
                }
            }
        }
    }

}
