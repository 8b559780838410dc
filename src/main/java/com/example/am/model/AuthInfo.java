package com.example.am.model;

/**
 * Authorisation payment order of the legacy aliauthpay: the same answer as aliAuthPay, whose
 * payString is handed to the Alipay SDK.
 */
public class AuthInfo extends AliAuthPayResponseBody {
}
