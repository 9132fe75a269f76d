package com.bravezo.miaomiaoquan.network;

/**
 * A reply of the API: a code above 2000 is success, content holds the data.
 */
public class Result<T> {
    private int code;
    private String msg;
    private T content;

    public int getCode() {
        return code;
    }

    public T getContent() {
        return content;
    }
}
