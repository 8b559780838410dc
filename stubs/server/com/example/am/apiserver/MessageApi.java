package com.example.am.apiserver;

class MessageApi {
    static void register(ApiServer server) {
    }
}
