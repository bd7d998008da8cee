// Stand-in for xUtils 2.x (com.lidroid.xutils) HttpException: a failed HTTP transfer.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
