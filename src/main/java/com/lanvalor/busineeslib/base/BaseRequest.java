/*
 * Helpers shared by request classes. They fill the common fields of a BaseEntity, sign it, turn a
 * bean into a key-sorted parameter map or a JSON body, and move an Rx call onto the IO scheduler
 * with results delivered on the main thread.
 */
package com.lanvalor.busineeslib.base;

import android.text.TextUtils;

import app.util2.ApiSigner;
import app.util2.CollectionUtils;
import app.config.UserSession;

import com.lanvalor.busineeslib.network.EncryptApiBox;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @desc 网络请求的基类
 */

public abstract class BaseRequest {

    protected final Gson gson = new Gson();

    /**
     * The signature is computed from the field values at this moment, so fields changed
     * afterwards, for example by initRequest, are not covered by it.
     */
    protected <T extends BaseEntity> T addSign(T params) {
        params.sign = ApiSigner.signParams(CollectionUtils.objectFieldsToMap(params));
        return params;
    }

    /**
     * 取消所有请求
     */
    protected void cancelAllRequests() {
        EncryptApiBox.getInstance().cancelAllRequest();
    }

    /**
     * 将JavaBean中所有@SerializedName注解了的字段和对应的值转换为Map
     */
    public <T> Map<String, Object> toParamMap(T javaBean) {
        // Only public fields with a @SerializedName annotation are taken, inherited ones included.
        // Values become strings, and a null field, which becomes "null", is left out, as is a
        // String whose text is "null". For example, an annotated int field "page" holding 2 gives
        // page -> "2". A field that cannot be read is logged and skipped, and a later field with
        // the same name replaces an earlier one.
        Map map = newParamMap();
        for (Field field : javaBean.getClass().getFields()) {
            SerializedName annotation = field.getAnnotation(SerializedName.class);
            try {
                String value = String.valueOf(field.get(javaBean));
                if (annotation != null && !TextUtils.equals(value, "null"))
                    map.put(annotation.value(), value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * A TreeMap keeps the parameter keys in sorted order.
     */
    protected TreeMap<String, String> newParamMap() {
        return new TreeMap<>();
    }

    protected <T extends BaseResult> Observable<T> getNewObservable(Observable<T> observable) {
        // Work is subscribed on the IO scheduler, and results are delivered on the Android main
        // thread.
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    protected <T extends BaseResponse> Observable<T> getNewResponseObservable(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 生成request body
     */
    protected <T> RequestBody getRequestBody(T javaBean) {
        // The bean is serialized with Gson and sent as application/json.
        return RequestBody.create(MediaType.parse("application/json"), gson.toJson(javaBean));
    }

    /**
     * 填充所有请求都共同的参数
     */
    protected <T extends BaseEntity> T initRequest(T params) {
        // Overwrites the device id, terminal type, user name and paging fields, so paging values
        // meant for one request must be set after this call. A null or empty user name becomes "",
        // and so does an empty parkId.
        params.imei = UserSession.getInstance().getDeviceId();
        params.terminaltype = "1";
        params.username = UserSession.getInstance().getLoginInfo().username;
        if (TextUtils.isEmpty(params.username)) {
            params.username = "";
        }
        params.pageindex = "0";
        params.pagesize = "10";
        if (TextUtils.isEmpty(params.parkId))
            params.parkId = "";
        return params;
    }
}
