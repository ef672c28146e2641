/*
 * Declares what an upload body reports (transfer encoding, charset, length, file name, MIME type)
 * and the stream its bytes are read from.
 */
package com.sina.weibo.net.engine.content;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public interface ContentBody {
	String getTransferEncoding();

	String getCharset();

	long getContentLength();

	String getFileName();

	String getMimeType();

	InputStream getPostStream() throws FileNotFoundException, UnsupportedEncodingException;

}
