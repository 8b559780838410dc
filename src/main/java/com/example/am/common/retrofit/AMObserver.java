package com.example.am.common.retrofit;

import com.example.am.common.http.AMHttpUtil;
import com.example.am.common.http.BaseObserver;
import com.example.am.common.http.BaseResponse;
import com.example.am.common.http.HttpResponseListener;
import com.example.am.util.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Reports one request of the older chain to its listener with the request's tag: onStart, then
 * onSuccess (code 200) or onFailed, then onFinish. Failure messages are shown here, as
 * BaseObserver shows them for the other chain.
 */
public class AMObserver<T> implements Observer<BaseResponse<T>> {
    private final HttpResponseListener listener;
    private final int flag;

    public AMObserver(HttpResponseListener listener, int flag) {
        this.listener = listener;
        this.flag = flag;
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (listener != null) listener.onStart(flag);
    }

    @Override
    public void onNext(BaseResponse<T> response) {
        if (response.getCode() == BaseResponse.CODE_SUCCESS) {
            if (listener != null) listener.onSuccess(response, flag);
            return;
        }
        if (response.getCode() == AMHttpUtil.CODE_RESPONSE_NEED_LOGIN) {
            BaseObserver.goLogin();
        } else {
            ToastUtils.showShort(response.getMessage());
        }
        if (listener != null) listener.onFailed(response, flag);
    }

    @Override
    public void onError(Throwable e) {
        ToastUtils.showShort(BaseObserver.toBaseException(e).getDisplayMessage());
        if (listener != null) {
            listener.onFailed(null, flag);
            listener.onFinish(flag);
        }
    }

    @Override
    public void onComplete() {
        if (listener != null) listener.onFinish(flag);
    }
}
