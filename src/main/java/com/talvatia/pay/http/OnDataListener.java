package com.talvatia.pay.http;

import com.talvatia.pay.lib.httplibrary.okhttp.HttpStatus;

public interface OnDataListener<T> {

    /** Runs on the main thread. */
    void callBack(HttpStatus<T> httpStatus);
}
