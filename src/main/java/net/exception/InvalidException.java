package net.exception;

import lib.net.http.base.BaseResponse;

/**
 * A body that could not be read as a response.
 */
public class InvalidException extends RuntimeException {
    public final String code;
    public final BaseResponse response;

    /**
     * Unchecked, so it can leave code that declares no exceptions. The parsed response travels
     * with it.
     */
    public InvalidException(String code, String msg, BaseResponse response) {
        super(msg);
        this.code = code;
        this.response = response;
    }
}
