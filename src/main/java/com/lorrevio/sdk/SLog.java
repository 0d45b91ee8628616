/*
 * Keeps a single crash log file in a hidden folder under external storage. e appends an
 * exception's stack trace under a timestamp line, getSave reads the whole file back as a string,
 * and clearSave deletes it. init should run before the other calls, because it changes the file
 * name from the bare base name to one prefixed with the app's package name.
 */
package com.lorrevio.sdk;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.util.Date;

public class SLog {

	private static final String SAVE_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/.lorrevio/sdklog/";

	private static final String SAVE_FILE_NAME = "baseerr";
	private static String SAVE_FILE = SAVE_FILE_NAME;

	static {
		try {
			File folder = new File(SAVE_PATH);
			if (!folder.exists()) {
				folder.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void init(Context context) {
		if (context != null) {
			try {
				SAVE_FILE = context.getPackageName() + "." + SAVE_FILE_NAME;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void e(Exception e) {
		saveException(e);
	}

	public static String getSave() {
		String ret = "";
		String saveFilePath = SAVE_PATH + SAVE_FILE;
		RandomAccessFile file;
		try {
			// Mode "rw" creates an empty file if none exists. Any IOException leaves the result as
			// the empty string.
			file = new RandomAccessFile(saveFilePath, "rw");
			// The whole file is read into one buffer sized from its length. saveException keeps
			// that length small by deleting the file once it passes 61,440 bytes.
			byte[] buffer = new byte[(int) file.length()];
			file.read(buffer);
			ret = new String(buffer);
			file.close();
		} catch (IOException e) {
		}
		return ret;
	}

	public static void clearSave() {
		File file = new File(SAVE_PATH + SAVE_FILE);
		if (file.exists()) {
			file.delete();
		}
	}

	private static void saveException(Exception e) {
		FileWriter fw = null;
		PrintWriter pw = null;
		try {
			// 保存到文件，超过60K时先删除
			File logFile = new File(SAVE_PATH + SAVE_FILE);
			if (logFile.exists()) {
				// The size check runs before writing, so the file can grow past 60 * 1024 = 61,440
				// bytes by one entry before the next call deletes it.
				if (logFile.length() > 60 * 1024) {
					logFile.delete();
				}
			}
			if (!logFile.exists()) {
				logFile.createNewFile();
			}
			fw = new FileWriter(logFile, true);
			pw = new PrintWriter(fw);
			pw.println("===== " + (new Date()).toLocaleString() + " =====");
			e.printStackTrace(pw);
			pw.close();
			fw.close();
		} catch (Exception ex) {
			if (pw != null) {
				try {
					pw.close();
				} catch (Exception er) {

				}
			}
			if (fw != null) {
				try {
					fw.close();
				} catch (Exception er) {

				}
			}
		} finally {
			if (pw != null) {
				try {
					pw.close();
				} catch (Exception er) {

				}
			}
			if (fw != null) {
				try {
					fw.close();
				} catch (Exception er) {

				}
			}
		}
	}

}
