/*
 * Reads a whole input stream into one string, decoding its bytes with the given charset name.
 */
package com.raldetix.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 使用此类进行页面文档的读取
 *
 */
public final class HtmlLoader{
	
	final static String TAG = "HtmlLoader";
	public static String read(final InputStream in, final String encoding) throws IOException{
		final byte[] 					buff 	= new byte[1024];
		final ByteArrayOutputStream 	out 	= new ByteArrayOutputStream();
		int len;
		while(-1!=(len=in.read(buff))){ out.write(buff, 0, len); }
		
		// Closes the caller's stream once it is fully read.
		in.close(); out.close();
		return new String(out.toByteArray(), encoding);
	}
	
}
