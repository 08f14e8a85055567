/*
 * Defines a one-method callback through which an integer code and a string are delivered.
 */
package com.quasalin.facebooksdk;

public interface AndroidCallback {
    void OnResult(int code, String string);

}
