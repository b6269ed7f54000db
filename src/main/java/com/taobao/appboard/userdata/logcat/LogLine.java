/*
 * Parses one line of logcat text into date, level, tag, pid and message, and format turns it back
 * into the same shape. parse first takes an optional leading timestamp, then looks for the
 * "L/tag(pid): " header with logPattern. A line without that header keeps its whole text as the
 * message and gets level -1. Level ints are the android.util.Log constants, and the static helpers
 * convert them to and from single letters or names.
 */
package com.taobao.appboard.userdata.logcat;

import android.text.TextUtils;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 解析 Logcat 日志时的包装类
 */
public class LogLine {

    /**
     * Group 1 is the level letter, group 2 the tag (everything up to '(', so trailing spaces stay
     * in it), and group 3 the pid. An optional "*N" after the pid is matched and dropped. For
     * example, "D/MyTag( 123): hi" gives D, "MyTag", 123 and the message "hi".
     */
    private static Pattern logPattern = Pattern.compile("(\\w)/([^(]+)\\(\\s*(\\d+)(?:\\*\\s*\\d+)?\\): ");

    public String date; // 时间
    public int level; // Log 级别，共有 VERBOSE，DEBUG，INFO，WARN，ERROR，ASSERT 六级
    public String tag; // Log Tag
    /**
     * Stays -1, and tag stays null, when parse finds no header.
     */
    public int pid = -1; // 进程 id
    public String message; // Log 内容
    
    public LogLine() {
        super();
    }
    
    public static LogLine parse(String str) {
        LogLine line = new LogLine();
        
        int start = 0;
        // A line that starts with a digit and is at least 19 characters long is treated as
        // timestamped. Characters 0 to 17 become the date, character 18 is the separator, and
        // matching starts at 19.
        if (!TextUtils.isEmpty(str) && Character.isDigit(str.charAt(0)) && str.length() >= 19) {
            line.setDate(str.substring(0, 18));
            start = 19;
        }

        Matcher matcher = logPattern.matcher(str);
        if (matcher.find(start)) {
            // An unknown letter maps to -1, so format prints only the message even though tag and
            // pid were set.
            line.setLevel(charToLevel(matcher.group(1).charAt(0)));
            line.setTag(matcher.group(2));
            line.setPid(Integer.parseInt(matcher.group(3)));
            line.setMessage(str.substring(matcher.end()));
        } else {
            line.setMessage(str);
            line.setLevel(-1);
        }

        return line;
    }

    /**
     * Level 转为单个字符
     */
    public static char levelToChar(int level) {
        switch (level) {
            case Log.VERBOSE: // 2
                return 'V';
            case Log.DEBUG: // 3
                return 'D';
            case Log.INFO: // 4
                return 'I';
            case Log.WARN: // 5
                return 'W';
            case Log.ERROR: // 6
                return 'E';
            case Log.ASSERT: // 7
                return 'A';
            default:
                return ' ';
        }
    }
    
    public static int charToLevel(char c) {
        switch (c) {
            case 'V':
                return Log.VERBOSE;
            case 'D':
                return Log.DEBUG;
            case 'I':
                return Log.INFO;
            case 'W':
                return Log.WARN;
            case 'E':
                return Log.ERROR;
            case 'A':
                return Log.ASSERT;
            default:
                return -1;
        }
    }
    
    public static String levelName(int level) {
        switch (level) {
            case Log.VERBOSE: // 2
                return "Verbose";
            case Log.DEBUG: // 3
                return "Debug";
            case Log.INFO: // 4
                return "Info";
            case Log.WARN: // 5
                return "Warn";
            case Log.ERROR: // 6
                return "Error";
            case Log.ASSERT: // 7
                return "Assert";
            default:
                return "";
        }
    }

    public CharSequence format() {
        // -1 marks an unparsed line or an unknown level, and only its raw message is returned.
        if (level == -1) {
            return message;
        } else {
            StringBuilder sb = new StringBuilder();
            if (date != null) {
                sb.append(date).append(' ');
            }

            // For example, date null, level 3, tag "T", pid 12 and message "m" give "D/T(12): m".
            sb.append(levelToChar(level)).append('/').append(tag).append('(').append(pid).append("): ")
                    .append(message);

            return sb;
        }
    }

    public int getLevel() {
        return level;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void setLevel(int level) {
        this.level = level;
    }
    
    public void setMessage(String message) {
        this.message = message;
    }
    
    public String getMessage() {
        return message;
    }

    public void setDate(String date) {
        this.date = date;
    }
    
    public void setPid(int pid) {
        this.pid = pid;
    }

}
