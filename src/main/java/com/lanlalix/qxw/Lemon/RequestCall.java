/*
 * Abstract builder for an HTTP request: a fluent chain sets the API path, token, parameters and
 * files, and the subclass's build turns them into a Request. buildUrl picks one of three base URLs
 * from the host flags and appends the query parameters. createHttpClient gives each built call a
 * new OkHttp client that adds the token header and a 30-second timeout.
 */
package com.lanlalix.qxw.Lemon;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

//网络请求封装
public abstract class RequestCall {

    /**
     * Stays null until addFile is called for the first time.
     */
    protected Map<String, File> files;
    private long timeoutSeconds = 30; //超时时间
    protected String api = null; //需要访问的api

    /**
     * Every base URL passes through host(), so the qxw.api.host system property can point them all
     * at another server.
     */
    protected String v1Url = host("https://apim.news.example/v1/");
    protected String apiUrl = host("https://api.news.example/");
    protected String apimUrl = host("https://apim.news.example/");

    //系统属性 qxw.api.host (如 http://127.0.0.1:8080) 设置时替换 API 主机
    private static String host(String url) {
        String host = System.getProperty("qxw.api.host");
        return host == null || host.isEmpty() ? url : url.replaceFirst("^https?://[^/]+", host);
    }


    /**
     * Gathers every params call, with a later value replacing an earlier one for the same key.
     */
    protected HashMap<String, Object> allParameters = new HashMap<>();
    /**
     * The only map that buildUrl puts into the URL string.
     */
    protected HashMap<String, String> queryParams = new HashMap<>();
    protected HashMap<String, Object> lastParameters = new HashMap<>();  //最近一次添加的参数

    private String token = "";
    boolean cacheEnabled = false;

    boolean useBaseHost = true;
    boolean useApiHost = false;

    public abstract Request build();

    //设置接口
    public RequestCall url(String api) {
        this.api = api;
        return this;
    }

    //设置 Token
    public RequestCall token(String token) {
        this.token = token;
        return this;
    }

    //添加文件
    public RequestCall addFile(String key, File file) {
        if (files == null) files = new HashMap<>();
        files.put(key, file);
        return this;
    }

    //添加参数
    public RequestCall params(Map<String, ?> parameters) {
        // lastParameters holds just this call's map, while allParameters keeps the union of all
        // calls.
        lastParameters.clear();
        lastParameters.putAll(parameters);
        allParameters.putAll(parameters);
        return this;
    }

    //创建 OkHttpClient 实例
    protected OkHttpClient createHttpClient() {

        // Every request made by this client carries "Connection: close" and an authorization
        // header holding the current token.
        return new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                okhttp3.Request request = chain.request().newBuilder().header("Connection", "close")
                        .addHeader("authorization", token).build();
                return chain.proceed(request);
            }
        }).connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS).build();
    }

    //缓存可用
    public RequestCall useCache(boolean enable) {
        cacheEnabled = enable;
        return this;
    }

    public RequestCall useApiHost(boolean useApiHost) {
        this.useApiHost = useApiHost;
        return this;
    }

    //构建 url
    public String buildUrl() {
        // The API path must be set first; an empty path also throws.
        if (api == null || api.isEmpty())
            throw new NullPointerException("没设置接口 API");
        if (v1Url == null || v1Url.isEmpty())
            throw new NullPointerException("没设置接口 url");
        StringBuilder sb = null;
        // useBaseHost true with useApiHost selects apiUrl; with useApiHost false it selects v1Url;
        // useBaseHost false selects apimUrl.
        if (useBaseHost) {
            if (useApiHost) {
                sb = new StringBuilder(apiUrl + api);
            } else {
                sb = new StringBuilder(v1Url + api);
            }
        } else
            sb = new StringBuilder(apimUrl + api);

        sb.append("?");
        for (Map.Entry<String, String> entry : queryParams.entrySet()) {
            // Keys and values are appended as given, and their order follows the HashMap.
            sb.append(entry.getKey()).append("=").append(entry.getValue());
            sb.append("&");
        }
        // Drops the trailing "&", or the lone "?" when there are no query params: "news/list" with
        // {page=1} gives v1Url + "news/list?page=1".
        sb.deleteCharAt(sb.length() - 1);

        return sb.toString();
    }
}
