/*
 * Sets up the process at start: crash handling, image loading, crash reporting, the Realm
 * database, push and location. Navigation entries are read from Realm into three lists, and the
 * city list is fetched over the network. When the city list arrives or a location fix names a
 * city, updateCityNavs matches the two and rewrites each city-type nav entry to the matched city,
 * passing it to DetailOneNewPresenter. The current city and city list are static so other code can
 * read them. An uncaught exception on any thread restarts MainActivity in a new task and exits the
 * process.
 */
package com.lanlalix.qxw.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.lanlalix.qxw.Lemon.Lemon;
import com.lanlalix.qxw.Lemon.listener.OnRequestArrayListener;
import com.lanlalix.qxw.entity.NavData;
import com.lanlalix.qxw.entity.home.CityInfo;
import com.lanlalix.qxw.ui.presenter.home.detail.DetailOneNewPresenter;
import com.lanlalix.qxw.ui.view.MainActivity;
import com.lanlalix.qxw.utils.RealmMannager;
import com.lanlalix.qxw.utils.baidu.LocationService;
import com.tencent.bugly.crashreport.CrashReport;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import yst.vodjk.library.utils.AppUtil;
import yst.vodjk.library.utils.fresco.ImageLoaderConfig;

public class QXWApplication extends Application implements Thread.UncaughtExceptionHandler {

    public static boolean debug = false;

    /**
     * Set in onCreate; getAppContext returns null before that.
     */
    private static Context appContext;
    public LocationService locationService;
    /**
     * Written from the location callback and read by updateCityNavs; null until the first fix
     * arrives.
     */
    private static String currentCity;
    private static List<CityInfo> cityList;
    /**
     * normalNavs holds entries whose isuse is 0 and unusedNavs those with -1; allNavs is their
     * concatenation with the normal entries first.
     */
    private List<NavData> normalNavs = new ArrayList<>();
    private List<NavData> unusedNavs = new ArrayList<>();
    private List<NavData> allNavs = new ArrayList<>();

    @Override
    public void onCreate() {

        super.onCreate();

        disableHiddenApiWarning();

        // 初始化全局异常预警系统
        Thread.setDefaultUncaughtExceptionHandler(this);

        appContext = getApplicationContext();

        ImagePipelineConfig imagePipelineConfig = ImageLoaderConfig.getImagePipelineConfig(this);

        Fresco.initialize(this, imagePipelineConfig);

        // 初始化Bugly
        initCrashReport();

        // 初始化Realm
        initRealm();

        // Runs after initRealm, which calls Realm.init and sets the default configuration that
        // Realm access depends on.
        normalNavs = RealmMannager.getInstance().findAllEqualTo(NavData.class, "isuse", 0);
        unusedNavs = RealmMannager.getInstance().findAllEqualTo(NavData.class, "isuse", -1);
        allNavs.addAll(normalNavs);
        allNavs.addAll(unusedNavs);

        // The city request and the location fix both arrive asynchronously, and updateCityNavs
        // only finds a match once both currentCity and cityList are set, so whichever arrives
        // second is the one that can update the navs.
        loadCityList();

        initJPush();

        startLocation();

    }

    private void startLocation() {
        // This service's callback is the one that stores the city; initLocationClient below starts
        // a second, separately configured client with its own listener.
        locationService = new LocationService(getApplicationContext());
        //注册监听
        locationService.registerListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                Log.e("BDLocation", bdLocation.getCity() + "  " + bdLocation.getDistrict());

                // Each new fix overwrites the city and reruns the nav update.
                QXWApplication.currentCity = bdLocation.getCity();

                updateCityNavs();
            }
        });
        locationService.start();

        initLocationClient();

    }

    // 更新城市导航栏
    private void updateCityNavs() {
        // With no match this fresh CityInfo is left as it is, and the id check below decides
        // whether any nav entry is touched.
        CityInfo cityInfo = new CityInfo();
        if (currentCity != null && !"".equals(currentCity) && allNavs != null && allNavs.size() > 0) {
            if (cityList != null && cityList.size() > 0) {
                for (int i = 0; i < cityList.size(); i++) {
                    // Substring match: a located city such as "Hangzhou City" matches a list entry
                    // named "Hangzhou". When several entries match, the last one in the list wins.
                    if (currentCity.contains(cityList.get(i).name)) {
                        cityInfo = cityList.get(i);
                    }
                }
            }

            if (cityInfo.id != null && !"".equals(cityInfo.id)) {
                // Only entries whose isCity is true get the matched id and name; other entries
                // keep their values.
                for (int i = 0; i < allNavs.size(); i++) {
                    NavData navData = allNavs.get(i);
                    if (navData.isCity() && cityInfo != null && cityInfo.id != null && !"".equals(cityInfo.id)) {
                        navData.setId(cityInfo.id);
                        navData.setNavDataName(cityInfo.name);

                        DetailOneNewPresenter.updateNavData(navData);

                    }
                }
            }
        }
    }

    /**
     * 初始化极光推送SDK
     */
    private void initJPush() {
        // Debug mode is switched on before init so that the push SDK's start-up logging is
        // included.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static String getCurrentCity() {
        return currentCity;
    }

    private void initRealm() {
        Realm.init(this);
        RealmConfiguration config = new RealmConfiguration.Builder()
                .schemaVersion(1)
                .deleteRealmIfMigrationNeeded()
                .build();
        Realm.setDefaultConfiguration(config);
    }

    private void loadCityList() {
        Lemon.get().url("index/getCityList").build().enqueueArray(new OnRequestArrayListener<CityInfo>() {
            @Override
            public void onError(int errorCode, String message) {

            }

            @Override
            public void onSuccess(List<CityInfo> cities) {
                cityList = cities;
                updateCityNavs();
            }
        });
    }

    private void initCrashReport() {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setAppChannel("ExampleChannel");  // 渠道
        strategy.setAppVersion(AppUtil.getVersionName(this));      // App的版本
        strategy.setAppPackageName("com.example.qxw");  // App的包名
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", true, strategy);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed here, before onCreate, so classes held in secondary dex
        // files can be loaded.
        MultiDex.install(base);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        System.out.println("uncaughtException");
        Intent intent = new Intent(this, MainActivity.class);
        // Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK;
        // CLEAR_TOP removes any activities above an existing MainActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Ends the crashed process with status 1 after the restart has been requested.
        System.exit(1);
    }

    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //百度定位位置信息回调位置
            String addrassStr = location.getAddrStr();
            String cityStr = location.getCity();
            String districtStr = location.getDistrict();
            String streetStr = location.getStreet();
            String streetNumberStr = location.getStreetNumber();

        }
    }

    /**
     * Configures a high-accuracy client that uses GCJ-02 coordinates and a 1000 ms scan span and
     * asks for address, location description and POI data. The client is a local variable and is
     * not stored in a field.
     */
    private void initLocationClient() {
        LocationClient mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
        LocationClientOption option = new LocationClientOption();
        MyLocationListener myListener = new MyLocationListener();
        mLocationClient.registerLocationListener(myListener);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("gcj02");
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        option.setNeedDeviceDirect(false);
        option.setLocationNotify(true);
        option.setIgnoreKillProcess(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.SetIgnoreCacheException(false);
        option.setOpenGps(true);
        option.setIsNeedAltitude(false);
        option.setOpenAutoNotifyMode();
        // The call with arguments sets explicit auto-notify parameters after the default form
        // above.
        option.setOpenAutoNotifyMode(3000, 1, 1);
        mLocationClient.setLocOption(option);
        //setLocOption()给LocationClient设置option

        mLocationClient.start();
    }

    /**
     * Each of the two reflection attempts has its own try block, so when a class or member is
     * absent on a given Android version, only a stack trace is printed and the other attempt and
     * start-up continue.
     */
    private void disableHiddenApiWarning() {
        try {
            Class<?> clazz = Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> no_hide_api = clazz.getDeclaredConstructor(String.class);
            no_hide_api.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class<?> clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            // Marks the hidden-API warning as already shown on the current ActivityThread
            // instance, so the platform does not display that warning dialog.
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
