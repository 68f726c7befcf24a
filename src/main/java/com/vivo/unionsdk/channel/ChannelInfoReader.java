/*
 * Reads the channel string embedded in the app's own APK on a background task and hands it to a
 * callback. readChannelInfo takes the package name on the calling thread and queues a ReadTask on
 * TaskExecutor. The task finds the installed APK, picks a reader by its signature scheme, and
 * reports either the channel value or an empty string.
 */
package com.vivo.unionsdk.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import channel.apk.sign.model.result.ReadResult;
import channel.apk.sign.reader.ChannelReader;
import channel.apk.sign.reader.SchemeOneReader;
import channel.apk.sign.reader.SchemeTwoReader;

import com.vivo.unionsdk.TaskExecutor;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.utils.LogUtils;

import java.io.File;

public class ChannelInfoReader {

    public static void readChannelInfo(Context context, ChannelInfoCallback callback) {
        TaskExecutor.execute(new ReadTask(context, context.getPackageName(),
                callback));
    }

    private static class ReadTask implements Runnable {

        private Context context;
        private String packageName;
        private ChannelInfoCallback callback;

        public ReadTask(Context context, String packageName,
                ChannelInfoCallback callback) {
            super();
            this.context = context;
            this.packageName = packageName;
            this.callback = callback;
        }

        @Override
        public void run() {
            // With no callback there is nowhere to report, so the APK is not read at all.
            if (callback == null) {
                return;
            }
            try {
                ApplicationInfo applicationInfo = context.getPackageManager()
                        .getApplicationInfo(packageName, 0);
                File file = new File(applicationInfo.sourceDir);
                int apkSignScheme = ChannelReader.getSignScheme(file,
                        packageName);

                // The generic reader's result is the default; scheme 1 or 2 replaces it with the
                // matching reader's result, and any other scheme value keeps it.
                ReadResult result = ChannelReader
                        .read(file, packageName);
                if (apkSignScheme == 1) {
                    result = SchemeOneReader
                            .read(file, packageName);
                }
                else if (apkSignScheme == 2) {
                    result = SchemeTwoReader
                            .read(file, packageName);
                }

                if (result.isSuccess()) {
                    String channelInfoStr = result.getValue();
                    LogUtils.log("ChannelInfoUtils",
                            "channelInfoStr = " + channelInfoStr);
                    callback.onReadResult(channelInfoStr);
                }
                else {
                    Exception readException = result.exception;
                    if (readException != null) {
                        LogUtils.log("ChannelInfoUtils",
                                "Channel info read exception.", readException);
                    }
                    else {
                        LogUtils.log("ChannelInfoUtils",
                                "Channel info read wrong, but can't load exception.");
                    }
                    // A failed read still calls the callback, with an empty string.
                    callback.onReadResult("");
                }
            } catch (Exception e) {
                LogUtils.logError("ChannelInfoUtils", "ReadTask exception", e);
                // Any exception, such as a missing package or a null result, also ends in an empty
                // string; if the success callback itself throws, the callback is called a second
                // time with "".
                callback.onReadResult("");
            }
        }
    }
}
