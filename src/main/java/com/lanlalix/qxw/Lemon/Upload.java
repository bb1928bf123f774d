/*
 * Builds a multipart POST upload. The body holds one file part for each added file and form fields
 * from the accumulated parameters. The same parameters, with each file shown by name, go to the
 * Request for logging.
 */
package com.lanlalix.qxw.Lemon;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

//上传请求
public class Upload extends RequestCall{

    @Override
    public Request build() {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        // Query params go into the URL, while everything set through params goes into the
        // multipart body.
        builder.url(buildUrl());
        builder.post(buildBody());
        okhttp3.Request request = builder.build();
        Call call = createHttpClient().newCall(request);

        return new Request(call, getParams());
    }
    /**
     * files is used without a null check, so at least one addFile call must come before build.
     */
    private Map<String,Object> getParams() {
        final Map<String, Object> allParams = new HashMap<>();
        allParams.putAll(allParameters);
        for (String fileKey : files.keySet()) {
            File file = files.get(fileKey);
            // The file name is logged in place of the file; a file key replaces a parameter with
            // the same key.
            allParams.put(fileKey, file.getName());
        }

        return allParams;
    }
    private RequestBody buildBody() {
        MultipartBody.Builder mBuilder = new MultipartBody.Builder();
        mBuilder.setType(MultipartBody.FORM);
        for (String key : files.keySet()) {
            File file = files.get(key);
            // A null media type leaves the part without a Content-Type of its own.
            mBuilder.addFormDataPart(key, file.getName(), RequestBody.create(null, file));
        }
        for (String key : allParameters.keySet()) {
            // ParamentEncode expands one parameter into parallel lists, with keys at index 0 and
            // values at index 1, which are paired by position.
            List<List<String>> res = ParamentEncode.encode(String.valueOf(key), allParameters.get(key));
            List<String> keyList = res.get(0);
            List<String> valueList = res.get(1);
            for (int i = 0; i < keyList.size(); i++) {
                String k = keyList.get(i);
                String v = valueList.get(i);
                try {
                    // The values are URL-decoded before being added, since multipart form fields
                    // carry plain text; a value that fails to decode as UTF-8 is skipped.
                    v = URLDecoder.decode(v, "UTF-8");
                    mBuilder.addFormDataPart(k, v);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return mBuilder.build();
    }
}
