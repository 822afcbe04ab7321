/*
 * Base of the result handlers: stores the activity and parsed result given at construction and
 * returns the result. Its package-private constructor keeps subclasses within this package.
 */
package com.raldetix.core.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;

/**
 * 各类扫描结果处理的基类：保存界面和解析后的结果
 */
public abstract class ResultHandler {

  protected final Activity activity;
  protected final ParsedResult result;

  ResultHandler(Activity activity, ParsedResult result) {
    this.activity = activity;
    this.result = result;
  }

  public ParsedResult getResult() {
    return result;
  }
}
