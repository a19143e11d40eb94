/*
 * Supplies Retrofit with a response converter that routes every response body, whatever its target
 * type, through EncryptResponseConverter with the shared Gson.
 */
package com.lanvalor.busineeslib.network;

import net.converter.GsonResponseConverterFactory;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class EncryptConverterFactory extends Converter.Factory {
    private final Gson gson;

    public static EncryptConverterFactory create(Gson gson) {
        return new EncryptConverterFactory(gson);
    }

    private EncryptConverterFactory(Gson gson) {
        if (gson == null) throw new NullPointerException(GsonResponseConverterFactory.class.getSimpleName() + ":gson == null");
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // No requestBodyConverter is overridden, so request bodies fall to Retrofit's other
        // converters; the services here pass RequestBody directly.
        return new EncryptResponseConverter<>(gson, type);
    }

}
