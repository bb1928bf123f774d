/*
 * A text button for requesting an SMS code. Once started, it disables itself and counts down in
 * whole seconds, then re-enables with a resend label and notifies an optional listener. Detaching
 * the view from the window ends the countdown early through the same finish steps.
 */
package com.lanlalix.qxw.weight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class PhoneCodeButtonView extends AppCompatTextView {
    private CountDownTimer countDownTimer;
    private int countdownSeconds;
    private Context context;
    private CountdownFinishListener finishListener;

    public PhoneCodeButtonView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public PhoneCodeButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        setText("获取验证码");
        // This is the default length; setCountdownSeconds must be called before startCountdown to
        // change a run, because the value is read only when the timer is created.
        setCountdownSeconds(60);
    }

    public void setCountdownSeconds(int countdownSeconds) {
        this.countdownSeconds = countdownSeconds;
    }

    public void startCountdown() {
        // While a timer exists, further calls do nothing, so repeated taps cannot start parallel
        // countdowns.
        if (countDownTimer == null) {
            setClickable(false);
            // 60 seconds gives 60000 ms, with a tick every 1000 ms.
            countDownTimer = new CountDownTimer(countdownSeconds * 1000, 1000) {
                @SuppressLint("SetTextI18n")
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates, so 59400 ms left shows "59 s".
                    long time = millisUntilFinished / 1000;
                    setText(time + " s");
                }

                @Override
                public void onFinish() {
                    setClickable(true);
                    setText("重新发送");
                    // Clearing the field lets the next startCountdown create a new timer.
                    countDownTimer = null;
                    if (finishListener != null) {
                        finishListener.onCountdownFinish();
                    }
                }
            };
            countDownTimer.start();

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // Calling onFinish after cancel makes the button clickable again, resets the text,
            // clears the timer and calls the listener; cancel alone does none of these.
            countDownTimer.onFinish();
        }
    }

    /**
     * 监听倒计时结束接口
     */
    public interface CountdownFinishListener {
        void onCountdownFinish();
    }

    public void setCountdownFinishListener(CountdownFinishListener finishListener) {
        this.finishListener = finishListener;
    }
}
