package net.exception;

import android.text.TextUtils;

/**
 * What a request ended with when it failed: the server's code and message, or a local code
 * ("1002" network, "10021" timeout, "1003" parse, "1004" security, or the HTTP status).
 */
public class ApiException extends Exception {
    public final String code;
    public final String msg;

    public ApiException(ServerException e) {
        super(e.msg, e);
        this.code = e.code;
        this.msg = e.msg;
    }

    /**
     * msg comes from the code and is never empty here, so getMessage() returns that local text
     * rather than the cause's message.
     */
    public ApiException(Throwable e, String code) {
        super(e.getMessage(), e);
        this.code = code;
        this.msg = messageOf(code);
    }

    /**
     * Any code not listed gets the generic connection message. That includes "1002" and HTTP
     * statuses other than 401, 404 and 500.
     */
    private static String messageOf(String code) {
        switch (code) {
            case "10021":
                return "网络请求超时";
            case "1003":
                return "数据解析错误";
            case "1004":
                return "权限异常";
            case "401":
            case "404":
            case "500":
                return "服务器异常(" + code + ")";
            default:
                return "网络连接异常，请检查网络";
        }
    }

    /**
     * Timeouts and lost connections may go through on a second try; the caller shows no toast for
     * them.
     */
    public boolean isRetryable() {
        return "10021".equals(code);
    }

    public String getErrorMessage() {
        return TextUtils.isEmpty(msg) ? getMessage() : msg;
    }

    public String getErrorCode() {
        return code;
    }

    @Override
    public String getMessage() {
        // An empty or null msg falls back to the text passed to super, which is the server's
        // message or the cause's.
        return TextUtils.isEmpty(msg) ? super.getMessage() : msg;
    }
}
