/*
 * Callbacks a connection makes during upload and receive. They report start sizes, byte progress
 * with percent and elapsed milliseconds, completion, and errors with codes.
 */
package com.raldetix.http;

public interface HttpConnectionListener {
	void startReceive(final HttpMessageHeader httpresponse, final int size);
	
	void startUpload(final HttpMessageHeader headers, final int size);
	
	void receiving(final int contentLen, final int receivedLen, final float percent, final int usedMillisecond);
	
	void uploading(final int contentLen, final int receivedLen, final float percent, final int usedMillisecond);
	
	void uploadFilish();
	
	void receiveFilish(final byte[] data, final int size);
	
	void progress(int length);
	
	void onError(Exception e, String simpleMessage, int code);
}
