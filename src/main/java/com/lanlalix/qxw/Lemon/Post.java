/*
 * Builds an HTTP POST whose form body comes from the inherited allParameters, after adding a
 * client type and the stored backend version to that same map. buildFormBody runs inside build
 * before the Request is created, so the Request receives the map with those two keys added.
 */
package com.lanlalix.qxw.Lemon;

import com.lanlalix.qxw.base.QXWApplication;
import com.lanlalix.qxw.constant.RYConfig;
import com.lanlalix.qxw.entity.AndroidInfo;

import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;

import yst.vodjk.library.utils.DataStoreUtil;

/**
 * Lemon POST请求
 */

public class Post extends RequestCall {

    /**
     * Reloaded from storage on every buildFormBody call; it only keeps the most recent result.
     */
    private AndroidInfo androidInfo;

    @Override
    public Request build() {
        okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
        requestBuilder.url(buildUrl());
        requestBuilder.post(buildFormBody());

        okhttp3.Request okHttpRequest =  requestBuilder.build();
        Call call = createHttpClient().newCall(okHttpRequest);
        return new Request(call,allParameters);
    }

    /**
     * 构造表单请求体
     * @return
     */
    private RequestBody buildFormBody() {
        FormBody.Builder builder = new FormBody.Builder();
        /***
         * phoneType 客户端类型
         * backendVersion 启动app请求后台的版本
         */
        allParameters.put("phoneType", "android");

        androidInfo= (AndroidInfo) DataStoreUtil.getInstance(QXWApplication.getAppContext()).loadObject(RYConfig.instance.getVersionKey());
        if (androidInfo==null)
        {
            // With no stored AndroidInfo the server is sent backendVersion "0".
            allParameters.put("backendVersion", "0");
        }else{
            allParameters.put("backendVersion", androidInfo.version);
        }

        for ( String key:allParameters.keySet()) {
            // Each entry is split into two parallel lists, keys at index 0 and values at index 1,
            // so one parameter may add several form fields.
            List<List<String>> keyValues= ParamentEncode.toKeyValueLists(String.valueOf(key),allParameters.get(key));
            List<String> keyList=keyValues.get(0);
            List<String> valueList=keyValues.get(1);
            for (int i=0;i<keyList.size();i++){
                String k=keyList.get(i);
                String v=valueList.get(i);
                builder.add(k,v);
            }
        }
        return builder.build();
    }


}
