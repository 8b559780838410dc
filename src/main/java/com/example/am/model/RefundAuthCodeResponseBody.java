/*
 * Declares no fields, so it keeps no data from the response.
 */
package com.example.am.model;

public class RefundAuthCodeResponseBody {
}
