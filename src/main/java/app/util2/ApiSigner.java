/*
 * Builds MD5 request signatures from a sorted parameter map. It also has small helpers for
 * phone-number checks, Authorization header text and an SSL socket factory. The three signing
 * methods share one recipe. They walk the map in its key order and append lowercased key, =,
 * value, & pieces through CollectionUtils.joinTexts. They then append appkey= and APP_KEY last and
 * hash the text with CollectionUtils.md5. signParams returns only the hash. signParamsWithSign and
 * buildSignedMap also remove any "appkey" entry from the caller's map and return the remaining
 * parameters plus a sign entry. createSslSocketFactory installs a trust manager that hands each
 * certificate check to the platform's default X509 trust manager, or rejects it when none could be
 * obtained.
 */
package app.util2;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class ApiSigner {

    /**
     * Appended after all parameters inside the hashed text only; the string and map returned by
     * the signing methods carry the sign value, not this key.
     */
    private static final String APP_KEY = "YOUR_APP_KEY";

    public static boolean isPhoneValid(String mobiles) {
        // Accepts exactly 11 digits with a leading 1: "10000000000" matches, while a 10-digit
        // string or one with a +86 prefix does not. The pattern is recompiled on every call, and a
        // null argument throws from matcher.
        Pattern p = Pattern.compile("^1\\d{10}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    public static String buildAuthorization(String tokenType, String token) {
        // Uppercases only the first character of tokenType and joins with one space, so ("bearer",
        // "abc") gives "Bearer abc". An empty tokenType throws StringIndexOutOfBoundsException
        // from substring(0, 1).
        return String.format("%s%s %s", tokenType.substring(0, 1).toUpperCase(),
                tokenType.substring(1), token);
    }


    // 签名算法
    public static String signParams(TreeMap<String, String> allParams) {
        StringBuilder allParamsBuffer = new StringBuilder();
        String appendStr = "";
        Set<String> keySet = allParams.keySet();
        Iterator<String> iterator = keySet.iterator();
        // 排好序的字典参数依次添加形成新的字符串
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = allParams.get(key);
            // Keys are lowercased here, but they are visited in the TreeMap's own order, which is
            // decided by the original keys. Under natural ordering {B=2, a=1} yields b=2& before
            // a=1&, because uppercase letters sort before lowercase.
            appendStr = CollectionUtils.joinTexts(allParamsBuffer, appendStr, key.toLowerCase(), "=", value, "&");
        }
        // The key goes in without a trailing &, so for {a=1} the hashed pieces are a=1&, then
        // appkey=, then APP_KEY.
        appendStr = CollectionUtils.joinTexts(allParamsBuffer, appendStr, "appkey=", APP_KEY);

        return CollectionUtils.md5(appendStr).toString();
    }

    public static SSLSocketFactory createSslSocketFactory() {

        SSLSocketFactory sSLFactory = null;

        try {
            TrustManager[] tm = {ApiSigner.createTrustAllManager(true)};
            SSLContext sslContext = javax.net.ssl.SSLContext.getInstance("SSL");
            sslContext.init(null, tm, new SecureRandom());
            sSLFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure while building the context is printed and null is returned, so callers must
        // check the factory for null before using it.
        return sSLFactory;
    }

    public static X509TrustManager createTrustAllManager(boolean trustAll) {
        // Resolved once when the manager is created. If it is null, every checkServerTrusted and
        // checkClientTrusted call throws, so no peer can be verified through this manager.
        final X509TrustManager platformManager = getPlatformTrustManager();
        return new X509TrustManager() {
            @Override
            public X509Certificate[] getAcceptedIssuers() {
                // Reports no accepted issuers even though validation itself is delegated to the
                // platform manager.
                return new X509Certificate[0];
            }

            @Override
            public void checkServerTrusted(X509Certificate[] arg0, String arg1)
                    throws java.security.cert.CertificateException {
                if (platformManager == null) {
                    throw new java.security.cert.CertificateException("No trust manager available");
                }
                platformManager.checkServerTrusted(arg0, arg1);
            }

            @Override
            public void checkClientTrusted(X509Certificate[] arg0, String arg1)
                    throws java.security.cert.CertificateException {
                if (platformManager == null) {
                    throw new java.security.cert.CertificateException("No trust manager available");
                }
                platformManager.checkClientTrusted(arg0, arg1);
            }
        };
    }

    // 获取系统默认的证书校验器，获取失败时返回 null
    private static X509TrustManager getPlatformTrustManager() {
        try {
            // Initialising with a null KeyStore makes the factory load the platform's default
            // trust store.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            // Only the first X509 trust manager found is returned; if there is none, or setup
            // throws, the method returns null.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Hashes exactly like signParams, then returns the parameter string with sign=<hash> in place
     * of the app key.
     */
    public static String signParamsWithSign(TreeMap<String, String> allParams) {


        StringBuilder allParamsBuffer = new StringBuilder();
        Set<String> keySet = allParams.keySet();
        String appendStr = "";
        // 排好序的字典参数依次添加形成新的字符串
        for (String key : keySet) {
            String value = allParams.get(key);
            appendStr = CollectionUtils.joinTexts(allParamsBuffer, appendStr, key.toLowerCase(), "=", value, "&");
        }
        appendStr = CollectionUtils.joinTexts(allParamsBuffer, appendStr, "appkey=", APP_KEY);

        String signstr = CollectionUtils.md5(appendStr).toString();
        // This changes the caller's map. Because keySet is a live view, the second pass no longer
        // sees "appkey", although that entry was part of the hashed text.
        allParams.remove("appkey");

        appendStr = "";
        // 排好序的字典参数依次添加形成新的字符串
        Iterator<String> iterator1 = keySet.iterator();
        while (iterator1.hasNext()) {
            String name = iterator1.next();
            String value = allParams.get(name);
            appendStr = CollectionUtils.joinTexts(allParamsBuffer, appendStr, name.toLowerCase(), "=", value, "&");
        }
        // For {a=1} the result reads a=1&sign= followed by the hash.
        appendStr = CollectionUtils.joinTexts(allParamsBuffer, appendStr, "sign", "=", signstr);

        return appendStr;

    }

    // 生成带签名的参数Map
    public static TreeMap<String, String> buildSignedMap(TreeMap<String, String> allParams) {

        StringBuilder allParamsBuffer = new StringBuilder();
        Set<String> keySet = allParams.keySet();
        Iterator<String> iterator = keySet.iterator();
        String appendStr = "";
        // 排好序的字典参数依次添加形成新的字符串
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = allParams.get(key);

            appendStr = CollectionUtils.joinTexts(allParamsBuffer, appendStr, key.toLowerCase(), "=", value, "&");
        }

        appendStr = CollectionUtils.joinTexts(allParamsBuffer, appendStr, "appkey=", APP_KEY);
        String signstr = CollectionUtils.md5(appendStr).toString();

        // Same removal as in signParamsWithSign: the caller's map loses "appkey", and the live
        // keySet iterated next skips it.
        allParams.remove("appkey");

        iterator = keySet.iterator();

        TreeMap<String, String> requestParams = new TreeMap<>();

        while (iterator.hasNext()) {
            String name = iterator.next();
            String value = allParams.get(name);
            // Keys that differ only by case collapse into one lowercased entry, holding the value
            // of whichever comes later in iteration order.
            requestParams.put(name.toLowerCase(), value);
        }

        // Put last, so it replaces any caller entry whose key lowercases to "sign".
        requestParams.put("sign", signstr);
        return requestParams;

    }


}
