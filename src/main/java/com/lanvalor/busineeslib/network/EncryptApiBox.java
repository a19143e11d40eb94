/*
 * Builds and holds the single Retrofit and OkHttp setup that the network layer shares.
 * Builder.build creates the instance once, copying flags into the static AppConfig and setting
 * timeouts; later builds only refresh the application and those flags. createService then makes
 * Retrofit proxies that all run on one OkHttpClient with a Gson-based EncryptResponseConverter and
 * an RxJava call adapter, caching them by interface name and base URL. The nested adapters map
 * empty or "null" JSON values to empty defaults.
 */
package com.lanvalor.busineeslib.network;

import android.app.Application;
import android.text.TextUtils;

import net.util.AppConfig;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;


import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * 网络请求管理箱
 */
public class EncryptApiBox {
    /**
     * Defaults of 10 000 ms each; the constructor replaces a value only when the builder gave one
     * above zero.
     */
    private int CONNECT_TIME_OUT = 10 * 1000;
    private int READ_TIME_OUT = 10 * 1000;
    private int WRITE_TIME_OUT = 10 * 1000;
    private static final String CACHE_NAME = "cache";
    private final OkHttpClient okHttpClient;
    private final File cacheFile;
    public Application application;
    private final Gson gson;
    /**
     * Proxy cache keyed by interface name followed by base URL; nothing here removes entries, so
     * each pair is created once.
     */
    private final Map<String, Object> serviceMap;

    private OkHttpClient getClient() {
        // TokenInterceptor is added before the logger, and application interceptors run in the
        // order added, so the log shows the request as TokenInterceptor passes it on.
        return new OkHttpClient.Builder()
                .addInterceptor(new TokenInterceptor())
                .addInterceptor(getLogInterceptor())
                .connectTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS)
                .readTimeout(READ_TIME_OUT, TimeUnit.MILLISECONDS)
                .writeTimeout(WRITE_TIME_OUT, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .build();
    }

    private static class SingletonHolder {
        /**
         * Stays null until Builder.build runs; getInstance returns it as is, so callers before
         * that get null.
         */
        private static EncryptApiBox INSTANCE;
    }

    public static EncryptApiBox getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private HttpLoggingInterceptor getLogInterceptor() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        if (AppConfig.debug) {
            // BODY logs headers and full bodies; BASIC logs only the request line and the response
            // status, time and size.
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        } else {
            interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        }
        return interceptor;
    }

    private Cache getResponseCache() {
        return new Cache(cacheFile, 100 * 1024 * 1024);
    }

    private Gson getResponseGson() {
        // serializeNulls makes outgoing JSON keep fields whose value is null instead of dropping
        // them.
        return new GsonBuilder().serializeNulls()
                .create();
    }

    static class DefaultStringAdapter implements JsonSerializer<String>, JsonDeserializer<String> {
        @Override
        public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            try {
                // A JSON string holding the literal text null is read as an empty string.
                if ("null".equals(json.getAsString())) {
                    return "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Only NumberFormatException is rewrapped as JsonSyntaxException; other failures
                // propagate as thrown.
                return json.getAsString();
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }

        }

        @Override
        public JsonElement serialize(String src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src);
        }
    }

    static class DefaultArrayAdapter implements JsonSerializer<JsonArray>, JsonDeserializer<JsonArray> {
        @Override
        public JsonArray deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            try {
                // An empty string or the text null stands for an empty array. For objects and for
                // arrays not holding exactly one element getAsString throws, which is only logged,
                // so control falls through to getAsJsonArray.
                if ("".equals(json.getAsString()) || "null".equals(json.getAsString())) {
                    return new JsonArray();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                return json.getAsJsonArray();
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }

        }

        @Override
        public JsonElement serialize(JsonArray src, Type typeOfSrc, JsonSerializationContext context) {
            // Writes the array as its JSON text inside a string, so [1,2] is sent as "[1,2]".
            return new JsonPrimitive(String.valueOf(src));
        }
    }

    static class DefaultObJectAdapter implements JsonSerializer<Object>, JsonDeserializer<Object> {
        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            try {
                if ("".equals(json.getAsString()) || "null".equals(json.getAsString())) {
                    // Empty or null text yields a plain Object with no fields; anything else must
                    // be a JSON object and comes back as a JsonObject, not as a typed bean.
                    return new Object();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                return json.getAsJsonObject();
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
        }

        @Override
        public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.toString());
        }
    }

    public <T> T createService(Class<T> serviceClass, String baseUrl) {
        // A null or empty URL becomes "" so the cache key does not end in the text null.
        if(TextUtils.isEmpty(baseUrl)) baseUrl = "";
        T t = (T) serviceMap.get(serviceClass.getName()+baseUrl);
        if(t != null) return t;
        // Every proxy shares the single okHttpClient and gson, so timeouts, interceptors and
        // response conversion are the same for all services.
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(baseUrl)
                .addConverterFactory(EncryptConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        t = retrofit.create(serviceClass);
        serviceMap.put(serviceClass.getName()+baseUrl,t);
        return t;
    }

    public void cancelAllRequest() {
        // Cancels queued and running calls on the shared client, which covers every service
        // created here.
        okHttpClient.dispatcher().cancelAll();
    }

    private EncryptApiBox(Builder builder) {
        // Builder flags go into static AppConfig fields that code outside this class reads; build
        // repeats these writes on every later call.
        AppConfig.debug = builder.debug;
        AppConfig.veriNgis = builder.veriNgis;
        AppConfig.reqKey = builder.reqKey;
        this.application = builder.application;
        this.cacheFile = builder.cacheDir;

        this.serviceMap = new HashMap<>();
        if (builder.connetTimeOut > 0) {
            CONNECT_TIME_OUT = builder.connetTimeOut;
        }
        if (builder.readTimeOut > 0) {
            READ_TIME_OUT = builder.readTimeOut;
        }
        if (builder.writeTimeOut > 0) {
            WRITE_TIME_OUT = builder.writeTimeOut;
        }
        // Built last because getClient reads the timeout fields set just above.
        this.gson = getResponseGson();
        this.okHttpClient = getClient();
    }


    public final static class Builder {
        private boolean debug;
        private boolean veriNgis = true;
        private Application application;
        private String appId;
        private File cacheDir;
        private int connetTimeOut;
        private int readTimeOut;
        private int writeTimeOut;
        private String reqKey;

        public Builder reqKey(String reqKey) {
            this.reqKey = reqKey;
            return this;
        }

        public Builder connetTimeOut(int connetTimeOut) {
            this.connetTimeOut = connetTimeOut;
            return this;
        }

        public Builder readTimeOut(int readTimeOut) {
            this.readTimeOut = readTimeOut;
            return this;
        }

        public Builder writeTimeOut(int writeTimeOut) {
            this.writeTimeOut = writeTimeOut;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder veriNgis(boolean veriNgis) {
            this.veriNgis = veriNgis;
            return this;
        }

        public Builder application(Application application) {
            this.application = application;
            // The cache directory is derived here, so application must be called before build for
            // cacheFile to be set.
            this.cacheDir = new File(application.getCacheDir(), CACHE_NAME);
            return this;
        }

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public EncryptApiBox build() {
            if (EncryptApiBox.SingletonHolder.INSTANCE == null) {
                EncryptApiBox.SingletonHolder.INSTANCE = new EncryptApiBox(this);
            } else {
                EncryptApiBox.SingletonHolder.INSTANCE.application = application;
                AppConfig.debug = debug;
                AppConfig.veriNgis = veriNgis;
                AppConfig.reqKey = reqKey;
            }
            return EncryptApiBox.SingletonHolder.INSTANCE;
        }
    }
}
