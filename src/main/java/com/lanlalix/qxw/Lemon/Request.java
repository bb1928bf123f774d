/*
 * Wraps one OkHttp call and turns its JSON reply into listener callbacks. Each public entry method
 * stores its listener as the error listener, enqueues the call and, in the OkHttp callback, reads
 * the body. For most methods parseResponse does this: it checks the "code" field, reports failures
 * through notifyError and hands back the "data" text, which the method then maps into typed
 * objects with GsonUtil. enqueueCommentNews instead checks an RSA signature and decodes the
 * payload with decode. Both successes and errors reach the listener through platform.execute.
 */
package com.lanlalix.qxw.Lemon;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import com.lanlalix.qxw.Lemon.fixed.utils.Rsa;
import com.lanlalix.qxw.Lemon.listener.OnRequestArrayListener;
import com.lanlalix.qxw.Lemon.listener.OnRequestErrorListener;
import com.lanlalix.qxw.Lemon.listener.OnRequestFlowListener;
import com.lanlalix.qxw.Lemon.listener.OnRequestNullListener;
import com.lanlalix.qxw.Lemon.listener.OnRequestObjectListener;
import com.lanlalix.qxw.base.QXWApplication;
import com.lanlalix.qxw.entity.home.data.BaseResult;
import com.lanlalix.qxw.entity.home.data.CommentNewsInfo;
import com.lanlalix.qxw.entity.home.data.NewItemEntity;
import com.lanlalix.qxw.entity.home.data.SliderItem;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yst.vodjk.library.utils.DataStoreUtil;
import yst.vodjk.library.utils.GsonUtil;
import yst.vodjk.library.utils.ToastUtils;

/**
 * 抽象网络请求
 */
//网络请求类 获取数据统一入口
public class Request {
    private static  String encodedKey = "YmeeJgqeR46vefVemXygEDqhJnEnZa";

    /**
     * Passed to every Logger call so logged errors and successes show the request's parameters;
     * the request body itself is built elsewhere.
     */
    Map<String,Object> parameters; //网络请求参数
    /**
     * Every listener callback, for both success and error, is posted through this rather than run
     * on the OkHttp callback thread.
     */
    Platform platform; //平台 用于投递回调
    private Call call; //OkHttp3 网络请求
    /**
     * Overwritten by each entry method before the call is enqueued, so notifyError reports to
     * whichever listener was registered last.
     */
    private OnRequestErrorListener errorListener; //请求错误监听

    public Request(Call call, Map<String, Object> parameters) {
        this.call = call;
        this.parameters = parameters;
        // A Request owns one Call, and OkHttp lets a Call be enqueued only once, so each instance
        // serves a single entry-method call.
        platform = Platform.get();
    }

    //无数据，判断状态码
    public void enqueue(@NonNull final OnRequestNullListener listener) {
        // Success here carries no payload: onSuccess fires whenever parseResponse finds code 0,
        // and the data text is ignored.
        errorListener = listener;
        call.enqueue(new ErrorCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = parseResponse(response);
                // A null json means parseResponse has already sent the error to the listener, so
                // nothing more is done.
                if (json != null) {
                    platform.execute(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess();
                        }
                    });
                }

            }
        });
    }


    //直接返回 list
    public <T> void enqueueArray(@NonNull final OnRequestArrayListener<T> listener) {
        errorListener = listener;
        // The element class comes from the listener's own generic interface, so the listener must
        // be a class that implements OnRequestArrayListener with a concrete type argument.
        final Class<T> clazz = (Class<T>) getGenericType(listener.getClass());
        call.enqueue(new ErrorCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = parseResponse(response);

                if (json != null) {
                    try {
                        // The data text must be a JSON array; anything else throws JSONException
                        // and is reported as -9921.
                        JSONArray array = new JSONArray(json);
                        final List<T> items = GsonUtil.jsonToList(array.toString(), clazz);
                        platform.execute(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(items);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                        notifyError(-9921, "请检查网络连接");
                    }
                }
            }
        });
    }

    //直接返回 实体
    public <T> void execute(@NonNull final OnRequestObjectListener<T> listener) {
        errorListener = listener;
        // The target class is read from the listener's type argument; GsonUtil then maps the whole
        // data text into one object of that class.
        final Class<T> clazz = (Class<T>) getGenericType(listener.getClass());
        call.enqueue(new ErrorCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String json = parseResponse(response);
                if (json != null) {
                    final T t = GsonUtil.fromJson(json, clazz);
                    platform.execute(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(t);
                        }
                    });
                }
            }
        });
    }

    //返回 流式数据  如 分页数据
    public <T> void enqueueFlow(@NonNull OnRequestFlowListener<T> listener) {
        errorListener = listener;
        // Finds the item class from the listener's generic interface and then behaves exactly like
        // enqueueFlowTyped.
        final Class<T> clazz = (Class<T>) getGenericType(listener.getClass());
        enqueueFlowTyped(listener, clazz);
    }

    /**
     * Use this directly when the item class can't be read from the listener, for example a
     * listener declared without a concrete type argument.
     */
    public <T> void enqueueFlowTyped(@NonNull final OnRequestFlowListener<T> listener, final Class<T> clazz) {
        errorListener = listener;
        call.enqueue(new ErrorCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = parseResponse(response);
                if (json != null) {
                    try {
                        // Here data must be a JSON object whose "data" member is the item array;
                        // the other members are optional paging fields.
                        JSONObject object = new JSONObject(json);
                        JSONArray array = object.getJSONArray("data");

                        final List<T> items = GsonUtil.jsonToList(array.toString(), clazz);

                        // A missing or JSON-null isNextPage leaves the flag false, so the caller
                        // treats the page as the last one.
                        boolean isNextPage = false;
                        if (!object.isNull("isNextPage"))
                            isNextPage = object.getBoolean("isNextPage");

                        final FlowDataEntity<T> entity = new FlowDataEntity<>();
                        entity.setItems((ArrayList<T>) items);
                        entity.setMore(isNextPage);

                        // newData and requestTime are copied only when present; otherwise the
                        // entity keeps its own defaults for them.
                        if (!object.isNull("newData")) {
                            entity.setNewCount(object.getInt("newData"));
                        }

                        if (!object.isNull("requestTime")) {
                            entity.setRequestTime(object.getString("requestTime"));
                        }

                        platform.execute(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(entity);
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A JSONException covers a data value that is not an object or has no
                        // "data" array.
                        notifyError(-9921, "请检查网络连接");
                    }
                }
            }
        });
    }

    //返回 流式数据  data 本身即为列表
    public <T> void loadMore(@NonNull final OnRequestFlowListener<T> listener) {
        errorListener = listener;
        // Same type lookup as enqueueFlow, then delegates to loadMoreTyped.
        final Class<T> clazz = (Class<T>) getGenericType(listener.getClass());
        loadMoreTyped(listener, clazz);
    }

    /**
     * Unlike enqueueFlowTyped, the data text itself is the item list, and no more-flag, new count
     * or request time is set on the entity.
     */
    public <T> void loadMoreTyped(@NonNull final OnRequestFlowListener<T> listener, final Class<T> clazz) {
        errorListener = listener;
        call.enqueue(new ErrorCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = parseResponse(response);
                if (json != null) {
                    try {
                        List<T> items = GsonUtil.jsonToList(json, clazz);
                        final FlowDataEntity<T> entity = new FlowDataEntity<>();
                        entity.setItems((ArrayList<T>) items);
                        platform.execute(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(entity);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        notifyError(-9921, "请检查网络连接");
                    }
                }
            }
        });
    }


    //校验签名后解码 返回新闻与轮播数据
    public void enqueueCommentNews(@NonNull final OnRequestObjectListener<CommentNewsInfo> listener) {
        // Fetches news and slider items whose payloads are signed and encoded, so parseResponse is
        // bypassed and no success log is written.
        errorListener = listener;

        call.enqueue(new ErrorCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String commonResult = response.body().string();

                    // The reply maps onto BaseResult, whose code is a string and whose data and
                    // slider fields hold encoded text.
                    BaseResult baseResult = GsonUtil.fromJson(commonResult, BaseResult.class);

                    // A non-numeric code throws NumberFormatException, which the outer catch turns
                    // into error 2001.
                    int code = Integer.valueOf(baseResult.code);
                    if (code == 0) {

                        String data = baseResult.data;
                        if (TextUtils.isEmpty(data)) {
                            notifyError(-9923, "请检查网络连接");
                            Logger.logError(response.request(), "接口返回数据 data 字段为空", parameters);
                        } else {
                            // 公钥验证数据的完整性
                            boolean isSignValid = Rsa.verify(baseResult.getData(), baseResult.getSign(), System.getProperty("qxw.rsa.publicKey",
                                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC8Y0S4Mf3JmWhh8fQGcUEdv8K" +
                                            "EwndW2OTQNXyRw2YKx/0LMSKLDFqsEhZFcqqX+uoQf6Gh+R+9TicuKmrLgpJNQTv7xjFsaWDhsR4EtLYiI72HuRrRZKyLYzakGo5c/nubNQFJ7d/1zlPhk31" +
                                            "uw782sI8rI/LKrykzX4sLDS0z8QIDAQAB"));

                            // The signature is checked over the still-encoded data string. The key
                            // comes from the qxw.rsa.publicKey system property when it is set,
                            // else the built-in key. Only a valid signature lets decoding run; a
                            // bad one becomes -9923.
                            if (isSignValid) {
                                final CommentNewsInfo entity = new CommentNewsInfo();

                                // Sliders are optional: an empty slider string leaves
                                // entity.sliders unset. The slider text itself is not covered by
                                // the signature check above.
                                if (!baseResult.getSlider().isEmpty()) {
                                    entity.sliders = GsonUtil.jsonToList(decode(baseResult.getSlider()), SliderItem.class);
                                }

                                // The news list is rebuilt from the decoded data text, which must
                                // be a JSON array of NewItemEntity.
                                String news = decode(baseResult.getData());

                                entity.news = GsonUtil.jsonToList(news, NewItemEntity.class);

                                platform.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onSuccess(entity);
                                    }
                                });
                            } else {
                                notifyError(-9923, "数据不安全!");
                            }

                        }

                    } else {
                        notifyError(code, "请检查网络连接");
                    }
                } catch (Exception e) {
                    // Any failure, such as an unreadable body, malformed JSON, a bad code or a
                    // Gson error, ends here as error 2001 with no log entry.
                    notifyError(2001, "请检查网络连接");
                }

            }
        });
    }


    /**
     * Inner class, so every callback shares this Request's parameters and error listener;
     * subclasses supply only onResponse.
     */
    abstract class ErrorCallback implements Callback {
        @Override
        public void onFailure(Call call, IOException e) {
            // Transport failures such as timeouts or refused connections are logged and reported
            // as -9920.
            Logger.logError(call.request(), e.getMessage(), parameters);
            notifyError(-9920, "请检查网络连接");
        }
    }

    //取消请求
    public void cancel() {
        // The isCanceled guard makes repeated cancel calls do nothing.
        if (!call.isCanceled()) call.cancel();
    }

    //网络请求错误处理
    private String parseResponse(Response response) {
        try {
            // The body can be read only once, which is why it is read here and nowhere else in
            // these callbacks.
            String json = response.body().string();
            JSONObject object = new JSONObject(json);

            // Both code and message must be present; if either is missing, org.json throws and the
            // catch below reports -9921.
            int code = object.getInt("code");
            String errorMessage = object.getString("message");

            if (code == 0) {
                // optString turns the data member into text whether it holds an object, an array
                // or a plain value, which the callers then parse.
                String data = object.optString("data");
                if (data != null) {
                    Logger.logSuccess(response.request(), json, parameters);
                    return data;
                } else {
                    notifyError(-9923, "请检查网络连接");
                    Logger.logError(response.request(), "接口返回数据 data 字段为空", parameters);
                }
            } else if (code > 0 && code < 100) {
                // Codes 1 to 99 hide the server message from the listener and pass only the
                // generic network text, though the message is still logged.
                notifyError(code, "请检查网络连接");
                Logger.logError(response.request(), errorMessage, parameters);
            } else if (code == 1003) {  // 后台需要重新登录
                // Code 1003 means the session is invalid. The stored member_info file is deleted
                // before the toast and the error, so later checks see the user as logged out.
                DataStoreUtil.getInstance(QXWApplication.getAppContext()).deleteFile("member_info");
                Logger.logError(response.request(), errorMessage, parameters);
                ToastUtils.show(QXWApplication.getAppContext(), "请您先登录");
                notifyError(code,"请您先登录");
            } else {
                // Any other nonzero code, including negative ones, hands the server's own message
                // to the listener.
                notifyError(code, errorMessage);
                Logger.logError(response.request(), errorMessage, parameters);
            }
        } catch (Exception e) {
            Logger.logError(response.request(), e.getMessage(), parameters);
            notifyError(-9921, "请检查网络连接");
        }
        // Null is the signal to every caller that an error has already been reported.
        return null;
    }

    private void notifyError(final int errorCode, final String message) {
        // With no registered listener, errors are dropped silently.
        if (errorListener != null) {
            platform.execute(new Runnable() {
                @Override
                public void run() {
                    errorListener.onError(errorCode, message);
                }
            });
        }
    }

    //泛型
    private Type getGenericType(Class<?> listener) {
        Type type = null;
        // Only the interfaces the class declares directly are checked, not those of its
        // superclasses.
        Type[] types = listener.getGenericInterfaces();
        for (Type t : types) {
            if (t instanceof ParameterizedType) {
                Type[] genericTypes = ((ParameterizedType) t).getActualTypeArguments();
                // If several parameterized interfaces are declared, the last one in the loop wins;
                // only its first type argument is kept.
                type = genericTypes[0]; //返回第一个参数类型
            }
        }
        // Stays null when no declared interface has type arguments; callers then pass a null class
        // to GsonUtil.
        return type;
    }

    //  返回数据解码
    public static String decode(String code) {
        StringBuffer newCode = new StringBuffer();
        // Each ASCII letter or digit is shifted back by one, with wrap-around: "Bb1" becomes "Aa0"
        // and "Aa0" becomes "Zz9". Every other character, including "+", "/" and "=", is copied
        // unchanged.
        for (int i = 0; i < code.length(); i++) {
            char str = code.charAt(i);
            if (str == 'A') {
                str = 'Z';
            } else if (str == 'a') {
                str = 'z';
            } else if (str == '0') {
                str = '9';
            } else if (('A' < str && str <= 'Z') || ('a' < str && str <= 'z') || ('0' < str && str <= '9')) {
                --str;
            }
            newCode.append(str);
        }
        // The shifted text must be valid Base64; Base64.DEFAULT accepts line breaks within it.
        byte[] encryptDataText = Base64.decode(newCode.toString(), Base64.DEFAULT);

        // The bytes are turned into text with the platform's default charset.
        return new String(encryptDataText);
    }
}
