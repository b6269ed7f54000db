/*
 * Writes one performance report as a semicolon-separated GBK text file with CRLF line endings. The
 * constructor opens the file ReportConfig names for the report type, writes device and app details
 * as label;value lines and then that type's column header. Callers then append rows with the
 * writeRecord or writeRow overload whose columns match the type, each row led by the current time
 * and ReportConfig.mainActivity, and finish with close. Errors are logged and swallowed, so after
 * a failed open bw stays null and every later write only logs.
 */
package com.taobao.appboard.manager.report;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.taobao.appboard.R;
import com.taobao.appboard.manager.stats.SystemStats;
import com.taobao.appboard.service.ReportConfig;
import com.taobao.appboard.util.CpuInfo;
import com.taobao.appboard.util.Logger;
import com.taobao.appboard.util.TimeFormatter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

/**
 * 创建Excel供保存数据
 *
 */
public class InfoPanel {
	//文件路径
	private String fileName;
	//文件
	private FileOutputStream os=null;
	/**
	 * bw wraps osw, which wraps os; all three are kept so close can release each one separately.
	 */
	private OutputStreamWriter osw=null;
	private BufferedWriter bw=null;

	public InfoPanel(Context context, int reporttype) {
		// The path comes from ReportConfig for this report type and the type's file name.
		fileName=ReportConfig.filePath(context,reporttype,ReportConfig.fileName(reporttype));
		try {
			File file=new File(fileName);
			// createNewFile does nothing when the file exists, and FileOutputStream then truncates
			// it, so an earlier report at this path is replaced.
			file.createNewFile();
			os=new FileOutputStream(file);
			// An unsupported charset name throws here and is caught below, leaving bw null.
			osw=new OutputStreamWriter(os,"GBK");
			bw=new BufferedWriter(osw);
			// Basic info goes first, then the header, so the data rows that follow sit directly
			// under their column names.
			writeBasicInfo(context);
			writeTitles(context,reporttype);

		} catch (Exception e) {
			Logger.logException("",e);
		}

	}
	private void writeBasicInfo(Context context){
		try {
			String packageName=context.getPackageName();
			final PackageManager packageManager=context.getPackageManager();
			String processName=(String)packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName,0));
			//总内存，KB换算为MB
			double mem_size=((double)SystemStats.getTotalMemory())/(1024);
			// For example, 3000000 KB divides to 2929.6875 MB and formats as 2930MB.
			String memsize_s=String.format("%.0f",mem_size)+"MB";
			// One write call covers all eight label;value lines, so an exception from the label
			// lookup or any getter drops the whole block while the header still follows.
			bw.write(context.getString(R.string.pf_csv_process_package)+";"+context.getPackageName()+"\r\n"+
							context.getString(R.string.pf_csv_process_name)+";"+processName+"\r\n"+
							context.getString(R.string.pf_csv_mem_size)+";"+memsize_s+"\r\n"+
							context.getString(R.string.pf_csv_cpu_type)+";"+CpuInfo.getCpuType()+"\r\n"+
							context.getString(R.string.pf_csv_cpu_num)+";"+CpuInfo.getCpuCount()+"\r\n"+
							context.getString(R.string.pf_csv_cpu_freq)+";"+CpuInfo.getCpuFrequency()+"\r\n"+
							context.getString(R.string.pf_csv_android_system_version)+";"+android.os.Build.VERSION.RELEASE+"\r\n"+
							context.getString(R.string.pf_csv_mobile_type)+";"+android.os.Build.MODEL+"\r\n"
					);

		} catch (Exception e) {
			Logger.logException("",e);
		}

	}
	//表头：1 CPU，2 内存，3 流量，4 FPS，5 综合，6 综合+FPS
	private void writeTitles(Context context,int reporttype){
		try {
			// Column counts are 4 for type 1, 4 for type 2, 5 for type 3, 3 for type 4, 9 for type
			// 5 and 10 for type 6; any other type gets no header line.
			if (1==reporttype){
				bw.write(context.getString(R.string.pf_csv_timestamp)+";"+context.getString(R.string.pf_csv_pagename)+";"+context.getString(R.string.pf_csv_app_used_cpu_ratio)+";"+context.getString(R.string.pf_csv_total_used_cpu_ratio)+"\r\n");
			}else if (2==reporttype){
				bw.write(context.getString(R.string.pf_csv_timestamp)+";"+context.getString(R.string.pf_csv_pagename)+";"+context.getString(R.string.pf_csv_used_mem_Pss)+";"+context.getString(R.string.pf_csv_mobile_free_mem)+"\r\n");
			}else if (3==reporttype){
				bw.write(context.getString(R.string.pf_csv_timestamp)+";"+context.getString(R.string.pf_csv_pagename)+";"+context.getString(R.string.pf_csv_traffic)+";"+context.getString(R.string.pf_csv_traffictx)+";"+context.getString(R.string.pf_csv_trafficrx)+"\r\n");
			}else if (4==reporttype){
				bw.write(context.getString(R.string.pf_csv_timestamp)+";"+context.getString(R.string.pf_csv_pagename)+";"+context.getString(R.string.pf_csv_fps)+"\r\n");
			}else if (5==reporttype){
				bw.write(context.getString(R.string.pf_csv_timestamp)+";"+context.getString(R.string.pf_csv_pagename)+";"+context.getString(R.string.pf_csv_app_used_cpu_ratio)+";"+
								context.getString(R.string.pf_csv_total_used_cpu_ratio)+";"+context.getString(R.string.pf_csv_used_mem_Pss)+";"+context.getString(R.string.pf_csv_mobile_free_mem)+";"+context.getString(R.string.pf_csv_traffic)+";"
								+context.getString(R.string.pf_csv_traffictx)+";"+context.getString(R.string.pf_csv_trafficrx)+"\r\n");
			}else if (6==reporttype){
				bw.write(context.getString(R.string.pf_csv_timestamp)+";"+context.getString(R.string.pf_csv_pagename)+";"+context.getString(R.string.pf_csv_app_used_cpu_ratio)+";"+
								context.getString(R.string.pf_csv_total_used_cpu_ratio)+";"+context.getString(R.string.pf_csv_used_mem_Pss)+";"+context.getString(R.string.pf_csv_mobile_free_mem)+";"+context.getString(R.string.pf_csv_traffic)+";"
								+context.getString(R.string.pf_csv_traffictx)+";"+context.getString(R.string.pf_csv_trafficrx)+";"+context.getString(R.string.pf_csv_fps)+"\r\n");
			}
		} catch (Exception e) {
			Logger.logException("",e);
		}
	}
	/**
	 * Closing bw flushes buffered rows and, under java.io rules, closes osw and os as well; each
	 * close sits in its own try so a failure still lets the rest run.
	 */
	public void close() {
		try {
			if (bw!=null)bw.close();
		} catch (Exception e) {
			Logger.logMessage("", e.getMessage());
		}
		try {
			if (osw!=null) osw.close();
		} catch (Exception e) {
			Logger.logMessage("", e.getMessage());
		}
		try {
			if (os!=null) os.close();
		} catch (Exception e) {
			Logger.logMessage("", e.getMessage());
		}
	}
	public void writeRecord(String fps){
		try {
			// Three columns (time, page, fps), matching header type 4.
			bw.write(TimeFormatter.format(System.currentTimeMillis())+";"+ ReportConfig.mainActivity+";"+fps+"\r\n");
		} catch (Exception e) {
			Logger.logException("",e);
		}
	}
	public void writeRecord(String cpu,String load){
		try {
			// Four columns for header type 1, holding the app and total CPU ratios in that order.
			bw.write(TimeFormatter.format(System.currentTimeMillis())+";"+ ReportConfig.mainActivity+";"+cpu+";"+load+"\r\n");
		} catch (Exception e) {
			Logger.logException("",e);
		}
	}

	/**
	 * Five columns, the width of the type 3 header. Values are written in argument order total, tx,
	 * rx.
	 */
	public void writeRecord(String total,String tx,String rx){
		try {
			bw.write(TimeFormatter.format(System.currentTimeMillis())+";"+ ReportConfig.mainActivity+";"+total+";"+tx+";"+rx+"\r\n");
		} catch (Exception e) {
			Logger.logException("",e);
		}
	}

	/**
	 * Nine columns in the type 5 header order: the CPU pair, the memory pair, then traffic total,
	 * tx and rx.
	 */
	public void writeRecord(String cpu,String load,String mem,String freeMem,String total,String tx,String rx){
		try {
			bw.write(TimeFormatter.format(System.currentTimeMillis())+";"+ ReportConfig.mainActivity+";"+cpu+";"+load+";"+mem+";"+
					freeMem+";"+total+";"+tx+";"+rx+"\r\n");
		} catch (Exception e) {
			Logger.logException("",e);
		}
	}

	/**
	 * Ten columns for header type 6, the type 5 order with fps appended last.
	 */
	public void writeRecord(String cpu,String load,String mem,String freeMem,String total,String tx,String rx,String fps){
		try {
			bw.write(TimeFormatter.format(System.currentTimeMillis())+";"+ ReportConfig.mainActivity+";"+cpu+";"+load+";"+mem+";"+freeMem+";"+
					total+";"+tx+";"+rx+";"+fps+"\r\n");
		} catch (Exception e) {
			Logger.logException("",e);
		}
	}

	/**
	 * Four columns for header type 2: PSS memory and free device memory.
	 */
	public void writeRow(String mem,String freeMem){
		try {
			bw.write(TimeFormatter.format(System.currentTimeMillis())+";"+ ReportConfig.mainActivity+";"+mem+";"+freeMem+"\r\n");
		} catch (Exception e) {
			Logger.logException("",e);
		}
	}

}
