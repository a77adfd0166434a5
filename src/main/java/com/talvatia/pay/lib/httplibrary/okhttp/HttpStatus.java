package com.talvatia.pay.lib.httplibrary.okhttp;

/**
 * A pay server reply: success, the data in obj, or the failure's text in msg.
 */
public class HttpStatus<T> {

    public boolean success;
    public T obj;
    public String msg;
}
