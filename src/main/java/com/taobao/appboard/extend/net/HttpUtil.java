/*
 * Sends a form-encoded UTF-8 POST and gathers status, body and elapsed time into an HttpResult.
 * The result is returned even on failure, holding whatever fields were filled. Each stage
 * (opening, configuring, writing, reading the status, reading the body) logs its exception and
 * continues or returns early. Callers must therefore check statusCode and body rather than expect
 * an exception.
 */
package com.taobao.appboard.extend.net;

import android.text.TextUtils;

import com.alibaba.apmplus.agent.android.instrumentation.net.urlconnection.HttpURLConntectionInstrumentation;
import com.taobao.appboard.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class HttpUtil {
	static{
		// Set once at class load so later posts may reuse connections.
		System.setProperty("http.keepAlive", "true");
	}
	public static HttpResult post(String url, String content){
		HttpResult result = new HttpResult();
		// A null or empty url skips everything and returns the default result.
		if(!TextUtils.isEmpty(url)){
			HttpURLConnection connection = null;
			try{
				URL requestUrl = new URL(url);
				connection = (HttpURLConnection) HttpURLConntectionInstrumentation.openConnection(requestUrl.openConnection());
			}catch(MalformedURLException e){
				e.printStackTrace();
				return result;
			}catch(IOException e){
				e.printStackTrace();
				return result;
			}
			if(connection!=null){
				connection.setDoOutput(true);
				connection.setDoInput(true);
				try {
					connection.setRequestMethod("POST");
				} catch (ProtocolException e) {
					Logger.error("", e);
					return result;
				}
				connection.setUseCaches(false);
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(60000);
				connection.setInstanceFollowRedirects(true);

				connection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				connection.setRequestProperty("Charset", "UTF-8");
				DataOutputStream out = null;
				// Timing starts before connect, so costMillis includes connection setup and
				// upload.
				long startTime = System.currentTimeMillis();
				try{
					connection.connect();
					// Null or empty content writes nothing, but the call still goes on to the
					// response steps.
					if(content != null && content.length() > 0){
						out = new DataOutputStream(connection.getOutputStream());
						out.write(content.getBytes("UTF-8"));
						out.flush();
					}
				}catch(Exception e){
					Logger.error("", e);
					result.costMillis = System.currentTimeMillis() - startTime;
					return result;
				}finally{
					try{
						if(out!=null){
							out.close();
						}
					}catch(IOException e){
						Logger.error("", e);
					}
				}
				try{
					// If this throws, statusCode stays -1 but the body is still read.
					result.statusCode = connection.getResponseCode();
				}catch(IOException e1){
					e1.printStackTrace();
				}
				// Taken before the body is read, so costMillis covers the time up to the status,
				// not the download.
				result.costMillis = System.currentTimeMillis() - startTime;
				DataInputStream input = null;
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				try{
					input = new DataInputStream(connection.getInputStream());
					byte[] buffer = new byte[2048];
					int read;
					while ((read = input.read(buffer, 0, buffer.length)) != -1) {
						baos.write(buffer, 0, read);
					}
				}catch(IOException e){
					Logger.error("", e);
					// A read failure, including an error status that makes getInputStream throw,
					// returns the status and time with a null body.
					return result;
				}finally{
					try{
						if(input!=null){
							input.close();
						}
					}catch(Exception e){
						Logger.error("", e);
					}
				}
				// An empty response leaves body null rather than a zero-length array.
				if(baos.size() > 0){
					result.body = baos.toByteArray();
				}
			}
		}
		return result;
	}
}
