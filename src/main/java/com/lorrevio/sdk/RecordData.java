/*
 * Appends JSON log records to named text files in a fixed folder under external storage, with one
 * static method doing all the writing. The static block creates the folder when the class loads,
 * and saveData creates it again if it is missing, along with the target file.
 */
package com.lorrevio.sdk;

import android.app.Activity;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import org.json.JSONObject;

public class RecordData {
	private static final String SAVE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/lorrevio/sdklog/";
	/**
	 * File names passed as logName to saveData. LogView also compares them to choose which columns
	 * to show.
	 */
	public static final String GET_ORDER_ID = "get_order_id.txt";//获取订单号日志
	public static String NAME_OPEN_GAME = "open_game_log.txt";
	public static String NAME_APP_ERROR = "app_error_log.txt";
	public static String NAME_ROLE_LOGIN = "role_login_log.txt";
	public static String NAME_ROLE_CREATE = "role_create_log.txt";
	public static String NAME_ROLE_UPGRADE = "role_upgrade_log.txt";
	public static String NAME_ONLINE = "online_log.txt";
	
	private Activity context;
	static{
		try{
			File folder = new File(SAVE_PATH);
			if(!folder.exists()){
				folder.mkdirs();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public RecordData(Activity context)
	{
		this.context = context;  
	}
	
	/**
	 * Each record is written as one line: the JSON text followed by the marker "-lorrevio-". Readers
	 * that split records depend on this marker. The file is opened in append mode, so earlier
	 * records are kept.
	 */
	public static void saveData(String logName,JSONObject json){
		FileWriter fw=null;	
    	PrintWriter pw=null;
		try 
		{

			File logFileDir = new File(SAVE_PATH);
			// logName is appended to the folder path as-is, so it must be a bare file name such as
			// the constants above.
			File logFile = new File(SAVE_PATH + logName);
			if(!logFileDir.exists())
			{
				logFileDir.mkdirs();
			}
			if(!logFile.exists()) 
			{
				logFile.createNewFile();
			}
			fw = new FileWriter(logFile,true);
			pw=new PrintWriter(fw);
			pw.println(json.toString()+"-lorrevio-");
			pw.close();
			fw.close();
		} catch (Exception e) 
		{
			// On failure the record is dropped without rethrowing. The writers are closed here and
			// again in finally, and closing an already closed stream has no effect.
			if (pw != null) 
			{
				pw.close();
			}
			if (fw != null) 
			{
				try {
					fw.close();
				} catch (IOException er) {

				}
			}
		}  finally {

			if (pw != null) 
			{
				pw.close();
			}
			if (fw != null) 
			{
				try {
					fw.close();
				} catch (IOException er) {
				}
			}
		}
	}
}
