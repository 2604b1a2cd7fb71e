/*
 * Stand-in for Fast Android Networking's ANError (see AndroidNetworking): a failed request, either
 * a non-2xx answer (its status and body in the message) or the I/O cause.
 */
package com.androidnetworking.error;

public class ANError extends Exception {

    public ANError(Throwable cause) {
        super(cause);
    }

    public ANError(String message) {
        super(message);
    }
}
