/*
 * Base for listener-driven HTTP connections. It holds the static defaultHeaders, seeded once with
 * Host and a User-Agent built from Build fields, and the multipart constants. postStream encodes
 * fields and files into one request body. Subclasses check the volatile cancel flag in their
 * transfer loops. Static helpers make simple GET and POST requests through HttpURLConnection with
 * 30-second timeouts and return the full response in memory.
 */
package com.raldetix.http;

import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

/**
 * Title: SimpleConnection
 * Description: 上层HTTP连接封装
 */

public abstract class SimpleConnection {

    protected static final String TAG = "UploadingThread";

    /**
     * The flag is volatile so that a cancel() from another thread is seen by a running loop
     * without locking.
     */
    protected volatile boolean cancel = false;

    protected HttpConnectionListener listener;

    public static final int DEFAULT_PORT = 80;

    public static final String DEFAULT_HTTPHOST = "http://m.shop.example";
    //http 连接超时时间
    public final static int TIME_OUT = 30000;

    /**
     * There is one instance for all subclasses and threads, so values a subclass sets here affect
     * every later request.
     */
    public static HttpMessageHeader defaultHeaders = new HttpMessageHeader();
    
    public static final int UNKNOW_LENGTH = -1;
    //分割符
    public static final String BOUNDARY = "---------------------------7da38a1f5102a";
    public static final String MULTIPART_FORM_DATA = "multipart/form-data";
    static {
        defaultHeaders.set("Host", DEFAULT_HTTPHOST);
        defaultHeaders.set("User-Agent", "Android [brand=" + Build.BRAND + "]" +
                "[device=" + Build.DEVICE + "]" +
                "[display=" + Build.DISPLAY + "]" +
                "[model=" + Build.MODEL + "]" +
                "[release=" + Build.VERSION.RELEASE + "]" +
                "[sdk=" + Build.VERSION.SDK + "]"
        );


    }

    /**
     * The log argument is not stored here.
     */
    public SimpleConnection(HttpConnectionListener listener, Log log) {
        this.listener = listener;
    }

    /**
     * 直接通过HTTP协议提交数据到服务器,实现如下面表单提交功能:
     * <FORM METHOD=POST ACTION="http://192.168.0.200:8080/ssi/fileload/test.do" enctype="multipart/form-data">
     *     <INPUT TYPE="text" NAME="name">
     *     <INPUT TYPE="text" NAME="id">
     *     <input type="file" name="file1"/>
     *     <input type="file" name="file1"/>
     *     <INPUT TYPE="submit" value="Submit">
     * </FORM>
     * @param url 上传路径
     * @param formParameters 请求参数 key为参数名 value为参数值
     * @param formFiles 上传文件
     */
    public abstract void submitFormFiles(final String url, final Header formParameters, final FormFile[] formFiles);


    /** 表单数据写入到输出流中 */
    protected static byte[] postStream(Header headers, FormFile[] files) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder sb = new StringBuilder();
        // Each header pair becomes a text part. For field id=7 and a file a.png of type image/png
        // under form name f, the parts are: "--BOUNDARY", CRLF, a name="id" disposition, CRLF
        // CRLF, "7", CRLF; then "--BOUNDARY", CRLF, a name="f";filename="a.png" disposition,
        // "Content-Type: image/png", CRLF CRLF, the bytes and CRLF; then the closing line.
        // headers, files and each file's data must be non-null.
        if (headers.size() > 0) {
            Iterator<KeyValue> iter = headers.headersIterator();
            while (iter.hasNext()) {
                KeyValue kv = iter.next();
                sb.append("--");
                sb.append(BOUNDARY);
                sb.append("\r\n");
                sb.append("Content-Disposition: form-data; name=\"" + kv.getKey() + "\"\r\n\r\n");
                sb.append(kv.getValue());
                sb.append("\r\n");
            }
        }
        // getBytes() uses the platform default charset for names, values and file names.
        out.write(sb.toString().getBytes());//发送表单字段数据
        for (FormFile file : files) {
            StringBuilder split = new StringBuilder();
            String name = "Content-Disposition: form-data;name=\"" + file.getFormName()+ "\";filename=\"" + file.getFileName() + "\"\r\n";
            split.append(name);
            String contentType = "Content-Type: " + file.getContentType() + "\r\n\r\n";
            split.append(contentType);
            out.write((PREFIX + BOUNDARY + CRLF + split).getBytes());
            out.write(file.getData(), 0, file.getData().length);//发送文件数据
            out.write(CRLF.getBytes());
        }
        // The closing delimiter is the boundary followed by "--", which ends the multipart body.
        byte[] end_data = (PREFIX + BOUNDARY + PREFIX + CRLF).getBytes();
        out.write(end_data);
        out.close();
        return out.toByteArray();
    }

    private static final String CRLF = "\r\n";
    private static final String PREFIX = "--";

    public static byte[] commitParameterWithGet(final URL url)
            throws IOException {
        // For status codes of 400 and above, HttpURLConnection.getInputStream throws, so the
        // caller gets an IOException instead of a body.
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setReadTimeout(TIME_OUT);
        conn.setConnectTimeout(TIME_OUT);
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] buff = new byte[1024];
        int pos = 0;
        try {
            while ((pos = in.read(buff)) != -1) {
                bout.write(buff, 0, pos);
            }
        } finally {
            in.close();
        }
        return bout.toByteArray();
    }

    /**
     * This only sets the flag. A read already blocked goes on until it returns or times out.
     */
    public void cancel() {
        cancel = true;
    }

    /**
	 *
	 * @param url the url
	 * @param encoding the response encoding
	 * @return the respones
	 * @throws IOException
	 */
	public static String commitParameterWithPost(final URL url,String encoding)
		throws IOException {
	HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	conn.setReadTimeout(TIME_OUT);
	conn.setConnectTimeout(TIME_OUT);
	conn.setDoInput(true);
	conn.setDoOutput(true);
	// The output stream is never written, so any parameters have to travel in the URL itself.
	conn.setRequestMethod("POST");
	InputStream in = conn.getInputStream();
	ByteArrayOutputStream bout = new ByteArrayOutputStream();
	byte[] buff = new byte[1024];
	int pos = 0;
	try {
		while ((pos = in.read(buff)) != -1) {
			bout.write(buff, 0, pos);
		}
	} finally {
		in.close();
	}
	// A null or empty encoding decodes with the platform default charset.
	return (encoding!=null && !"".equals(encoding))?bout.toString(encoding):bout.toString();
}

    public static byte[] commitParameterGetSpecifiedType(final URL url, String type)
            throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setReadTimeout(TIME_OUT);
        conn.setConnectTimeout(TIME_OUT);
        InputStream in = conn.getInputStream();
        try {
            // type is matched as a substring of the lowercased Content-Type. "image" matches
            // "image/png", while a type with capitals never matches. On a mismatch the method
            // returns null, and the finally block still closes the stream.
            if (conn.getContentType() == null || !conn.getContentType().toLowerCase().contains(type)) return null;
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            int pos = 0;
            while ((pos = in.read(buff)) != -1) {
                bout.write(buff, 0, pos);
            }
            return bout.toByteArray();
        } finally {
            in.close();
        }
    }

	public static String commitParameterWithGet(final URL url,String encoding)
	    	throws IOException {
	    	HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	    	conn.setReadTimeout(TIME_OUT);
	    	conn.setConnectTimeout(TIME_OUT);
	    	InputStream in = conn.getInputStream();
	    	ByteArrayOutputStream bout = new ByteArrayOutputStream();
	    	byte[] buff = new byte[1024];
	    	int pos = 0;
	    	try {
	    		while ((pos = in.read(buff)) != -1) {
	    			bout.write(buff, 0, pos);
	    		}
	    	} finally {
	    		in.close();
	    	}
	        bout.close();
	    	// encoding has to name a supported charset, or toString throws
	    	// UnsupportedEncodingException.
	    	return bout.toString(encoding);
	    }

}
