/*
 * Maps an exception to a negative integer error code by testing its type, and turns exceptions
 * into log text. Only the general IOException and RuntimeException branches of getErrorCode call
 * logException. That method builds an ExceptionInfo, logs the top frame's class, method, file and
 * line, and then passes the info to reportException.
 */
package com.alibaba.apmplus.agent.android.support;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;

import org.apache.http.conn.ConnectTimeoutException;

import com.alibaba.apmplus.agent.android.exception.ExceptionInfo;
import com.alibaba.apmplus.agent.android.logging.LogManager;
import com.alibaba.apmplus.agent.android.logging.Logger;

public class ExceptionHelper {
    private static final Logger LOGGER = LogManager.getLogger();

    /**
     * The checks run in order and the first match wins, so subclasses of IOException such as
     * UnknownHostException, ConnectException and SSLException must stay above the general
     * IOException test. For example, an UnknownHostException returns -1006 and is not logged.
     */
    public static int getErrorCode(Exception e) {
        // FileNotFoundException and EOFException match no assignment, so they keep this default
        // and are not logged.
        int errorCode = -1302;
        if(e instanceof org.apache.http.client.ClientProtocolException){
            errorCode = -1011;
        } else if(e instanceof java.net.UnknownHostException){
            errorCode = -1006;
        } else if( e instanceof java.net.SocketTimeoutException ||e instanceof  ConnectTimeoutException){
            errorCode = -1001;
        } else if(e instanceof java.net.ConnectException){
            errorCode = -1004;
        }   else if(e instanceof MalformedURLException ){
            errorCode = -1000;
        }else if(e instanceof javax.net.ssl.SSLException ){
            errorCode = -1200;
        } else if(e instanceof FileNotFoundException || e instanceof EOFException){
            // nop
        }  else if(e instanceof IOException){
            logException(e,"IOException");
            errorCode = -1300;
        }else if(e instanceof RuntimeException){
            logException(e,"RuntimeException");
            errorCode = -1301;
        } else {
            // Only checked exceptions that are not IOExceptions get here.
            errorCode = -1;
        }
        return errorCode;
    }

    public static void logException(Exception e,String exceptionType){
        ExceptionInfo exceptionInfo = new ExceptionInfo(e);
        StackTraceElement stackTraceElement = exceptionInfo.getStackTrace()[0];
        LOGGER.error(String.format("ExceptionHelper: %s:%s(%s:%s) %s[%s] %s",exceptionInfo.getTopClassName(),exceptionInfo.getTopMethodName(),
                stackTraceElement.getFileName(),stackTraceElement.getLineNumber(),exceptionType,exceptionInfo.getExceptionClassName(),exceptionInfo.getMessage()));
        reportException(exceptionInfo,exceptionType);
    }

    public static void reportException(ExceptionInfo exceptionInfo,String exceptionType){
    }

    public static  String getErrorInfoFromException(Exception e) {
        String errorInfo = "bad getErrorInfoFromException";
        try {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            // If printing the trace fails, the placeholder text above is returned instead.
            errorInfo = "\r\n" + sw.toString() + "\r\n";
        } catch(Exception e2) {

        }
        return errorInfo;
    }
}
