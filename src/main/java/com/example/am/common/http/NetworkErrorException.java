package com.example.am.common.http;

/**
 * Raised before a request when the device has no network connection.
 */
public class NetworkErrorException extends Exception {
}
