// Stand-in for ByteDance's AppLog ad-attribution SDK (com.bytedance.applog): its logger.
package com.bytedance.applog;

public interface ILogger {

    void log(String msg, Throwable t);
}
