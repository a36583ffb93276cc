package com.belrefen.http.api;

/**
 * Result codes of the server envelopes: "status" of {status,ret,data}, "code" of
 * {code,message,data}.
 */
public final class ResultCodes {

    /** The apidea status envelope's success. */
    public static final int OK = 100;

    /** The galaxy/mtiku code envelope's success. */
    public static final int CODE_OK = 11999999;

    /** The gateway envelope's success. */
    public static final int GATEWAY_OK = 0;

    /** Local codes: no answer from the server, or an answer that could not be read. */
    public static final int NETWORK_ERROR = -1;
    public static final int PARSE_ERROR = -2;

    private ResultCodes() {
    }

    public static boolean isSuccess(int code) {
        return code == OK || code == CODE_OK || code == GATEWAY_OK;
    }

    public static boolean isError(int code) {
        return !isSuccess(code);
    }

    /**
     * The session has ended and the user must sign in again.
     */
    public static boolean isSessionError(int code) {
        return code == 104 || code == 105 || code == 999 || code == 553649434
                || code == 11020002 || code == 11020025;
    }
}
