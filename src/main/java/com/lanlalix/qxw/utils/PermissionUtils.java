/*
 * Asks for one runtime permission at a time and reports the outcome to a single registered
 * listener. Below Android M it checks the grant directly and, when the permission is missing,
 * falls back to ActivityCompat.requestPermissions, whose answer must be passed back through
 * handlePermissionResult. From M on it uses RxPermissions, whose subscription calls the listener
 * itself. setResultListener should be called before requestPermission, because the granted case
 * below M calls the listener before the method returns.
 */
package com.lanlalix.qxw.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public class PermissionUtils {

    /**
     * This code is passed to ActivityCompat.requestPermissions, and handlePermissionResult treats
     * only code 1 as a possible grant.
     */
    public final int requestCode = 1;
    private final int permissionRequestCode = 100;
    //联系人权限
    public final String[] contactsPermissions = {
            Manifest.permission.READ_CONTACTS};

    //位置、存储和电话相关权限
    public final String[] locationStoragePhonePermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};

    //存储和相机相关权限
    public final String[] storageCameraPermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    private onPermissionResultListener resultListener;
    private Activity activity;

    public interface onPermissionResultListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    public PermissionUtils(Activity activity) {
        this.activity = activity;
    }

    public PermissionUtils requestPermission(final String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below M, permissions are granted at install time, so a package-manager check gives
            // the answer without prompting.
            boolean isAgree = activity.getPackageManager().checkPermission(permission, activity.getPackageName()) == PackageManager.PERMISSION_GRANTED;
            if (isAgree) {
                if (resultListener != null) {
                    resultListener.onPermissionGranted();
                }
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
            }
            return this;
        }
        // A destroyed activity gets no request, and the listener hears nothing.
        boolean destroyed = activity.isDestroyed();
        if (destroyed) {
            return this;
        }
        // The subscription reports onPermissionGranted or onPermissionDenied, and an error in the
        // stream also counts as a denial.
        RxPermissions rxPermissions = new RxPermissions(activity);
        rxPermissions.request(permission)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            if (resultListener != null) {
                                resultListener.onPermissionGranted();
                            }
                        } else if (resultListener != null) {
                            resultListener.onPermissionDenied();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (resultListener != null) {
                            resultListener.onPermissionDenied();
                        }
                    }
                });

        return this;
    }

    public void handlePermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Null arrays are reported as a denial rather than ignored.
        if (permissions == null || grantResults == null) {
            if (resultListener != null) {
                resultListener.onPermissionDenied();
            }
            return;
        }
        switch (requestCode) {
            case 1:
                // Only the first permission's result decides the outcome, which matches
                // requestPermission asking for one permission; an empty result array, as when the
                // request is interrupted, is a denial.
                if (permissions.length > 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (resultListener != null) {
                        resultListener.onPermissionGranted();
                    }
                } else {
                    if (resultListener != null) {
                        resultListener.onPermissionDenied();
                    }
                }
                break;
            // Any other request code is reported as a denial, so only results from this helper's
            // request should be forwarded here.
            default:
                if (resultListener != null) {
                    resultListener.onPermissionDenied();
                }
                break;
        }
    }

    public PermissionUtils setResultListener(onPermissionResultListener resultListener) {
        this.resultListener = resultListener;
        return this;
    }

}
