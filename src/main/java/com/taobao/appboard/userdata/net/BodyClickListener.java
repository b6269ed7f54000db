/*
 * Opens the body file of one network-record row. The row key selects the request or response
 * Content-Type from the activity's NetRecordInfo, which goes with the row value, a file path, to
 * openBody.
 */
package com.taobao.appboard.userdata.net;

import android.view.View;

class BodyClickListener implements android.view.View.OnClickListener {

    final NetItemAdapter adapter;
    final int position;

    BodyClickListener(NetItemAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Any other key passes an empty type, which openBody treats as non-image.
        String contentType = "";
        String body;
        if ("http_req_body".equals(((NetItem) adapter.items.get(position)).key)) {
            contentType = adapter.activity.getInfo().getRequestContentType();
        } else if ("http_resp_body".equals(((NetItem) adapter.items.get(position)).key)) {
            contentType = adapter.activity.getInfo().getResponseContentType();
        }
        body = ((NetItem) adapter.items.get(position)).value;
        adapter.openBody(contentType, body);
    }

}
