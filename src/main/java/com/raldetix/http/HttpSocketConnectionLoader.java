/*
 * Sends form fields and files as one multipart/form-data POST over a NetworkClient socket, then
 * reads the HTTP response by hand. The whole body is first built in memory by postStream. The
 * request is sent with the shared static defaultHeaders, filled in with Host, Content-Type and
 * Content-Length. The body is then written in 1024-byte chunks. The cancel flag from
 * SimpleConnection is checked in both the upload loop and the receive loop. A cancel() call from
 * another thread therefore stops the transfer at the next chunk boundary.
 */
package com.raldetix.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.UnknownHostException;

/**
* Title: HttpSocketConnectionLoader
* Description: 连接器
*/

public class HttpSocketConnectionLoader extends SimpleConnection{

    /**
     * The log argument is handed up to SimpleConnection.
     */
    public HttpSocketConnectionLoader(HttpConnectionListener listener, Log log) {
        super(listener, log);
    }

/**
 * This loader's own buffer, replaced on every submitFormFiles call, so it holds only the latest
 * response body.
 */
public ByteArrayOutputStream bout=new ByteArrayOutputStream();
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
    public void submitFormFiles(final String url, final Header formParameters, final FormFile[] formFiles) {
        // Sends a multipart POST over a raw socket and parses the reply by hand. Callbacks come in
        // this order: startUpload, uploading, uploadFilish, progress, startReceive, receiving,
        // receiveFilish. onError, or a cancel during the upload, ends the call early.
        OutputStream out=null;
        InputStream in=null;
        try {
            // These checks throw FileUpLoadNullPointerException, which none of the catch blocks
            // below handle. It reaches the caller with no onError callback.
            if(url==null){
                throw new FileUpLoadNullPointerException(" url can not be null! ");
            }
            if (formFiles==null || formFiles.length<=0){
                throw new FileUpLoadNullPointerException("FormFile is null or length equals 0 !");
            }
            
            // defaultHeaders is the static list shared by every connection. The static initializer
            // of SimpleConnection seeds it with Host and User-Agent.
            if(defaultHeaders==null || defaultHeaders.size()<=0){
            	throw new FileUpLoadNullPointerException("http headers can not be null!");
            }
            URL requestUrl = new URL(url);
            String hostname = requestUrl.getHost();
            // getPort() gives -1 when the URL names no port. Such a URL uses DEFAULT_PORT 80,
            // while one written with :8080 keeps 8080.
            int port = (requestUrl.getPort() != -1) ? requestUrl.getPort() : DEFAULT_PORT;
            // The header list is static, so this Host, and the Content-Type and Content-Length
            // below, stay set for later requests from any instance.
            defaultHeaders.set("Host", hostname);
            NetworkClient client = new NetworkClient(hostname, port);
            client.setConnectTimeout(TIME_OUT);
            client.setReadTimeout(TIME_OUT);
            out = client.getOutputStream();
            
            // The body is built completely first so that its exact byte count can go into
            // Content-Length.
            byte[] data = postStream(formParameters, formFiles);
            
            defaultHeaders.set("Content-Type", MULTIPART_FORM_DATA+"; boundary=" + BOUNDARY);
	        defaultHeaders.set("Content-Length", String.valueOf(data.length));
	         
	        // startUpload always receives -1, because size takes data.length only after the
	        // headers are written.
	        int size=-1;
	        
	        if (listener != null) listener.startUpload(defaultHeaders, size);
	        defaultHeaders.printHeadersToStream(requestUrl, out, true);
		    
	        size = data.length;
		    ByteArrayInputStream bInStream=new ByteArrayInputStream(data);
            byte[] buff = new byte[1024];
            long start=System.currentTimeMillis();
            int len=0;
            int receivedLen=0;
            float percent;
            int usedMillisecond=0;
            boolean begin=true;
            // Take a 2500-byte body, read as 1024, 1024 and 452 bytes. The begin flag skips the
            // callback for the first chunk, so uploading fires twice: at 2048 bytes (81.92%) and
            // at 2500 (100%).
            while(!cancel && (len=bInStream.read(buff))!=-1){
            	out.write(buff, 0, len);
            	receivedLen+=len;
            	percent=(float)(receivedLen)/data.length*100f;
            	usedMillisecond=(int)(System.currentTimeMillis()-start);
            	if(listener!=null && !begin)    	{
                	listener.uploading( size, receivedLen, percent, usedMillisecond);
            	}
            	begin=false;
            }
            
            // A cancelled upload gets no answer, so nothing more is reported or read.
            if (cancel) return;
            if (listener != null) listener.uploadFilish();
            
            // progress receives UNKNOW_LENGTH (-1) here, because the response has not been read
            // yet.
            if (listener != null) listener.progress(SimpleConnection.UNKNOW_LENGTH);
            in = client.getInputStream();
            
            long receiveStart=System.currentTimeMillis();
            bout=new ByteArrayOutputStream();
            
            receivedLen=0;
            buff=new byte[1024];
            HttpMessageHeader httpresponse=new HttpMessageHeader();
            httpresponse.parseHeader(in);
            int responseCode = httpresponse.getResponseCode();
            
            // Only a positive code other than 200 counts as an error. In that case the body is not
            // read. A code of 0 or less goes on to the body.
            if(responseCode > 0 && responseCode!=200){
            	if (listener != null) listener.onError(null, "response code:" + responseCode, responseCode);
            	return ;
            }
            int contentLen = SimpleConnection.UNKNOW_LENGTH;
            // A missing or non-numeric Content-Length makes parseInt throw. The exception is
            // swallowed and contentLen keeps UNKNOW_LENGTH.
            try{
            	contentLen = Integer.parseInt(httpresponse.findValue("Content-Length"));
            }catch(Exception e){
            	
            }
            if (listener != null) listener.startReceive(httpresponse, contentLen);
            // With a known length, the loop stops once that many bytes have arrived. With
            // UNKNOW_LENGTH, it runs until the stream ends. A cancel during this loop still falls
            // through to receiveFilish with the bytes received so far.
            while(!cancel && ((receivedLen<contentLen && contentLen>SimpleConnection.UNKNOW_LENGTH) || contentLen==SimpleConnection.UNKNOW_LENGTH)  ){
            	if((len=in.read(buff))!=-1){
            		
	            	bout.write(buff, 0, len);
	            	receivedLen+=len;
	            	usedMillisecond=(int)(System.currentTimeMillis()-receiveStart);
	            	percent=( float)(receivedLen)/contentLen*100f;
	            	if(listener!=null)listener.receiving(contentLen, receivedLen, percent, usedMillisecond);
            	}else{
            		break;
            	}
            }
            
            if (listener != null){
            	byte[] destBuff;
            	// Each read takes up to 1024 bytes, so the buffer can pass the declared length.
            	// For example, Content-Length 1500 read as 1024 + 1024 leaves 2048 bytes. Only the
            	// first 1500 are passed on, while the size argument still says 2048.
            	if(contentLen>0 && bout.size() > contentLen){
            		destBuff = new byte[contentLen];
            		System.arraycopy(bout.toByteArray(), 0, destBuff, 0, destBuff.length);
            	}else{
            		
            		destBuff = bout.toByteArray();
            	}
                listener.receiveFilish(destBuff, bout.toByteArray().length);
            }
            
        } catch (UnknownHostException e) {
            if (listener != null) listener.onError(e, "UnknownHostException", 0);
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            if (listener != null) listener.onError(e, "UnsupportedEncodingException", 1);
            e.printStackTrace();
        } catch (IOException e) {
            if (listener != null) listener.onError(e, "IOException", 2);
            e.printStackTrace();
        } finally {
            // Close failures are ignored, so closing cannot override the outcome already reported
            // to the listener.
            if(out!=null)try {
                out.close();
            } catch (IOException e) {}
            if(in!=null) try {
                in.close();
            } catch (IOException e) {}
        }
        
    }
}
