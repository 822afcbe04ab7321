/*
 * Checks that ResultHandlerFactory.makeResultHandler picks the handler class for the type zxing
 * parses from a decoded text and barcode format. Each assertion builds a bare Activity without
 * running its lifecycle and wraps the text in a Result with no raw bytes or points. It then
 * compares both the handler's class and the type of its parsed result. The cases cover one text
 * per parsed type, with a plain URI expected to land on the text handler.
 */
package com.raldetix.core.result;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResultType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultHandlerFactoryTest {

  private static void assertHandler(Class<?> expected, ParsedResultType type, String text, BarcodeFormat format) {
    // get() without setup creates the activity, but none of its lifecycle steps run.
    Activity activity = Robolectric.buildActivity(Activity.class).get();
    ResultHandler handler = ResultHandlerFactory.makeResultHandler(activity,
        new Result(text, null, null, format));
    assertEquals(expected, handler.getClass());
    assertEquals(type, handler.getResult().getType());
  }

  @Test
  public void eachParsedTypeGetsItsHandler() {
    // The same EAN-13 format gives ISBN or PRODUCT depending only on the 13 digits.
    assertHandler(ISBNResultHandler.class, ParsedResultType.ISBN, "9787111213826", BarcodeFormat.EAN_13);
    assertHandler(ProductResultHandler.class, ParsedResultType.PRODUCT, "6901234567892", BarcodeFormat.EAN_13);
    assertHandler(AddressBookResultHandler.class, ParsedResultType.ADDRESSBOOK,
        "BEGIN:VCARD\nN:Li;Lei\nTEL:10086\nEND:VCARD", BarcodeFormat.QR_CODE);
    assertHandler(EmailAddressResultHandler.class, ParsedResultType.EMAIL_ADDRESS,
        "mailto:lei@example.com", BarcodeFormat.QR_CODE);
    assertHandler(GeoResultHandler.class, ParsedResultType.GEO, "geo:39.9,116.4", BarcodeFormat.QR_CODE);
    assertHandler(TelResultHandler.class, ParsedResultType.TEL, "tel:10086", BarcodeFormat.QR_CODE);
    assertHandler(SMSResultHandler.class, ParsedResultType.SMS, "sms:10086", BarcodeFormat.QR_CODE);
    assertHandler(CalendarResultHandler.class, ParsedResultType.CALENDAR,
        "BEGIN:VEVENT\nSUMMARY:Meeting\nDTSTART:20261216T090000Z\nDTEND:20261216T100000Z\nEND:VEVENT",
        BarcodeFormat.QR_CODE);
    assertHandler(TextResultHandler.class, ParsedResultType.TEXT, "just text", BarcodeFormat.QR_CODE);
    // A URI has no handler of its own here: it falls back to TextResultHandler while its parsed
    // type stays URI.
    assertHandler(TextResultHandler.class, ParsedResultType.URI, "http://other.test/", BarcodeFormat.QR_CODE);
  }
}
