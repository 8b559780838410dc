package com.example.am.apiserver;

class OrderApi {
    static void register(ApiServer server) {
    }
}
