/*
 * Keeps a per-user pair of JSON log files and forwards performance events to the host app. The
 * public async methods queue tasks on one static single-thread executor, so writes, flushes and
 * resets run one at a time in submission order, and each task also synchronizes on lock. The temp
 * file holds one entry that each write replaces. The main file collects comma-joined entries from
 * appends and from flushes, which copy the temp entry across and then empty the temp file.
 */
package com.sina.push.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class PushLogManager {
    private static PushLogManager instance;
    private static boolean loggingEnabled = true;
    private static boolean loggingBroken;
    /**
     * Static and single-threaded, so tasks from every caller share one queue and never run
     * concurrently with each other.
     */
    private static ExecutorService writeExecutor = Executors
            .newSingleThreadExecutor();
    private Context context;
    private PreferenceUtil preferenceUtil;
    /**
     * Package-visible so the task classes can hold it around every read or write of either log
     * file.
     */
    Object lock = new Object();

    /**
     * Package-level bridges that let the task classes reach the private resolveLogFile and
     * writeLogEntry.
     */
    static File accessResolveLogFile(PushLogManager manager, boolean isTemp) {
        return manager.resolveLogFile(isTemp);
    }

    static void accessWriteLogEntry(PushLogManager manager, File logFile, MpsLog logData,
                                    boolean write2File, JSONObject logObj) {
        manager.writeLogEntry(logFile, logData, write2File, logObj);
    }

    /**
     * Returns null when the record's toJson throws, which callers treat as nothing to write.
     */
    private JSONObject buildLogObject(MpsLog logData) {
        JSONObject logObj = null;
        try {
            logObj = logData.toJson(context);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return logObj;
    }

    /**
     * Yields null for a null context or a uid of zero or less, which makes resolveLogFile return
     * null. Otherwise the path is the cache path plus a fixed .log subpath plus the uid passed
     * through LogPathEncoder, ending in a slash, so each uid gets its own folder.
     */
    private String getLogDir(Context context) {
        if (context == null) {
            return null;
        } else {
            String logDir = null;
            if (preferenceUtil.getUid() > 0L) {
                logDir = PushUtils.getCachePath(context)
                        + "/sina/weibo/.log/"
                        + LogPathEncoder.encode(String.valueOf(preferenceUtil
                        .getUid())) + "/";
            }
            LogUtil.info("logDir  =  " + logDir);
            return logDir;
        }
    }

    /**
     * Only queues the reset; the record may not be reset yet when this returns.
     */
    public void resetAsync(MpsLog logData) {
        writeExecutor.execute(new LogResetTask(this, logData));
        LogUtil.debug("结束reset方法");
    }

    /**
     * Empties the temp file, not the main log. Opening with append false already truncates it to
     * zero bytes, so the file ends empty even if writeEmptyLog fails. The exclusive file lock is
     * held throughout.
     */
    final void clearLogFile() {
        File logFile = resolveLogFile(true);
        if (logFile != null) {
            FileLock fileLock = null;
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(logFile,
                        false);
                FileChannel fileChannel = fileOutputStream.getChannel();
                fileLock = fileChannel.lock();
                writeEmptyLog(logFile);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fileLock != null)
                    try {
                        fileLock.release();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                if (fileOutputStream != null)
                    try {
                        fileOutputStream.close();
                    } catch (IOException ignored) {
                    }
            }
        }
    }

    /**
     * Synchronized so concurrent first calls create one instance; the context from the first call
     * is kept and later ones are ignored.
     */
    public static synchronized PushLogManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushLogManager(context);
        }
        return instance;
    }

    final File getLogFile() {
        return resolveLogFile(false);
    }

    private PushLogManager(Context context) {
        this.context = context;
        this.preferenceUtil = PreferenceUtil.getInstance(context);
    }

    /**
     * Queues a task that replaces the temp file's content with this one record.
     */
    public void writeTempLogAsync(MpsLog logData) {
        writeExecutor.execute(new TempLogWriteTask(this, logData));
    }

    /**
     * Queues a task that appends this record to the main log and empties the temp file.
     */
    public void appendLogAsync(MpsLog logData) {
        writeExecutor.execute(new AppendLogTask(this, logData));
    }

    /**
     * Queues a task that appends the temp file's content to the main log and then empties the temp
     * file.
     */
    public void flushTempLogAsync() {
        writeExecutor.execute(new TempLogFlushTask(this));
    }

    /**
     * Returns the temp or main file in the per-user folder, or null when storage is not mounted,
     * the path is empty, the folder exceeds 3145728 bytes (3 × 1024 × 1024), or appid, gdid or uid
     * is missing; any exception also gives null. Example: uid 0 makes getLogDir return null, so
     * the empty-path check returns before the identity checks run.
     */
    private File resolveLogFile(boolean isTemp) {
        File logDirFile = null;
        File logFile = null;
        try {
            if (!PushUtils.isSdCardMounted())
                return null;
            String logDir = getLogDir(context);
            if (!TextUtils.isEmpty(logDir)) {
                try {
                    logDirFile = new File(logDir);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    return null;
                }

                // A failed mkdirs is only logged, not treated as an error here.
                if (!logDirFile.exists()) {
                    boolean result1 = logDirFile.mkdirs();
                    LogUtil.warning("logDir 不存在 ，新建 result =  " + result1);
                }
                // Checked on every resolve, so once the folder passes this size no file is
                // returned and all writes stop until it shrinks.
                if (PushUtils.getFolderSize(logDirFile) > 3145728L) {
                    LogUtil.warning("logFile overload!");
                    return null;
                }
                if (preferenceUtil.getAppid() == null
                        || TextUtils.isEmpty(preferenceUtil.getGdid())
                        || preferenceUtil.getUid() == 0L) {
                    LogUtil.warning("Parameter missing, can't write log!");
                    return null;
                }
                logFile = new File(logDirFile, "mps_push_log.txt");
                File tempLogFile = new File(logDirFile,
                        "mps_push_temp_log.txt");
                LogUtil.verbose("Prepare logFile: "
                        + logFile.getAbsolutePath() + File.separator
                        + logFile.getName());
                LogUtil.verbose("Prepare templogFile: "
                        + tempLogFile.getAbsolutePath() + File.separator
                        + tempLogFile.getName());
                // Both file names are built either way so both get logged; isTemp only picks which
                // one is returned.
                if (isTemp)
                    logFile = tempLogFile;
                return logFile;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return null;
    }

    /**
     * Opening with append false truncates the file, so the length check then sees zero and the
     * file is left empty.
     */
    private void writeEmptyLog(File file) {
        FileOutputStream fileOutputStream = null;
        try
        {
            fileOutputStream = new FileOutputStream(file, false);
            if (file.length() > 0L)
            {
                byte[] emptyBytes = "".getBytes("UTF-8");
                fileOutputStream.write(emptyBytes);
            }
            fileOutputStream.flush();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (fileOutputStream != null) {
                try
                {
                    fileOutputStream.close();
                }
                catch (IOException ignored)
                {
                }
            }
        }
    }

    /**
     * Serialises the record when no prebuilt object is given, and skips it if that fails. With
     * write2File true the file is overwritten with this one JSON object. With false the object is
     * appended, preceded by a comma if the file has content. Example: appending {"a":1} to an
     * empty file and then {"b":2} leaves {"a":1},{"b":2}, with no enclosing brackets.
     */
    private void writeLogEntry(File logFile, MpsLog logData, boolean write2File, JSONObject logObj) {
        if (logObj == null) {
            logObj = buildLogObject(logData);
            if (logObj == null)
                return;
        }
        String logItem;
        if ((logItem = logObj.toString()) == null)
            return;
        FileOutputStream fos = null;
        if (write2File) {
            try {
                fos = new FileOutputStream(logFile, false);
                byte[] saveTempLogData = logItem.getBytes("UTF-8");
                fos.write(saveTempLogData);
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        } else {
            try {
                fos = new FileOutputStream(logFile, true);
                if (logFile.length() > 0L) {
                    byte[] commaBytes = ",".getBytes("UTF-8");
                    fos.write(commaBytes);
                    byte[] itemBytes = logItem.getBytes("UTF-8");
                    fos.write(itemBytes);
                } else {
                    byte[] itemBytes = logItem.getBytes("UTF-8");
                    fos.write(itemBytes);
                }
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    /**
     * Reports an mps_duration event with result code 0; a netTime of -1 leaves the net_time key
     * out.
     */
    public void recordMpsDurationLog(Context context, long duration,
                                     long startTimestamp, long netTime) {
        LogUtil.info("recordMPSDurationLog start, UUID ="
                + preferenceUtil.getUUID() + ", DuringTime = "
                + String.valueOf(duration) + ", NetTime = "
                + String.valueOf(netTime));
        Map<String, String> logMap = new HashMap<String, String>();
        logMap.put("result_code", "0");
        logMap.put("uuid", preferenceUtil.getUUID());
        logMap.put("start_time", String.valueOf(startTimestamp));
        logMap.put("during_time", String.valueOf(duration));
        if (netTime != -1) {
            logMap.put("net_time", String.valueOf(netTime));
        }

        recordPerformanceLog(context, "type_special", "mps_duration", logMap);
    }

    /**
     * Reports a process_keep_alive_time event with result code 0 and orgType as a decimal string.
     */
    public void recordPushDurationLog(Context context, int orgType,
                                      long startTimestamp, long duration) {
        LogUtil.info("recordPushDurationLog start, UUID ="
                + preferenceUtil.getUUID() + ", DuringTime = "
                + String.valueOf(duration) + ", OrgType ="
                + String.valueOf(orgType));
        Map<String, String> logMap = new HashMap<String, String>();
        logMap.put("result_code", "0");
        logMap.put("uuid", preferenceUtil.getUUID());
        logMap.put("start_time", String.valueOf(startTimestamp));
        logMap.put("during_time", String.valueOf(duration));
        logMap.put("org_type", String.valueOf(orgType));
        recordPerformanceLog(context, "type_special",
                "process_keep_alive_time", logMap);
    }

    /**
     * Reports a gdid_register event carrying the caller's result code as given.
     */
    public void recordGdidRegisterLog(Context context,
                                      String resultCode, long startTimestamp, long duringTime) {
        LogUtil.info("recordGdidRegisterLog start, UUID ="
                + this.preferenceUtil.getUUID() + ", result code = "
                + resultCode + ", startTime = " + String.valueOf(startTimestamp)
                + ", DuringTime = " + String.valueOf(duringTime));
        Map<String, String> logMap = new HashMap<String, String>();
        logMap.put("result_code", resultCode);
        logMap.put("uuid", this.preferenceUtil.getUUID());
        logMap.put("start_time", String.valueOf(startTimestamp));
        logMap.put("during_time", String.valueOf(duringTime));
        recordPerformanceLog(context, "type_special", "gdid_register",
                logMap);
    }

    /**
     * Does nothing unless PushUtils.isWeiboAppId passes. It looks up
     * WeiboLogHelper.recordPerformanceLog(String, String, Map) by reflection and calls it with a
     * null target, that is, as a static method. A missing class or method, an access problem or an
     * exception thrown by the call is printed and swallowed.
     */
    public void recordPerformanceLog(Context context, String eventType,
                                     String eventId, Map<String, String> paramsMap) {
        if (!PushUtils.isWeiboAppId(context))
            return;
        LogUtil.info("recordPerformanceLog start");
        try {
            Method method = Class.forName("com.sina.weibo.log.WeiboLogHelper").getMethod(
                    "recordPerformanceLog",
                    new Class[]{String.class, String.class, Map.class});
            Object target = null;
            method.invoke(target, new Object[]{eventType, eventId,
                    paramsMap});
            LogUtil.info("recordPerformanceLog Finished");
            return;
        } catch (ClassNotFoundException e) {
            LogUtil.error("Class not found");
            e.printStackTrace();
            return;
        } catch (SecurityException e) {
            e.printStackTrace();
            return;
        } catch (NoSuchMethodException e) {
            LogUtil.error("no such method as recordPerformanceLog");
            e.printStackTrace();
            return;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Package-level access to buildLogObject for AppendLogTask; returns null when serialisation
     * fails.
     */
    final JSONObject getLogObject(MpsLog logData) {
        return buildLogObject(logData);
    }
}
