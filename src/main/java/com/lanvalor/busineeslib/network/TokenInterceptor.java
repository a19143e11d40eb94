/*
 * An OkHttp interceptor. It reads the access token from UserSession afresh on each request, so a
 * new sign-in takes effect at once.
 */
package com.lanvalor.busineeslib.network;

import android.text.TextUtils;

import app.config.UserSession;
import app.util2.ApiSigner;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the signed-in user's access token with every request.
 */
public class TokenInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String token = UserSession.getInstance().getLoginInfo().accessToken;
        // A null or empty token leaves the request unchanged.
        if (!TextUtils.isEmpty(token)) {
            // header() replaces any Authorization value already on the request rather than adding
            // a second one. The value is built by ApiSigner with the scheme "bearer".
            request = request.newBuilder()
                    .header("Authorization", ApiSigner.buildAuthorization("bearer", token))
                    .build();
        }
        return chain.proceed(request);
    }
}
