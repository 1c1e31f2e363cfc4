/*
 * Helpers that cut a string after its first '=' or before its first '?'.
 */
package com.velvara.property.base;

/**
 * 请求类的基类
 * 可以在此类中封装一些常用的方法
 *
 */
public class BaseRequester {
    /**
     * 返回等于号后面的字符串
     */
    public String valueAfterEquals(String str) {
        // Without '=', indexOf gives -1, so the whole string returns.
        return str.substring(str.indexOf("=") + 1, str.length());
    }

    /**
     * 返回问号前面的字符串
     */
    public String stripQuery(String str) {
        return str.split("\\?")[0];
    }


}
