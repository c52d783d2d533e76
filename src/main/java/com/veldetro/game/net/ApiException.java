package com.veldetro.game.net;

/**
 * A refused or failed request: the server's code and message, or -100 for a transport failure.
 */
public class ApiException extends Exception {

    /**
     * -100 marks a transport failure; every other code comes from the server.
     */
    private final int code;
    private final String msg;

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
        // getMsg returns the same text as getMessage().
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
