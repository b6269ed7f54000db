/*
 * Plain holder for one recorded network exchange: the URL, the request and response content types,
 * the paths of the stored request and response bodies, and the sent and received byte counts. Each
 * string field starts as an empty string rather than null, so its getter returns non-null until a
 * setter stores null. Both counts start at zero.
 */
package com.taobao.appboard.userdata.net;

public class NetRecordInfo {
  /**
   * The sent and received byte counts have setters but no getters.
   */
  private long sentBytes = 0;
  private long receivedBytes = 0;
  private String requestContentType = "";
  private String responseContentType = "";
  private String url = "";
  private String requestBodyPath = "";
  private String responseBodyPath = "";

  public String getRequestContentType() {
    return requestContentType;
  }

  public void setSentBytes(long sentBytes) {
    this.sentBytes = sentBytes;
  }

  public void setRequestContentType(String requestContentType) {
    this.requestContentType = requestContentType;
  }

  public String getResponseContentType() {
    return responseContentType;
  }

  public void setReceivedBytes(long receivedBytes) {
    this.receivedBytes = receivedBytes;
  }

  public void setResponseContentType(String responseContentType) {
    this.responseContentType = responseContentType;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getRequestBodyPath() {
    return requestBodyPath;
  }

  public void setRequestBodyPath(String requestBodyPath) {
    this.requestBodyPath = requestBodyPath;
  }

  public String getResponseBodyPath() {
    return responseBodyPath;
  }

  public void setResponseBodyPath(String responseBodyPath) {
    this.responseBodyPath = responseBodyPath;
  }
}
