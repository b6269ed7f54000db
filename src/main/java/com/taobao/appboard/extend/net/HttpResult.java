/*
 * Outcome of one HTTP call. The defaults -1, null and 0 remain when no status, body or timing was
 * obtained.
 */
package com.taobao.appboard.extend.net;

public class HttpResult {
	public int statusCode = -1;
	public byte[] body = null;
	public long costMillis = 0;
}
