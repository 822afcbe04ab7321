/*
 * Sends the app's HTTP requests with HttpURLConnection and hands back the response body, or null
 * or false when anything fails. Plain GET and POST calls return raw bytes, which getString
 * decodes. uploadUrl and downloadFile instead report each stage and their byte progress as Handler
 * messages, so a UI thread can follow a background transfer. Every connection gets the same
 * timeouts and device User-Agent, and only a 200 response counts as success.
 */
package com.telrifen.feijialuo.http;

import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.telrifen.feijialuo.util.Config;
import com.telrifen.feijialuo.util.Constant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class HttpUtil {
	private static final String TAG = "HttpUtil";
	public static String epparam;
	/**
	 * Charset name used to encode request bodies and multipart headers and to decode responses in
	 * getString.
	 */
	protected static String encode = "utf-8";
	
	/**
	 * Returns null when callUrl fails or gets a non-200 status, because getString maps null bytes
	 * to null.
	 */
	public static String getUrl(String url) {
		return getString(callUrl(url, null, "GET"));
	}
	
	public static String postUrl(String url, List<PostParam> params) {
		return getString(callUrl(url, params, "POST"));
	}
	
	/**
	 * GET puts params in the query string and POST sends them as the body; any non-200 status or
	 * exception is logged and yields null, so callers cannot tell an error from an empty result.
	 */
	public static byte[] callUrl(String url, List<PostParam> params, String method) {
		byte[] ret = null;
		try {
			String curl = url;
			if("GET".equals(method)) {
				if(params != null && params.size() > 0) {
					curl += (curl.indexOf("?") > 0) ? "&" : "?";
					curl += PostParam.getParams(params);
				}
			}
			URL requestUrl = new URL(curl);
			HttpURLConnection http = (HttpURLConnection)requestUrl.openConnection();
			setCommonHead(http);
			
			http.setRequestMethod(method);
	        Log.d(TAG, method + ": " + curl);
			
	        if("POST".equals(method)) {
				if(params != null && params.size() > 0) {
					String param = PostParam.getParams(params);
					Log.d(TAG, "param: " + param);
					
					// Output must be enabled before getOutputStream, and the body goes out only
					// when there are params, so an empty POST sends no body.
					http.setDoOutput(true);
					OutputStream os = http.getOutputStream();
					try {
						os.write(param.getBytes(encode));
						os.flush();
					} finally {
						os.close();
					}
				}
			}
			
			// Calling getResponseCode is what completes the request; the body is read only on 200.
			if(http.getResponseCode() == 200) {
				InputStream is = http.getInputStream();
				byte[] buf = new byte[1024];
				int len = 0;
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				try {
					while((len = is.read(buf)) != -1) {
				        bos.write(buf, 0, len);
			        }
				} finally {
					is.close();
				}
				bos.close();
				Log.d(TAG, "response: length-" + bos.size() + "\n");

				ret = bos.toByteArray();
			}else {
		    	 Log.w(TAG, "http responseCode: " + http.getResponseCode() + "-" + http.getResponseMessage() + "  url:" + url);
		    	 http.disconnect();
			}
		} catch (Exception e) {
			Log.e(TAG, "callUrl: " + url+", " + e.getClass().getName() + ":"+e.getMessage() );
		}
		return ret;
	}
	
	/**
	 * Messages go out in order: HTTP_STARTING, HTTP_UPLOADING (arg1 bytes sent, arg2 total),
	 * HTTP_WAITING, HTTP_RECEIVEING (arg1 bytes received, arg2 reported length or -1), then
	 * HTTP_SUCCESS with the bytes or HTTP_ERROR with the status or -1 and a message. file supplies
	 * the field name, the file name and the raw data; a null file throws inside the try and ends
	 * as HTTP_ERROR -1.
	 */
	public static byte[] uploadUrl(String url, List<PostParam> params, PostParam file, Handler handler) {
		byte[] ret = null;
		try {
			if(handler != null) {
				handler.sendEmptyMessage(Constant.HTTP_STARTING);
			}
			
			URL requestUrl = new URL(url);
			HttpURLConnection http = (HttpURLConnection)requestUrl.openConnection();
			setCommonHead(http);
			
			http.setRequestMethod("POST");
	        Log.d(TAG, "upload: " + url);

	        // Streams the body in chunks instead of buffering the whole upload in memory.
	        http.setChunkedStreamingMode(1024);
			http.setDoOutput(true);
			
	        String boundary = "---------------------3fl435kfo934k34j";
	        byte[] head;
	        byte[] tail;
	        int total;
	        {
				StringBuilder sb = new StringBuilder();
				if(params != null && params.size() > 0) {
					for(PostParam pm : params) {
						sb.append("--").append(boundary).append("\r\n");
				        sb.append("Content-Disposition: form-data; name=\"").append(encode(pm.getName())).append("\"\r\n");
				        sb.append("Content-Type: text/plain; charset=utf-8\r\n\r\n");
				        sb.append(pm.getValue()).append("\r\n");
					}
				}
				sb.append("--").append(boundary).append("\r\n");
		        sb.append("Content-Disposition: form-data; name=\"").append(encode(file.getName())).append("\"; filename=\"").append(encode(file.getValue())).append("\"\r\n");
		        sb.append("Content-Type: application/octet-stream; charset=utf-8\r\n\r\n");
		        head = sb.toString().getBytes(encode);
				tail = ("\r\n--" + boundary + "--\r\n\r\n").getBytes(encode); 
	        	total = head.length + file.getData().length + tail.length;
	        }
	        
			http.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
	        http.setRequestProperty("Content-Length", String.valueOf(total));
	        
			OutputStream os = http.getOutputStream();
			if(handler != null) {
				// Progress arg1 for that example goes 0, 200, then 1224, 2248 and 3200 after each
				// file chunk, and 3250 after the tail.
				handler.sendMessage(handler.obtainMessage(Constant.HTTP_UPLOADING, 0, total));
			}
			os.write(head);
			if(handler != null) {
				handler.sendMessage(handler.obtainMessage(Constant.HTTP_UPLOADING, head.length, total));
			}
			// write the file in 1024-byte chunks, reporting progress after each one
			for(int s = 0, len; s < file.getData().length; s += len) {
				len = (file.getData().length - s > 1024)?1024:(file.getData().length - s);
				os.write(file.getData(), s, len);
				if(handler != null) {
					handler.sendMessage(handler.obtainMessage(Constant.HTTP_UPLOADING, head.length+s+len, total));
				}
			}
			os.write(tail);
			if(handler != null) {
				handler.sendMessage(handler.obtainMessage(Constant.HTTP_UPLOADING, total, total));
			}
			
			os.flush();
			os.close();
			if(handler != null) {
				handler.sendEmptyMessage(Constant.HTTP_WAITING);
			}
			
			// contentLength is -1 when the server omits the header, and that -1 is passed on as
			// the progress maximum.
			if(http.getResponseCode() == 200) {
				int contentLength = http.getHeaderFieldInt("Content-Length", -1);
				if(handler != null) {
					handler.sendMessage(handler.obtainMessage(Constant.HTTP_RECEIVEING, 0, contentLength));
				}
				
				InputStream is = http.getInputStream();
				byte[] buf = new byte[1024];
				int len = 0;
				int downPos = 0;
				// Presizes the buffer to the announced length so it need not grow while reading.
				ByteArrayOutputStream bos = new ByteArrayOutputStream(contentLength > 0?contentLength:1024);
				try {
					while((len = is.read(buf)) != -1) {
				        bos.write(buf, 0, len);
				        downPos += len;
						if(handler != null) {
							handler.sendMessage(handler.obtainMessage(Constant.HTTP_RECEIVEING, downPos, contentLength));
						}
			        }
				} finally {
					is.close();
				}
				bos.close();
				Log.d(TAG, "response: " + bos.size() + "\n");
				
				ret = bos.toByteArray();
				if(handler != null) {
					handler.sendMessage(handler.obtainMessage(Constant.HTTP_SUCCESS, ret));
				}
			}else {
				Log.w(TAG, "http responseCode: " + http.getResponseCode() + "-" + http.getResponseMessage() + "  url:" + url);
				if(handler != null) {
					handler.sendMessage(handler.obtainMessage(Constant.HTTP_ERROR, http.getResponseCode(), 0, http.getResponseMessage()));
				}
				http.disconnect();
			}
		} catch (Exception e) {
			Log.e(TAG, "uploadUrl: " + url, e);
			if(handler != null) {
				handler.sendMessage(handler.obtainMessage(Constant.HTTP_ERROR, -1, 0, e.getMessage()));
			}
		}
		return ret;
	}
	
	/**
	 * Returns true only when the whole body was written to filePath. Progress arrives as
	 * DOWNFILE_DOWNLOADING with bytes written and getContentLength, which is -1 if unknown, and
	 * ends with DOWNFILE_SUCCESS carrying the path or DOWNFILE_ERROR.
	 */
	public static boolean downloadFile(String url, String filePath, Handler handler) {
		boolean ret = false;
		try {
			URL requestUrl = new URL(url);
			HttpURLConnection http = (HttpURLConnection)requestUrl.openConnection();
			setCommonHead(http);
			
			http.setRequestMethod("GET");
	        Log.d(TAG, "download: " + url);
	        
			if(handler != null) {
				handler.sendEmptyMessage(Constant.DOWNFILE_CONNECTING);
			}
			
			if(http.getResponseCode() == 200) {
				int total = http.getContentLength();
				if(handler != null) {
					handler.sendMessage(handler.obtainMessage(Constant.DOWNFILE_DOWNLOADING, 0, total));
				}
				
				InputStream is = http.getInputStream();
				byte[] buf = new byte[1024];
				int len = 0;
				int fileLength = 0;
				// The file is opened only after a 200 response, so a failed status leaves any
				// existing file untouched.
				FileOutputStream fos = new FileOutputStream(filePath);
				try {
					while((len = is.read(buf)) != -1) {
				        fos.write(buf, 0, len);
						fileLength += len;
						if(handler != null) {
							handler.sendMessage(handler.obtainMessage(Constant.DOWNFILE_DOWNLOADING, fileLength, total));
						}
			        }
				} finally {
					is.close();
					fos.close();
				}
		        Log.d(TAG, "file length: " + fileLength + "\n");
		
		        ret = true;
				if(handler != null) {
					handler.sendMessage(handler.obtainMessage(Constant.DOWNFILE_SUCCESS, filePath));
				}
			}else {
				Log.w(TAG, "http responseCode: " + http.getResponseCode() + "-" + http.getResponseMessage() + "  url:" + url);
				if(handler != null) {
					handler.sendMessage(handler.obtainMessage(Constant.DOWNFILE_ERROR, http.getResponseCode(), 0, http.getResponseMessage()));
				}
				http.disconnect();
			}
		} catch (Exception e) {
			Log.e(TAG, "downloadFile: " + filePath + ", url: " + url, e);
			// no partial file is left behind
			new File(filePath).delete();
			if(handler != null) {
				handler.sendMessage(handler.obtainMessage(Constant.DOWNFILE_ERROR, -1, 0, e.getMessage()));
			}
		}
		return ret;
	}
	
	private static void setCommonHead(HttpURLConnection http) {
		// Timeouts are in milliseconds: 10 s to connect and 20 s between reads, after which an
		// exception ends the call.
		http.setConnectTimeout(10000);
		http.setReadTimeout(20000);
		http.setRequestProperty("User-Agent", "Android" 
			+ " [brand=" + Build.BRAND 
			+ "][device=" + Build.DEVICE 
			+ "][display=" + Build.DISPLAY 
			+ "][model=" + Build.MODEL 
			+ "][release=" + Build.VERSION.RELEASE 
			+ "][sdk=" + Build.VERSION.SDK + "]");
	}
	
    /**
     * Delegates to PostParam.encode; uploadUrl applies it to multipart field and file names.
     */
    public static String encode(String value) {
        return PostParam.encode(value);
    }
    
	/**
	 * Returns null for null data or when decoding with the charset fails.
	 */
	public static String getString(byte[] data) {
		try {
			if(data != null) {
				return new String(data, encode);
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	
	/**
	 * Unlike callUrl with params, this appends the common parameters via processUrl, sets the same
	 * timeouts and User-Agent inline, and returns the body as text.
	 * ByteArrayOutputStream.toString() decodes with the platform default charset, not the encode
	 * field.
	 */
	public static String callUrl(String url) {
		try {
			URL requestUrl = new URL(processUrl(url));
			HttpURLConnection http = (HttpURLConnection)requestUrl.openConnection();
			http.setConnectTimeout(10000);
			http.setReadTimeout(20000);
			http.setRequestProperty("User-Agent", "Android" 
					+ " [brand=" + Build.BRAND 
					+ "][device=" + Build.DEVICE 
					+ "][display=" + Build.DISPLAY 
					+ "][model=" + Build.MODEL 
					+ "][release=" + Build.VERSION.RELEASE 
					+ "][sdk=" + Build.VERSION.SDK + "]");
			
			http.setRequestMethod("GET");
	        Log.d("tang", "callUrl: " + url);
			
			if(http.getResponseCode() == 200) {
				InputStream is = http.getInputStream();
				byte[] buf = new byte[1024];
				int len = 0;
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				try {
					while((len = is.read(buf)) != -1) {
			        	bos.write(buf, 0, len);
			        }
				} finally {
					is.close();
				}
				bos.close();

				Log.d("tang", "callUrl   result: " + bos.toString());
				
				return bos.toString();
			}else {
		    	 Log.w(TAG, "http responseCode: " + http.getResponseCode() + "-" + http.getResponseMessage() + "  url:" + url);
			}
			http.disconnect();
		} catch (Exception e) {
			Log.e(TAG, "callUrl: " + url, e);
		}
		return null;
	}

	
	/**
	 * append the common parameters to the url
	 */
	public static String processUrl(String url) {
		// Plain concatenation with no "?" or "&" inserted, so any separator must already end url
		// or begin the common parameter string.
		return url + Config.getCommonParam() ;
	}
}
