// Stand-in for the ByteDance AppLog attribution SDK (not served by any registry): its log sink.
package com.bytedance.applog;

public interface ILogger {
    void log(String message, Throwable throwable);
}
