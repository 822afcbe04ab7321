/*
 * Logging sink with info, error and debug methods, each taking a tag and a message.
 */
package com.raldetix.http;

/**
* Title: Log
* Description: 扩展Log接口,供不同的Activity调用信息使用
*/

public interface Log {
    public void i(String tag, String msg);
    public void e(String tag, String msg);
    public void d(String tag, String msg);
}
