/*
 * Plain-text variant of ResultHandler with no behaviour beyond storing the activity and parsed
 * result.
 */
package com.raldetix.core.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;

public final class TextResultHandler extends ResultHandler {

  public TextResultHandler(Activity activity, ParsedResult result) {
    super(activity, result);
  }
}
