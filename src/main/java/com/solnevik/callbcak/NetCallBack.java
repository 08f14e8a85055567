package com.solnevik.callbcak;

/**
 * Answer of a backend call, on the main thread.
 */
public interface NetCallBack {
    void success(String json);

    void failed(String msg);
}
