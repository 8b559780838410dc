package com.example.am.apiserver;

class HomeApi {
    static void register(ApiServer server) {
    }
}
