/*
 * Stand-in for xUtils 2's HttpException (not served by any registry we reach): the error handed to
 * RequestCallBack.onFailure.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(Throwable cause) {
		super(cause);
	}
}
