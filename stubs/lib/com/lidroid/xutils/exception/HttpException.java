// Stand-in for xUtils 2 (com.lidroid.xutils) HttpException: a failed HTTP request (only named as a type).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
}
