/*
 * Product-code variant of ResultHandler; alongside the base's activity and parsed result, it
 * stores the raw decode Result.
 */
package com.raldetix.core.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

public final class ProductResultHandler extends ResultHandler {

  private final Result rawResult;

  public ProductResultHandler(Activity activity, ParsedResult result, Result rawResult) {
    super(activity, result);
    this.rawResult = rawResult;
  }
}
