/*
 * Returns a File named from prefix and postfix. At DEBUG level with a writable debug directory it
 * is a fixed path in that directory; otherwise it is a new system temp file.
 */
package com.alibaba.apmplus.agent.android.support;

import com.alibaba.apmplus.agent.android.AgentConfig;
import com.alibaba.apmplus.agent.android.LogLevel;

import java.io.File;
import java.io.IOException;

public class TempFileUtils {

    public static File createTempFile(String prefix, String postfix) throws  IOException{
        String name = String.format("%s_%s", prefix, postfix);
        if ((AgentConfig.getLogLevel() == LogLevel.DEBUG)){
            String debugDir = AgentConfig.getDebugDir();
            if (debugDir != null && !"".equals(debugDir)){
                File dir = new File(debugDir);
                if (dir.isDirectory() && dir.canWrite()){
                    String path = debugDir + File.separator + name  + ".tmp";
                    // This path is not created on disk, and the same prefix always gives the same
                    // path.
                    return new File(path);
                }
            }
        }
        return File.createTempFile(name, ".tmp");
    }
}
