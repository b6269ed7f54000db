package com.taobao.appboard.userdata.net;

/**
 * Fields start at 0 or an empty string, so getters never return null unless a setter was given
 * null.
 */
public class NetRecordInfo {
  /**
   * The start and end times have setters but no getters.
   */
  private long startTime = 0;
  private long endTime = 0;
  private String url = "";
  private String method = "";
  private String host = "";
  private String path = "";
  private String contentType = "";

  public String getUrl() {
    return url;
  }

  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getMethod() {
    return method;
  }

  public void setEndTime(long endTime) {
    this.endTime = endTime;
  }

  public void setMethod(String method) {
    this.method = method;
  }

  public String getHost() {
    return host;
  }

  public void setHost(String host) {
    this.host = host;
  }

  public String getPath() {
    return path;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public String getContentType() {
    return contentType;
  }

  public void setContentType(String contentType) {
    this.contentType = contentType;
  }
}
