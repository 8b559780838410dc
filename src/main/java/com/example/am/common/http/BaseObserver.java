package com.example.am.common.http;

import android.content.Context;
import android.content.Intent;

import com.example.am.activity.LoginActivity;
import com.example.am.application.App;
import com.example.am.util.ErrorMessageFactory;
import com.example.am.util.ToastUtils;
import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

/**
 * Observer for RxRetrofit requests: onError shows what went wrong (a server that says the login
 * is no longer valid sends the user to LoginActivity), and onFinish runs after success and after
 * error alike.
 */
public class BaseObserver<T> implements Observer<T> {
    private final Context context;
    private Disposable mDisposable;

    public BaseObserver(Context context) {
        this.context = context;
    }

    @Override
    public void onSubscribe(Disposable d) {
        mDisposable = d;
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        BaseException exception = toBaseException(e);
        if (String.valueOf(AMHttpUtil.CODE_RESPONSE_NEED_LOGIN).equals(exception.getCode())) {
            goLogin();
        } else {
            ToastUtils.showShort(exception.getDisplayMessage());
        }
        onFinish();
    }

    @Override
    public void onComplete() {
        onFinish();
    }

    protected void onFinish() {
    }

    /**
     * The server no longer accepts the saved login: LoginActivity asks to log in again or to change
     * the password.
     */
    public static void goLogin() {
        Intent intent = new Intent(App.getInstance(), LoginActivity.class);
        intent.putExtra("logout", "logoutWithDialog");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        App.getInstance().startActivity(intent);
    }

    public static BaseException toBaseException(Throwable e) {
        if (e instanceof BaseException) {
            return (BaseException) e;
        }
        String code;
        if (e instanceof HttpException) {
            code = String.valueOf(((HttpException) e).code());
        } else if (e instanceof JsonParseException) {
            code = "6666";
        } else if (e instanceof ConnectException) {
            code = "4444";
        } else if (e instanceof SocketTimeoutException) {
            code = "5555";
        } else if (e instanceof SocketException) {
            code = "2222";
        } else if (e instanceof NetworkErrorException) {
            code = "3333";
        } else {
            code = "9999";
        }
        return new BaseException(code, ErrorMessageFactory.create(code));
    }
}
