// Stand-in for RxPermissions' headless fragment: asks the framework for permissions and hands its answer on.
package com.tbruyelle.rxpermissions2;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Pairs each framework answer with its request by a rising code; an empty grant list emits false,
 * then completes.
 */
public class RxPermissionsFragment extends Fragment {
    private final SparseArray<PublishSubject<Boolean>> pending = new SparseArray<>();
    private int nextRequestCode = 1;

    Observable<Boolean> request(String[] permissions) {
        PublishSubject<Boolean> answer = PublishSubject.create();
        int requestCode = nextRequestCode++;
        pending.put(requestCode, answer);
        requestPermissions(permissions, requestCode);
        return answer;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PublishSubject<Boolean> answer = pending.get(requestCode);
        if (answer == null) return;
        pending.remove(requestCode);
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) granted &= result == PackageManager.PERMISSION_GRANTED;
        answer.onNext(granted);
        answer.onComplete();
    }
}
