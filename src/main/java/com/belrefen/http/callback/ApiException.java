package com.belrefen.http.callback;

import java.io.IOException;

/**
 * An envelope the server answered with a code other than success, or an answer that could not be
 * read.
 */
public class ApiException extends IOException {

    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
