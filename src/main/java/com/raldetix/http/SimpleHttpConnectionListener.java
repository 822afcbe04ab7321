/*
 * A listener base with empty bodies for every HttpConnectionListener callback except
 * receiveFilish, which stays abstract. A subclass must implement receiveFilish and overrides only
 * the other events it needs.
 */
package com.raldetix.http;

/**
* Title: SimpleHttpConnectionListener
* Description: 实现HttpConnectionListener空类
*/

public abstract class SimpleHttpConnectionListener implements HttpConnectionListener{

    public  void startReceive(final HttpMessageHeader httpresponse, final int size) {
    	
    }

    public void startUpload(final HttpMessageHeader headers, final int size) {
    	
    }

    public void receiving(final int contentLen , final int receivedLen,final float percent,final int usedMillisecond) {

    }

    public void uploading(final int contentLen,final int receivedLen,final float percent,final int usedMillisecond) {

    }

    public void uploadFilish() {

    }

    /**
     * HttpSocketConnectionLoader calls this with UNKNOW_LENGTH (-1) just before it reads the
     * response.
     */
    public void progress(final int percent) {

    }

	/** (non-Javadoc)
	 * @see com.raldetix.http.HttpConnectionListener#onError(java.lang.Exception, java.lang.String, int)
	 */
	public void onError(Exception e, String simpleMessage, int code) {
		
	}
}
