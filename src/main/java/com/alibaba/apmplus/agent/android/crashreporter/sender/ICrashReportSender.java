/*
 * Contract for delivering crash reports. initSender supplies the context, a report builder and
 * main and sub recovery storages. send then delivers one saved report with a config map and event
 * id, while sendAll takes only the config map.
 */
package com.alibaba.apmplus.agent.android.crashreporter.sender;

import android.content.Context;

import com.alibaba.apmplus.agent.android.crashreporter.builder.ICrashReportBuilder;
import com.alibaba.apmplus.agent.android.crashreporter.global.CrashReportDataForSave;
import com.alibaba.apmplus.agent.android.crashreporter.global.CrashReportField;
import com.alibaba.apmplus.agent.android.crashreporter.store.ICrashReportStorage;

import java.util.Map;

public interface ICrashReportSender {

    boolean initSender(Context context, ICrashReportBuilder builder, ICrashReportStorage recoverStorageMain, ICrashReportStorage recoverStorageSub);

    void send(CrashReportDataForSave data,Map<CrashReportField,String> config,int eventId);

    void sendAll(Map<CrashReportField,String> config);
}
