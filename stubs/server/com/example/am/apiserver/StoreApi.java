package com.example.am.apiserver;

class StoreApi {
    static void register(ApiServer server) {
    }
}
