/*
 * A plain holder for one display row; its fields are package-private so code in the same package
 * reads them directly.
 */
package com.taobao.appboard.userdata.net;

/**
 * One row of ShowNetActivity: type 0 a section title, 1 a key:value line, 2 a body file path.
 */
public class NetItem {
    int type;
    String key;
    String value;

    public NetItem(int type, String key, String value) {
        this.type = type;
        this.key = key;
        this.value = value;
    }
}
