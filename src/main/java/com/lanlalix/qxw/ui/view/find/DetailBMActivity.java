/*
 * Shows an article in a CustomWebView and lets the page's file inputs take an image from the
 * camera or the album. The article id and title come from intent extras. initView binds the
 * views, sets the toolbar title, installs a WebChromeClient and then requests the content through
 * Lemon; on success the HTML is loaded into the web view. When the page opens a file chooser, the
 * WebView callback is kept in filePathCallback, permissions are checked (and asked for, when
 * missing), and a bottom menu starts the camera (request 129) or the album (request 128).
 * onActivityResult answers the stored callback once and then clears it; a refused permission or a
 * cancelled menu answers it with null.
 */
package com.lanlalix.qxw.ui.view.find;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.lanlalix.qxw.Lemon.Lemon;
import com.lanlalix.qxw.Lemon.listener.OnRequestObjectListener;
import com.lanlalix.qxw.R;
import com.lanlalix.qxw.base.BaseActivity;
import com.lanlalix.qxw.constant.ApiConfig;
import com.lanlalix.qxw.entity.home.data.DetailNewInfo;
import com.lanlalix.qxw.utils.BottomDialogUtil;
import com.lanlalix.qxw.utils.FileUtlis;
import com.lanlalix.qxw.utils.MediaUtils;
import com.lanlalix.qxw.weight.CustomWebView;
import com.lanlalix.qxw.weight.MultiStateView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class DetailBMActivity extends BaseActivity {

    /**
     * Intent extra keys read in initData; a missing key yields an empty string, but getExtras()
     * must be non-null or initData throws NullPointerException.
     */
    public static String EXTRA_ID = "id";
    public static String EXTRA_TITLE = "title";

    public MultiStateView stateView;

    public CustomWebView webView;

    private String articleId;
    private String articleTitle;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail_activity;
    }

    @Override
    protected void initData() {
        articleId = getIntent().getExtras().getString(EXTRA_ID, "");
        articleTitle = getIntent().getExtras().getString(EXTRA_TITLE, "");
    }

    @Override
    protected void initView() {
        stateView = findViewById(R.id.msv_activity_state_view);
        webView = findViewById(R.id.activity_article_detail);
        // Uses the title read in initData, so the extras must already be read when this runs.
        toolbar.setTitleText(articleTitle, true);
        initWebView();
        // The request starts only after initWebView, so the chooser client is in place before any
        // HTML is shown.
        loadDetail(articleId);
    }

    private void initWebView() {
        webView.setWebChromeClient(new WebChromeClient() {

            // For Android 5.0+
            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true tells the WebView that the activity now owns the callback and
                // must call onReceiveValue on it, even with null, or the page's later file inputs
                // cannot open a chooser.
                DetailBMActivity.this.filePathCallback = filePathCallback;

                DetailBMActivity.this.startFileChooser();

                return true;
            }
        });
        webView.setLongClickable(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setDrawingCacheEnabled(true);
    }

    /**
     * Sends a GET with the single parameter id=contentid; on success the state view is set to
     * state 0 and the returned html field is rendered, on failure it shows the error.
     */
    public void loadDetail(String contentid) {
        HashMap<String, Object> parame = new HashMap<>();
        parame.put("id", contentid);
        Lemon.get().url(ApiConfig.instance.getContentActivitySignUpPath())
                .params(parame)
                .build()
                .execute(new OnRequestObjectListener<DetailNewInfo>() {
                    @Override
                    public void onSuccess(DetailNewInfo objcet) {
                        stateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                        webView.loadHtmlData(objcet.html);
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        stateView.setErrorState(errorCode, message);
                    }
                });
    }

    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending WebView chooser callback, set by onShowFileChooser and nulled right after each
     * delivery so a result is never sent twice.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Camera output path set by prepareCameraPath just before the camera starts; onActivityResult
     * falls back to this file when the camera returns no Uri.
     */
    private String cameraImagePath;

    /**
     * Opening the chooser only goes through the permission check; the menu appears when the
     * permissions are held, or once they are granted.
     */
    private void startFileChooser() {
        checkPermissions();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive with no pending callback are ignored.
        if (uploadMessage == null && filePathCallback == null) return;

        // On cancel or failure, pending callbacks are answered with null so the WebView can open a
        // chooser again later.
        if (resultCode != Activity.RESULT_OK) {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
            return;
        }

        Uri result;
        // For a camera result, a Uri in the returned intent is used first; otherwise the file at
        // cameraImagePath is used. If neither exists, the callback gets a one-element array
        // holding null.
        if (requestCode == 129) { // From camera
            result = data == null || data.getData() == null ? null : data.getData();

            if (result == null && fileExists(cameraImagePath)) {
                File cameraFile = new File(cameraImagePath);
                result = Uri.fromFile(cameraFile);
            }

            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(new Uri[]{result});
                filePathCallback = null;
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        } else if (requestCode == 128) { // From album
            // For an album result, the Uri[] callback goes through handleChooserResult, which also
            // reads multi-select ClipData.
            result = data == null ? null : data.getData();
            if (filePathCallback != null) {
                handleChooserResult(data);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }


    /**
     * True only when the path names an existing file; any exception gives false, including the
     * NullPointerException that new File(null) throws when cameraImagePath was never set.
     */
    public static boolean fileExists(String path) {
        try {
            File f = new File(path);
            if (f.exists()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Builds the Uri array from the album intent. A null intent delivers null to the callback.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void handleChooserResult(Intent intent) {
        Uri[] results = null;

        // Check that the response is a good one
        if (intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            // Multi-selection: one Uri per ClipData item, in item order.
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            // A non-null data string replaces any ClipData array, so clip data with 3 items plus a
            // data string yields a 1-element array.
            if (dataString != null)
                results = new Uri[]{Uri.parse(dataString)};
        }

        filePathCallback.onReceiveValue(results);
        filePathCallback = null;
    }


    private void checkPermissions() {
        final String[] permissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        // The menu shows only when CAMERA and READ_EXTERNAL_STORAGE are both granted; otherwise
        // all three permissions are requested with request code 604 and onRequestPermissionsResult
        // shows the menu or answers the callback.
        if (ContextCompat.checkSelfPermission(DetailBMActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(DetailBMActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            showPickerDialog();
        } else {
            ActivityCompat.requestPermissions(DetailBMActivity.this, permissions, 604);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 604 || filePathCallback == null) return;
        if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            showPickerDialog();
        } else {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }


    /**
     * Menu position 0 opens the camera; any other position opens the album.
     */
    private void showPickerDialog() {
        ArrayList<String> menuItems = new ArrayList<>();
        menuItems.add("相机拍摄");
        menuItems.add("相册");
        final Dialog menuDialog = BottomDialogUtil.INSTANCE.createBottomMenuDialog(this, menuItems);
        menuDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        });
        BottomDialogUtil.INSTANCE.setMenuItemListener(menuDialog, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                menuDialog.dismiss();
                if (position == 0) {
                    //相机
                    prepareCameraPath();
                    // prepareCameraPath runs first so onActivityResult can find the same xxx.jpg
                    // file that is passed to takePhoto.
                    MediaUtils.takePhoto(DetailBMActivity.this, 129, "xxx.jpg");
                } else {
                    MediaUtils.openAlbum(DetailBMActivity.this, 128);
                }
            }
        });
    }

    /**
     * 获取保存拍照图片的路径
     */
    public void prepareCameraPath() {
        // The image directory plus the fixed name xxx.jpg, so every new photo reuses the same
        // file.
        String imageDir = FileUtlis.getInstance().getImageDir();
        cameraImagePath = imageDir + "/" + "xxx.jpg";//拍照缓存路径
    }
}
