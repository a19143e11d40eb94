/*
 * Response envelope with a data object of the type given as the generic argument. When the JSON
 * had no data, that object is created by reflection, and it receives copies of the envelope's
 * status fields each time it is read.
 */
package com.lanvalor.busineeslib.base;

import app.net.core.base.ApiResponse;

import com.google.gson.annotations.SerializedName;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * @desc 带data字段的返回结果基类
 */

public class BaseResponse<T extends ApiResponse> extends ApiResponse {

    @SerializedName("data")
    private T data;

    @SerializedName("errorCode")
    public String rCode;

    @SerializedName("r_msg")
    public String rMsg;

    @SerializedName("success")
    public boolean success;

    /**
     *  获取泛型的Class对象
     * @return 返回泛型的类型
     */
    private Class getParmClazz() {
        // 获得父类的泛型类型；未带泛型时只能按上界 ApiResponse 创建
        if (!(getClass().getGenericSuperclass() instanceof ParameterizedType)) {
            // Only a class that directly extends BaseResponse with a concrete argument yields that
            // argument; for example, FooResponse extends BaseResponse<Foo> yields Foo, while a
            // non-generic subclass of FooResponse falls back to ApiResponse.
            return ApiResponse.class;
        }
        // If the argument is itself generic or a type variable, the cast of types[0] to Class
        // throws ClassCastException.
        ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
        System.out.println(type);
        // 获得泛型的真实类型数组
        Type[] types = type.getActualTypeArguments();
        // 取第一个泛型参数
        Class parameterClass = (Class) types[0];
        System.out.println(parameterClass.getSimpleName());
        return parameterClass;
    }

    public T getData() {
        // A missing data object is created by reflection, so callers get a non-null object, unless
        // instantiation fails, in which case null is returned.
        if (null==data){
            try {
                // Needs an accessible no-argument constructor; the failures caught below leave
                // data null.
                data = (T)getParmClazz().newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            if (data == null) {
                return null;
            }
        }
        // These fields are copied on every call, so the envelope values overwrite whatever the
        // data object parsed for the same fields; rCode, rMsg and success are not copied.
        data.isSucess= this.isSucess;
        data.sign = this.sign;
        data.msg = this.msg;
        data.code = this.code;
        data.totalpage = this.totalpage;
        return data;
    }
}
