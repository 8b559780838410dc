/*
 * Maps an error-code string to a fixed user-facing Chinese message, with a generic fallback for
 * codes it does not list.
 */
package com.example.am.util;

public class ErrorMessageFactory {
    public static String create(String errorCode) {
        String message;
        // A String switch throws NullPointerException on a null code; any other unlisted value,
        // such as "401", takes the default message.
        switch (errorCode) {
            case "2222":
            case "3333":
                message = "网络异常,请检查网络连接!";
                break;
            case "4444":
                message = "服务器连接失败,请稍后重试";
                break;
            case "5555":
                message = "服务器连接超时,请稍后重试";
                break;
            case "6666":
                message = "数据解析异常";
                break;
            case "404":
                message = "请求的地址无效";
                break;
            case "500":
            case "502":
                message = "服务器出错,请稍后重试";
                break;
            default:
                message = "未知异常";
                break;
        }
        return message;
    }
}
