package com.belrefen.http.bean;

/**
 * The whole {code,message} envelope, for calls whose callers read the code themselves.
 */
public class BaseData {

    public int code;

    public String message;
}
