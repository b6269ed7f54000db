/*
 * Shared static settings and integer action-code lookups for the monitor's reports. MonitorBinder
 * writes pid, mainActivity and fps from remote calls, and they are volatile so a write on one
 * thread is seen on others. An action code selects a file suffix, an action-bar title, a directory
 * and a display label, and each lookup has its own fallback for codes it does not list.
 */
package com.taobao.appboard.service;

import android.app.Activity;
import android.content.Context;

import com.taobao.appboard.R;
import com.taobao.appboard.util.FileListUtil;
import com.taobao.appboard.util.Logger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ReportConfig {

	public static volatile int pid;

	public volatile static String mainActivity = ".MainActivity";
	public volatile static int fps = 60;
	public volatile static int count = 5;

	/**
	 * Puts a 14-digit local timestamp and an underscore before a suffix chosen by action. For
	 * example, action 2 gives timestamp + "_mem.csv". Codes 7 and 10 to 13 get "unknown". Two
	 * calls with the same action in the same second give the same name.
	 */
	public static String fileName(int action) {
		Calendar now = Calendar.getInstance();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		// format receives the epoch millis as a Long, which DateFormat accepts as a Number.
		String fileName = dateFormat.format(now.getTime().getTime()) + "_";
		if (1 == action) {
			fileName = fileName + "cpu.csv";
		} else if (2 == action) {
			fileName = fileName + "mem.csv";
		} else if (3 == action) {
			fileName = fileName + "traffic.csv";
		} else if (4 == action) {
			fileName = fileName + "fps.csv";
		} else if (5 == action) {
			fileName = fileName + "synthetic.csv";
		} else if (6 == action) {
			fileName = fileName + "synthetic_fps.csv";
		} else if (8 == action) {
			fileName = fileName + "log.txt";
		} else if (9 == action) {
			fileName = fileName + "memleak.txt";
		} else {
			fileName = fileName + "unknown";
		}
		return fileName;
	}

	/**
	 * Returns "" for a null activity or for any code outside 1 to 6. Codes 5 and 6 share the
	 * synthetic title.
	 */
	public static String title(Activity activity, int action) {
		String ret = "";
		if (activity == null) {
			return ret;
		}
		if (1 == action) {
			ret = activity.getString(R.string.prettyfish_cpu_actionbartitle);
		} else if (2 == action) {
			ret = activity.getString(R.string.prettyfish_mem_actionbartitle);
		} else if (3 == action) {
			ret = activity.getString(R.string.prettyfish_traffic_actionbartitle);
		} else if (4 == action) {
			ret = activity.getString(R.string.prettyfish_fps_actionbartitle);
		} else if (5 == action || 6 == action) {
			ret = activity.getString(R.string.prettyfish_synthetic_actionbartitle);
		}

		return ret;
	}

	/**
	 * getExternalFilesDir(null) returns null when external storage is unavailable. The resulting
	 * exception is caught and "" is returned. This method does not create the directory.
	 */
	public static String baseDir(Context context){
		String path = "";
		try {
			path =  context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "appboard";
		} catch (Exception e) {
			Logger.log("",e);
		}
		return path;
	}

	public static String dirPath(Context context, int action) {
		String path = "";
		try {
			// Probes external storage first, so a failure returns "" before any path is built.
			context.getExternalFilesDir(null).getAbsolutePath();
		} catch (Exception e) {
			Logger.log("",e);
			return path;
		}
		String sdCard = context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "appboard" + File.separator;
		String appData = context.getApplicationContext().getFilesDir().getParent() + File.separator;
		if (context != null) {
			// Codes 1 to 6 go under appboard/prefdata, and 7 to 10 go directly under appboard.
			// Codes 11 to 13 go under the app's private data directory, the parent of getFilesDir.
			// For example, 12 gives that directory + "/databases". Other codes go to
			// appboard/unknown.
			if (1 == action) {
				path = sdCard + "prefdata" + File.separator + "cpu";
			} else if (2 == action) {
				path = sdCard + "prefdata" + File.separator + "mem";
			} else if (3 == action) {
				path = sdCard + "prefdata" + File.separator + "traffic";
			} else if (4 == action) {
				path = sdCard + "prefdata" + File.separator + "fps";
			} else if (5 == action || 6 == action) {
				path = sdCard + "prefdata" + File.separator + "synthetic";
			} else if (7 == action) {
				path = sdCard + "crash";
			} else if (8 == action) {
				path = sdCard + "log";
			} else if (9 == action) {
				path = sdCard + "memleak";
			} else if (10 == action) {
				path = sdCard + "net";
			} else if (11 == action) {
				path = appData + "shared_prefs";
			} else if (12 == action) {
				path = appData + "databases";
			} else if (13 == action) {
				path = appData + "app_webview";
			} else {
				path = sdCard + "unknown";
			}

			Logger.log("",path);
			// Each call asks FileListUtil to create the directory before the path is returned.
			FileListUtil.createDir(path);
		}
		return path;
	}

	/**
	 * When dirPath returns "", the result is just the separator followed by fileName.
	 */
	public static String filePath(Context context, int action, String fileName) {
		return dirPath(context, action) + File.separator + fileName;
	}

	/**
	 * The initial label is the fallback for any code not matched below. Codes 5 and 6 share one
	 * label.
	 */
	public static String typeLabel(int action) {
		String type = "文件列表";
		if (1 == action) {
			type = "CPU";
		} else if (2 == action) {
			type = "内存";
		} else if (3 == action) {
			type = "流量";
		} else if (4 == action) {
			type = "帧率";
		} else if (5 == action || 6 == action) {
			type = "综合测试";
		} else if (8 == action) {
			type = "日志查看";
		} else if (9 == action) {
			type = "内存泄漏";
		} else if (7 == action) {
			type = "崩溃查看";
		} else if (10 == action) {
			type = "网络查看";
		} else if (11 == action) {
			type = "SP查看";
		} else if (13 == action) {
			type = "Cookie";
		} else if (12 == action) {
			type = "Database";
		}

		return type;
	}
}
