/*
 * Declares a storage contract for crash report data: setup from an Android Context, file location
 * and naming, finding and reading saved reports, storing report and deduplication files, reading
 * and writing base data content, and moving reports by an integer file type.
 */
package com.alibaba.apmplus.agent.android.crashreporter.store;

import android.content.Context;

import com.alibaba.apmplus.agent.android.crashreporter.global.BaseDataContent;
import com.alibaba.apmplus.agent.android.crashreporter.global.CrashReportDataForSave;

public interface ICrashReportStorage {

    boolean initStorer(Context context);

    String getStorgeFilePath();

    String getStorgeFileName(long time);

    String getFileExtension();

    String[] findCrashReports(int fileType);

    void storeCrashReportFile(CrashReportDataForSave data);

    /**
     * Unlike storeCrashReportFile, this takes a file name and type and hands back a report data
     * object.
     */
    CrashReportDataForSave storeDeduplicationFile(String fileName, int fileType);

    CrashReportDataForSave getCrashReporterData(String fileName);

    BaseDataContent readBaseDataContentFile();

    void writeBaseDataContentFile(BaseDataContent baseDataContent);

    String getLocalUserNick();

    void changeDeduplicationFlag(boolean isDeduplicationSet);

    boolean moveWaitSend(CrashReportDataForSave data, int fileType);

}
