package com.example.am.apiserver;

class PayApi {
    static void register(ApiServer server) {
    }
}
