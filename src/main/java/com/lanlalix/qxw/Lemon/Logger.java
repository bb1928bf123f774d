/*
 * Formats the outcome of an OkHttp request (URL, method, parameters, then response body or error
 * text) into one framed multi-line string and logs it at error level under the tag Lemon. Both
 * public methods do nothing unless LemonConfig.debug is true, so the text is only built when
 * logging is on.
 */
package com.lanlalix.qxw.Lemon;

import android.util.Log;

import java.util.Map;

/**
 * 控制台日志信息控制
 */

public class Logger {

    /**
     * 输出请求成功日志
     */
    public static void logSuccess(okhttp3.Request request,String json,Map<String, Object> parameter){
        // The check comes first, so with debugging off no URL or parameter strings are built.
        if(LemonConfig.debug){
            StringBuffer log=new StringBuffer();
            log.append("==================== Networking Success ====================");
            log.append("\n\n");
            //接口地址
            String URL = request.url().toString();
            log.append("url: "+URL);
            log.append("\n\n");
            //方法类型
            String meth="Method: "+ request.method();
            log.append(meth);
            log.append("\n\n");
            // parameter must not be null, because formatParameters walks its key set.
            String para="Parameters: "+formatParameters(parameter);
            log.append(para);
            log.append("\n\n");
            StringBuffer data = new StringBuffer();
            data.append("url: "+URL).append("   ").append(meth).append("   ").append(para);
            // The raw response body is appended unchanged, however long it is.
            log.append("data: "+json);
            log.append("\n\n");
            log.append("=========================== ~ ==============================");
            Log.e("Lemon",log.toString());
        }
    }

    /**
     * 输出请求失败日志
     */
    public static void logError(okhttp3.Request request,String message,Map<String, Object> parameter){
        if(LemonConfig.debug){
            StringBuffer log=new StringBuffer();
            log.append("==================== Networking Error ====================");
            log.append("\n\n");
            //接口地址
            String URL="url: "+request.url().toString();
            log.append(URL);
            log.append("\n\n");
            //方法类型
            String meth="Method: "+ request.method();
            log.append(meth);
            log.append("\n\n");
            String para="Parameters: "+formatParameters(parameter);
            log.append(para);
            log.append("\n\n");
            StringBuffer data = new StringBuffer();
            data.append(URL).append("   ").append(meth).append("   ").append(para);
            // Holds the failure text passed in by the caller instead of a response body.
            log.append("error message: "+message);
            log.append("\n\n");
            log.append("=========================== ~ ============================");
            Log.e("Lemon",log.toString());
        }
    }

    //格式化paramet的输出
    private static String formatParameters(Map<String, Object> parameter){
        // Writes one quoted key/value line per entry between braces; for {page=1} the result is
        // "{", then "      \"page\" = \"1\"", then "}".
        StringBuffer buffer=new StringBuffer();
        buffer.append("{");
        buffer.append("\n");
        for(String key:parameter.keySet()){
            // String.valueOf turns a null value into the text "null" instead of failing.
            String value= String.valueOf(parameter.get(key));
            buffer.append("      \""+key+"\" = "+"\""+value+"\"");
            buffer.append("\n");
        }
        buffer.append("}");
        return buffer.toString();
    }
}
