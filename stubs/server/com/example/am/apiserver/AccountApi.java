package com.example.am.apiserver;

class AccountApi {
    static void register(ApiServer server) {
    }
}
