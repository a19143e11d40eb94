/*
 * Turns a raw response body into the typed result Retrofit expects. It reads the body as text,
 * treats text containing both braces as JSON and anything else as ciphertext to decrypt, parses
 * with Gson into the target type, and closes the body once parsing ends.
 */
package com.lanvalor.busineeslib.network;

import app.util2.CryptoUtils;
import lib.net.http.base.BaseResponse;
import net.exception.InvalidException;
import net.util.LogUtil;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class EncryptResponseConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final Type type;

    EncryptResponseConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) {
        String headStr;
        try {
            headStr = value.string();
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.debug("请求成功，获取返回值失败");
            // A read failure is logged and yields null instead of throwing.
            return null;
        }
        LogUtil.debug(type.toString() + "原OkHttp=" + headStr);
        String response = headStr;
        BaseResponse base = null;
        try {
            if (response.contains("{") && response.contains("}")) {
                if (response.contains("\"data\":\"\"")) {
                    // An empty-string data becomes null so it can parse into an object field, e.g.
                    // {"code":0,"data":""} becomes {"code":0,"data":null}; only the exact form
                    // with no spaces matches.
                    response = response.replace("\"data\":\"\"", "\"data\":null");
                    LogUtil.debug("OkHttp \"\"转null response=" + response);
                }
            } else {
                // 非JSON内容视为密文，先解密
                response = CryptoUtils.decryptAes(response, "RESPONSE_AES_KEY");
            }
            try {
                // Parsing assumes the target type is a BaseResponse; malformed JSON fails the
                // request as a parse error.
                base = this.gson.fromJson(response, type);
                if (base == null) {
                    // A null parse result, such as from an empty decrypted string, becomes an
                    // InvalidException with code 2000.
                    throw new InvalidException("2000", "网络错误", base);
                }
            } catch (JsonSyntaxException le) {
                le.printStackTrace();
                throw le;
            }
        } finally {
            // Runs after success or any parse failure, releasing the connection.
            value.close();
        }
        return (T) base;
    }
}
