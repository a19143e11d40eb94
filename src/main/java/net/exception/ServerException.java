package net.exception;

/**
 * An answer from the server that carries an error code.
 */
public class ServerException extends RuntimeException {
    public final String code;
    public final String msg;
    public final Object result;

    public ServerException(String code, String msg, Object result) {
        super(msg);
        this.code = code;
        this.msg = msg;
        this.result = result;
    }

    /**
     * Message-only form: code is empty and result is null, so an ApiException built from it gets
     * code "".
     */
    public ServerException(String msg) {
        this("", msg, null);
    }
}
