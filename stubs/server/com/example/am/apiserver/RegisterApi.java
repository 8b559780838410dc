package com.example.am.apiserver;

class RegisterApi {
    static void register(ApiServer server) {
    }
}
