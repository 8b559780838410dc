/*
 * A button that shows a sending state while a verification code is sent, then counts down 60
 * ticks, then becomes clickable again. setState drives the text and the enabled flag. SENDED
 * starts an RxJava interval, and the subscription is kept so it can be disposed when the view
 * leaves the window.
 */
package com.example.am.view;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class GetAuthCodeButton extends AppCompatButton {


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //视图移除后停止计时
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public enum State {
        NOMAL, // 可点状态
        SENDING,// 发送中
        SENDED// 发送成功准备重发状态，不可点
    }

    /**
     * Holds the subscription of the latest countdown, assigned in onSubscribe.
     */
    Disposable disposable;

    public GetAuthCodeButton(Context context) {
        this(context, null);
    }

    public GetAuthCodeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GetAuthCodeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 设置状态并改变文本
    public void setState(State state) {
        switch (state) {
            // SENDED sets no text itself; the first tick does that at once, because the interval
            // starts with zero delay.
            case SENDED:
                startCount();
                break;
            case SENDING:
                setEnabled(false);
                setText("发送中...");
                break;
            case NOMAL:
                setEnabled(true);
                setText("获取验证码");
                break;
            default:
                break;
        }
    }

    public void startCount() {
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(60)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(aLong -> (60 - (aLong + 1)))
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        setEnabled(false);
                        setText(aLong + " 秒");
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // After the last tick, this restores the enabled state and the default
                        // text.
                        setState(State.NOMAL);
                    }
                });
    }
}
