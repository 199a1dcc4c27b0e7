/*
 * Installs a process-wide handler for uncaught exceptions that writes a crash report, zips it and
 * hands the zip to an upload service before ending the process. getInstance creates one shared
 * instance, whose constructor looks up the current process name; init must then be called to
 * register it and to say whether the zip is also copied to an sdcard folder. On a crash, a
 * background thread fills deviceInfo, writes it with the stack trace into
 * files/crash/crash_report, calls CrashFileHelper's collectors on the files dir and zips the crash
 * folder. Meanwhile the crashing thread waits three seconds, starts the upload for the same zip
 * path and calls System.exit(1).
 */
package com.nordatra.logservice.exception;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.os.Looper;
import android.text.format.Formatter;
import android.util.Log;

import com.nordatra.baselibrary.BaseConstants;
import com.nordatra.logservice.DebugConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	public static final String TAG = "CrashHandler";
	private static final boolean debugEnabled = DebugConstants.DEBUG;
	/**
	 * Handler that was installed before init ran; it is used only when handleCrash returns false.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;
	private static CrashHandler instance = null;
	/**
	 * Shared between collectCrashDeviceInfo, which fills it, and saveCrashInfoToFile, which writes
	 * it out, so collection must run first.
	 */
	private Properties deviceInfo = new Properties();
	private Context context;
	/**
	 * Set by init; zipCrashFolder reads this field to decide whether to copy the zip to
	 * sdcardFolder.
	 */
	private boolean copyToSdcard;
	private String sdcardFolder;
	private String processName;

	/**
	 * Lazily creates the single instance under the class lock; a later call returns the first
	 * instance and ignores its context argument.
	 */
	public static CrashHandler getInstance(Context appcontext) {
		synchronized (CrashHandler.class) {
			if (instance == null) {
				instance = new CrashHandler(appcontext);
			}
		}
		return instance;
	}

	public CrashHandler(Context context) {
		this.context = context;

		// Finds this process's name by matching its pid against the running processes; it stays
		// null if no entry matches.
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> rapiList = am
				.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo rapi : rapiList) {
			if (rapi.pid == pid) {
				processName = rapi.processName;
				break;
			}
		}
	}

	public void init(boolean copyToSdcard, String sdcardFolder) {
		// Saved before replacing it so the earlier handler can still be chained in
		// uncaughtException.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);// 设置该CrashHandler为程序的默认处理器

		// Creates files/crash up front; a failure is only logged, and init still completes.
		File crashDir = getOrCreateFolder("crash");
		if (null == crashDir && debugEnabled) {
			Log.e(TAG, "create crash folder failed.");
		}

		this.copyToSdcard = copyToSdcard;
		this.sdcardFolder = sdcardFolder;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable exception) {
		// While the shutdown flag is set, the crash is swallowed: nothing is saved, uploaded or
		// exited.
		if (BaseConstants.DEVICE_SHUT_DOWN) {

		} else {
			if (!handleCrash(exception) && defaultHandler != null) {
				defaultHandler.uncaughtException(thread, exception);
			} else {
				// The collection thread started by handleCrash runs concurrently; this pause gives
				// it time to write and zip before the process exits.
				try {
					// 给3秒时间收集堆栈数据
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					if (debugEnabled) {
						Log.e(TAG, "Error : ", e);
					}
				}
				// Same path choice as zipCrashFolder, so the upload points at the archive the
				// background thread just built: dump/f2u.tmp if the dump folder exists or can be
				// made, else dump.cache.
				File dumpFolder = context.getFileStreamPath("dump");
				String zipFile;
				if (CrashFileHelper.makeSurePathExists(dumpFolder))
					zipFile = joinPath(dumpFolder.getAbsolutePath(), "f2u.tmp");
				else
					zipFile = context.getFileStreamPath("dump.cache")
							.getAbsolutePath();
				CrashUploadService.startUploadCrashLog(context, zipFile);

				// Ends the process with a non-zero status once the upload service has been asked
				// to start.
				System.exit(1);
			}
		}
	}

	private boolean handleCrash(final Throwable throwable) {
		// A null throwable counts as handled, and no collection thread is started.
		if (throwable == null) {
			if (CrashHandler.debugEnabled) {
				Log.i(TAG, "No exception");
			}
			return true;
		}
		new Thread() {
			@Override
			public void run() {
				// Gives the worker thread a Looper; Looper.loop at the end keeps the thread alive
				// after the archive is built.
				Looper.prepare();
				try {
					// Device info is gathered before the report is saved because
					// saveCrashInfoToFile writes deviceInfo at the top of the file.
					collectCrashDeviceInfo(context);
					saveCrashInfoToFile(throwable);
				} catch (Throwable e) {
					Log.e(TAG, e.toString());
				}
				// Each collector has its own try, so one failing does not stop the later ones or
				// the zip step.
				try {
					CrashFileHelper.getLog(context.getFilesDir());
				} catch (Throwable e) {
					if (debugEnabled) {
						Log.e(TAG, e.toString());
					}
				}
				try {
					CrashFileHelper.getProp(context.getFilesDir());
				} catch (Throwable e) {
					if (debugEnabled) {
						Log.e(TAG, e.toString());
					}
				}
				try {
					CrashFileHelper.getFileHierarchy(context.getFilesDir());
				} catch (Throwable e) {
					if (debugEnabled) {
						Log.e(TAG, e.toString());
					}
				}
				try {
					CrashFileHelper.getPsFile(context.getFilesDir());
				} catch (Throwable e) {
					if (debugEnabled) {
						Log.e(TAG, e.toString());
					}
				}
				zipCrashFolder(copyToSdcard);

				Looper.loop();
			}
		}.start();
		// Returns before the thread has finished; uncaughtException does the waiting.
		return true;
	}

	/**
	 * Zip 方法
	 * 
	 * @param folderPath
	 * @param zipPath
	 */
	public static void ZipFolder(String folderPath, String zipPath)
			throws Exception {
		// Any old archive is deleted and an empty file created before the stream reopens it for
		// writing.
		File zipFile = new File(zipPath);
		if (zipFile.exists()) {
			zipFile.delete();
		}
		zipFile.createNewFile();

		ZipOutputStream outZip = new ZipOutputStream(new FileOutputStream(
				zipPath));
		try {
			File file = new File(folderPath);
			// Passing the parent plus separator as base and the folder name as path makes every
			// entry name start with the folder name, e.g. zipping /x/files/crash yields the entry
			// crash/crash_report.
			addFileToZip(file.getParent() + File.separator, file.getName(),
					outZip);
			// 完成和关闭
			outZip.finish();
		} finally {
			outZip.close();
		}
	}

	/**
	 * 扫描添加文件和子目录方法
	 * 
	 * @param filePath
	 * @param inputFile
	 * @param outZip
	 * @throws Exception
	 */
	private static void addFileToZip(String filePath, String inputFile,
			ZipOutputStream outZip) throws Exception {
		if (outZip == null) {
			return;
		}

		// 创建文件
		File file = new File(filePath + inputFile);

		// Regular files are copied into an entry named by their relative path; anything else is
		// treated as a directory.
		if (file.isFile()) {// 压缩文件
			// 创建符入口
			ZipEntry entry = new ZipEntry(inputFile);
			// 读取源文件
			FileInputStream in = new FileInputStream(file);
			// 放置到zip中
			outZip.putNextEntry(entry);

			try {
				// 缓冲流
				int len;
				byte[] buffer = new byte[4096];
				// 将源文件写入到zip文件中
				while ((len = in.read(buffer)) != -1) {
					outZip.write(buffer, 0, len);
				}

				// 关闭输入流
				outZip.closeEntry();
			} finally {
				in.close();
			}

		} else {// 压缩目录
			// 目录中文件
			String fileList[] = file.list();

			// A null listing (not a directory, or unreadable) adds nothing; an empty directory
			// gets a single entry ending in a separator so it survives in the archive.
			if (fileList != null) {
				// 没有子文件和压缩
				if (fileList.length <= 0) {
					ZipEntry entry = new ZipEntry(inputFile + File.separator);
					outZip.putNextEntry(entry);
					outZip.closeEntry();
				}

				// 子文件和递归
				for (int i = 0; i < fileList.length; i++) {
					// Recurses with the same base path and a longer relative path, so nesting is
					// kept in entry names.
					addFileToZip(filePath, inputFile + File.separator
							+ fileList[i], outZip);
				}
			}
		}
	}

	// 压缩方法
	protected void zipCrashFolder(boolean copyToSdcard) {
		File dumpFolder = context.getFileStreamPath("dump");
		String zipFile;
		if (CrashFileHelper.makeSurePathExists(dumpFolder))
			zipFile = joinPath(dumpFolder.getAbsolutePath(), "f2u.tmp");
		else
			zipFile = context.getFileStreamPath("dump.cache").getAbsolutePath();
		File zipTarget = new File(zipFile);
		FileOutputStream fos2 = null;

		try {
			if (debugEnabled) {
				Log.i(TAG, zipFile);
			}
			// Removes a stale archive first; ZipFolder also recreates it.
			zipTarget.delete();
			// If the crash folder cannot be obtained, getCrashFolder returns null, the call
			// throws, and the catch only logs it.
			ZipFolder(getCrashFolder("crash").getAbsolutePath(), zipFile);
			if (this.copyToSdcard)
				CrashFileHelper.copyFileToSdcardFolder(zipTarget, sdcardFolder);
		} catch (Exception e) {
			if (debugEnabled) {
				Log.e(TAG, e.toString());
			}
		} finally {
			try {
				if (fos2 != null)
					fos2.close();
			} catch (Exception e) {
				if (debugEnabled) {
					Log.e(TAG, e.toString());
				}
			}
		}
	}

	/**
	 * Null parts become empty strings, and a separator is added only if the prefix lacks one:
	 * "/a/dump" and "f2u.tmp" give "/a/dump/f2u.tmp", while a null prefix gives "/f2u.tmp".
	 */
	private String joinPath(String prefix, String suffix) {
		if (prefix == null)
			prefix = "";
		if (suffix == null)
			suffix = "";
		StringBuffer sb = new StringBuffer(prefix);
		if (!prefix.endsWith(File.separator)) {
			sb.append(File.separator);
		}
		sb.append(suffix);
		return sb.toString();
	}

	// 获取导致线程停止的异常信息
	protected void saveCrashInfoToFile(Throwable throwable) {
		Log.e(TAG, "Crash Log BEGIN");
		Writer info = new StringWriter();
		PrintWriter printWriter = new PrintWriter(info);
		throwable.printStackTrace(printWriter);
		// Walks the cause chain and prints each cause's trace after the top-level one into the
		// same buffer.
		for (Throwable cause = throwable.getCause(); cause != null; cause = cause
				.getCause()) {
			cause.printStackTrace(printWriter);
		}
		String result = info.toString();
		printWriter.close();

		// The trace text follows the properties block, prefixed with this key.
		result = "STACK_TRACE=" + result;
		Log.e(TAG, result);

		FileOutputStream trace = null;
		try {
			File crashFolder = new File(context.getFilesDir(), "crash");
			if (!crashFolder.exists()) {
				crashFolder.mkdirs();
			}
			// Opened without append, so each crash overwrites the previous crash_report.
			trace = new FileOutputStream(
					new File(crashFolder, "crash_report"));
			// Properties.store writes a date comment line and then key=value lines for the
			// collected device info.
			deviceInfo.store(trace, null);
			trace.write(result.getBytes());
			trace.flush();
		} catch (Exception ioe) {
			Log.e(TAG, "an error occured while writing report file...", ioe);
		} finally {
			try {
				if (trace != null)
					trace.close();
			} catch (Exception e) {
				Log.e(TAG, "an error occured while writing report file-close...",
						e);
			}
		}
		Log.i(TAG, "Crash Log END");
	}

	// 获取APP的版本号和进程内存等信息
	protected void collectCrashDeviceInfo(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				// A missing versionName is stored as "not set".
				String versionName = pi.versionName == null ? "not set"
						: pi.versionName;
				String versionCode = String.valueOf(pi.versionCode);
				deviceInfo.put("versionName", versionName);
				deviceInfo.put("versionCode", versionCode);

				// True only when the FLAG_SYSTEM bit is set in the application flags.
				boolean isSystemApp = (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM;
				deviceInfo.put("isSystem", String.valueOf(isSystemApp));
			}
		} catch (Exception e) {
			Log.e(TAG, "Error while collect package info", e);
		}

		int pid = android.os.Process.myPid();
		deviceInfo.put("processId", String.valueOf(pid));
		deviceInfo.put("processName", processName);

		// Heap figures are for this Java runtime only, formatted as readable sizes.
		long totalMemory = Runtime.getRuntime().totalMemory();
		deviceInfo.put("processTotalMemory",
				Formatter.formatFileSize(context, totalMemory));
		long freeMemory = Runtime.getRuntime().freeMemory();
		deviceInfo.put("processFreeMemory",
				Formatter.formatFileSize(context, freeMemory));

		int[] mPids = new int[1];
		mPids[0] = pid;
		Debug.MemoryInfo memInfo[] = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE))
				.getProcessMemoryInfo(mPids);
		// MemoryInfo values are in kilobytes, so each is multiplied by 1024 before formatting,
		// e.g. 2048 kB becomes 2097152 bytes, about 2 MB.
		if (memInfo.length > 0) {
			Debug.MemoryInfo memoryInfo = memInfo[0];
			deviceInfo
					.put("dalvikPss",
							Formatter.formatFileSize(context,
									memoryInfo.dalvikPss * 1024));
			deviceInfo
					.put("dalvikPrivateDirty",
							Formatter.formatFileSize(context,
									memoryInfo.dalvikPrivateDirty * 1024));
			deviceInfo
					.put("dalvikSharedDirty",
							Formatter.formatFileSize(context,
									memoryInfo.dalvikSharedDirty * 1024));
			deviceInfo.put("nativePss", Formatter.formatFileSize(context,
					memoryInfo.nativePss * 1024));
			deviceInfo
					.put("nativePrivateDirty",
							Formatter.formatFileSize(context,
									memoryInfo.nativePrivateDirty * 1024));
			deviceInfo
					.put("nativeSharedDirty",
							Formatter.formatFileSize(context,
									memoryInfo.nativeSharedDirty * 1024));
			deviceInfo.put("otherPss", Formatter.formatFileSize(context,
					memoryInfo.otherPss * 1024));
			deviceInfo
					.put("otherPrivateDirty",
							Formatter.formatFileSize(context,
									memoryInfo.otherPrivateDirty * 1024));
			deviceInfo
					.put("otherSharedDirty",
							Formatter.formatFileSize(context,
									memoryInfo.otherSharedDirty * 1024));
		}
	}

	private File getOrCreateFolder(String dirType) {
		File dir = null;

		// Only "crash" and "native_crash" are accepted; any other name, or null, returns null.
		if (null != dirType
				&& (dirType.equals("crash") || dirType.equals("native_crash"))) {
			File filesDir = context.getFilesDir();
			// Returns null when the app files dir is unavailable; otherwise it returns the folder
			// even if mkdirs did not create it.
			if (filesDir != null && filesDir.exists()) {
				dir = new File(filesDir, dirType);

				if (dir != null && !dir.exists()) {
					dir.mkdirs();
				}
			} else {
				if (debugEnabled) {
					Log.e(TAG, "Can not get files PATH");
				}
			}
		}

		return dir;
	}

	private File getCrashFolder(String string) {
		return getOrCreateFolder(string);
	}
}
