/*
 * Builds a full-screen dialog that lists recorded log entries as a table, with a row of log-type
 * buttons, a header row and a ListView below it. The constructor calls getView, which creates the
 * dialog once and rebuilds the view tree. showView then attaches a fresh logAdapter and shows the
 * dialog, so it must run before any button is clicked, because the click handler calls
 * adapter.notifyDataSetChanged. Header and data rows both come from newItemView, and the shared
 * logName field decides, in the click handler and in the adapter, whether the UID and server ID
 * columns are shown.
 */
package com.lorrevio.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LogView {
	/**
	 * Created on the first getView call and reused by later calls until destoryDialog sets it back
	 * to null.
	 */
	DialogHelper mDialog = null;
	Activity context = null;
	HorizontalScrollView hsview = null;
	/**
	 * Holds the caller's list by reference, not a copy. The adapter shows it in reverse order and
	 * treats null as empty.
	 */
	ArrayList<LogDataEntity> dataList = null;
	ListView listView;
	logAdapter adapter;
	/**
	 * Current log file name. It is compared with RecordData names to choose which columns rows
	 * show, and it is replaced when a log button is clicked.
	 */
	String logName;
	/**
	 * Filled by initLogBtnView so recoverAllBtn can reset every button's background.
	 */
	ArrayList<Button> btnList = null;
	/**
	 * Header row. The click handler toggles its UID and server ID columns to match the data rows.
	 */
	viewHolder mBtnHolder;
	public LogView(Activity context, ArrayList<LogDataEntity> list,String logName) {
		this.context = context;
		dataList = list;
		this.logName = logName;
		// Builds the dialog and its content immediately. The adapter is attached later, by
		// showView.
		getView();
	}
	public View getView() {
		// The dialog window is configured only once. Later calls rebuild the views below and
		// replace its content without creating a new dialog.
		if(mDialog == null) {
			mDialog  = new DialogHelper(context,0,hsview);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			Window dialogWindow = mDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			View dialogView = dialogWindow.getDecorView();
			dialogView.setBackgroundColor(Color.WHITE);
			DisplayMetrics dm = new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Sizes the dialog to the full display in pixels, so a 1080x1920 screen gives a
			// 1080x1920 window.
			lp.width = dm.widthPixels;
			lp.height = dm.heightPixels;
			dialogWindow.setAttributes(lp);
		}
		// Wraps the whole table in a horizontal scroller, which becomes the dialog content below.
		hsview = new HorizontalScrollView(context);
		hsview.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout listLayout = new LinearLayout(context);
		listLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		listLayout.setOrientation(LinearLayout.VERTICAL);

		listView = new ListView(context);
		listView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		//取消ListView获取焦点
		listView.setFocusable(false);
		// The header row uses the same newItemView layout as the data rows, so each column has the
		// same weight and margins in both.
		mBtnHolder = newItemView();
		setTitle(mBtnHolder);
		// Child order is fixed: buttons at index 0, header at 1, list at 2.
		listLayout.addView(initLogBtnView(), 0);
		listLayout.addView(mBtnHolder.itemLayout, 1, layoutParam);
		listLayout.addView(listView, 2);

		hsview.addView(listLayout, 0);
		mDialog.setContentView(hsview);
		return hsview;
	}
	public void showView(){
		//显示时再创建适配器
		adapter = new logAdapter();
		listView.setAdapter(adapter);
		mDialog.show();
	}
	/**
	 * Dismisses a showing dialog and drops the dialog and scroller references, so the next getView
	 * call builds a new dialog.
	 */
	public void destoryDialog(){
		if(mDialog.isShowing()){
			mDialog.dismiss();
		}
		if(hsview != null){
			hsview=null;
		}
		if(mDialog != null){
			mDialog = null;
		}
	}
	
	/**
	 * Converts dp to pixels by multiplying by screen density and rounding half up: 3 dp at density
	 * 1.5 gives 4.5 + 0.5 = 5 px.
	 */
	public int Dp2Px(Context context, float dp) {  
		final float scale = context.getResources().getDisplayMetrics().density;  
		return (int) (dp * scale + 0.5f);  
	}
	
	/**
	 * 每行显示的内容
	 */
	viewHolder newItemView() {
		// Each TextView gets the same weight of 1 and the same margins, so the columns split the
		// row evenly. Header and data rows both rely on this column order: uidTv, serverIdTv,
		// deviceIdTv, appVersionTv, sdkVersionTv, gameIdTv, noTv, time.
		viewHolder holder = new viewHolder();

		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParam.weight = 1.0f;
		layoutParam.setMargins(0, 5, 20, 5);
		// 整个一行的布局
		holder.itemLayout = new LinearLayout(context);
		// AbsListView params are used because this layout becomes a ListView row. The header copy
		// is added to a LinearLayout with its own params instead.
		holder.itemLayout.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));

		holder.uidTv = new TextView(context);
		holder.itemLayout.addView(holder.uidTv, layoutParam);

		holder.serverIdTv = new TextView(context);
		holder.itemLayout.addView(holder.serverIdTv, layoutParam);

		holder.deviceIdTv = new TextView(context);
		holder.itemLayout.addView(holder.deviceIdTv, layoutParam);

		holder.appVersionTv = new TextView(context);
		holder.itemLayout.addView(holder.appVersionTv, layoutParam);

		holder.sdkVersionTv = new TextView(context);
		holder.itemLayout.addView(holder.sdkVersionTv, layoutParam);

		holder.gameIdTv = new TextView(context);
		holder.itemLayout.addView(holder.gameIdTv, layoutParam);

		holder.noTv = new TextView(context);
		holder.itemLayout.addView(holder.noTv, layoutParam);
		
		holder.time = new TextView(context);
		holder.itemLayout.addView(holder.time, layoutParam);
		
		

		return holder;
	}
	/**
	 * 设置日志Dialog的title
	 */
	void setTitle(viewHolder holder) {
		// Fixed column titles. Setting these turns a newItemView holder into the header row rather
		// than a data row.
		holder.appVersionTv.setText("应用版本号");
		holder.deviceIdTv.setText("设备ID");
		holder.gameIdTv.setText("游戏ID");
		holder.noTv.setText("网络运营商");
		holder.sdkVersionTv.setText("SDK版本");
		holder.time.setText("时间");
		holder.uidTv.setText("UID");
		holder.serverIdTv.setText("服务器ID");
	}
	
	/**
	 * 日志名称按钮
	 * @return 返回按钮所在布局
	 */
	View initLogBtnView() {
		LinearLayout titleLayout = new LinearLayout(context);
		titleLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		titleLayout.setBackgroundColor(Color.YELLOW);
		titleLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Recreated on each call, so recoverAllBtn only resets the buttons from the latest
		// getView.
		btnList = new ArrayList<Button>();
		String[] logBtnList = { "    打开游戏日志    ", "    登录前日志    ", "    用户选服日志    " };
		// Parallel to logBtnList: button i selects file logFileList[i]. Both arrays and the loop
		// bound hold three entries.
		String[] logFileList = { RecordData.NAME_OPEN_GAME, RecordData.NAME_APP_ERROR, RecordData.NAME_ROLE_LOGIN };
		for (int i = 0; i < 3; i++) {
			final String file = logFileList[i];
			final Button btn = new Button(context);
			btn.setBackgroundColor(Color.TRANSPARENT);
			// The third button, the role login log, starts highlighted.
			if (i == 2) {
				btn.setBackgroundColor(Color.RED);
			}
			btn.setText(logBtnList[i]);
			btn.setOnClickListener(new View.OnClickListener() {
				// 点击按钮改变日志内容
				@Override
				public void onClick(View v) {
					// Clears every highlight, then marks only the clicked button.
					recoverAllBtn();
					btn.setBackgroundColor(Color.RED);
					// Hides both optional header columns. It then shows UID for any log except the
					// app error log, and server ID only for the order ID or role login logs,
					// matching the rules in logAdapter.getView.
					mBtnHolder.uidTv.setVisibility(View.GONE);
					mBtnHolder.serverIdTv.setVisibility(View.GONE);
					if(!file.equals(RecordData.NAME_APP_ERROR)){
						mBtnHolder.uidTv.setVisibility(View.VISIBLE);
						mBtnHolder.serverIdTv.setVisibility(View.GONE);
						if(file.equals(RecordData.GET_ORDER_ID)||file.equals(RecordData.NAME_ROLE_LOGIN)){
							mBtnHolder.serverIdTv.setVisibility(View.VISIBLE);
							if(file.equals(RecordData.GET_ORDER_ID)){
							}
						}
					}
					System.out.println(file);
					// Only the file name changes, not dataList. The refresh re-runs getView for
					// the visible rows, which re-read logName to pick their columns.
					logName = file;
					adapter.notifyDataSetChanged();
				}
			});
			btnList.add(btn);
			titleLayout.addView(btn);
		}
		return titleLayout;
	}
	/**
	 * 恢复所有按钮颜色
	 */
	void recoverAllBtn() {
		for (int i = 0; i < btnList.size(); i++) {
			btnList.get(i).setBackgroundColor(Color.TRANSPARENT);
		}
	}
	/**
	 * 每行的视图
	 *
	 */
	class viewHolder {
		/**
		 * Row root. It is also the view handed to the ListView, carrying this holder as its tag.
		 */
		LinearLayout itemLayout;
		TextView uidTv;
		TextView serverIdTv;
		TextView time;
	    TextView noTv;
	    TextView deviceIdTv;
	    TextView appVersionTv ;
	    TextView sdkVersionTv;
	    TextView gameIdTv ;
	}
	/**
	 * listView适配器
	 *
	 */
	class logAdapter extends BaseAdapter {

		public logAdapter() {

		}

		@Override
		public int getCount() {
			// A null list counts as zero rows, so the list asks getView for no rows.
			return dataList != null ? dataList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return dataList != null ? dataList.get(position) : 0;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int positon, View view, ViewGroup parent) {
			// Recycled rows reuse the holder stored in their tag. New rows get one from
			// newItemView.
			viewHolder holder = null;
			if(dataList != null){
				if (view == null) {
					holder = newItemView();
					view = holder.itemLayout;
					view.setTag(holder);
				} else {
					holder = (viewHolder) view.getTag();
				}
				
				// Rows are shown in reverse: position p reads index size - p - 1. With 5 entries,
				// position 0 shows index 4, the last one added.
				String appVersion = dataList.get(dataList.size()-positon-1).appVersion;
				String deviceId = dataList.get(dataList.size()-positon-1).did;
		        String no = dataList.get(dataList.size()-positon-1).mno;
		        String sdkVersion = dataList.get(dataList.size()-positon-1).sdkVersion;
		        String gameId = dataList.get(dataList.size()-positon-1).gameId;
		        String uid = dataList.get(dataList.size()-positon-1).uid;
		        String serverId = dataList.get(dataList.size()-positon-1).serverId;
		        // Each field is shown in black when valid and replaced by a red error message
		        // otherwise.
		        if(!appVersion.equals("")){
		        	holder.appVersionTv.setText(appVersion);
		        	holder.appVersionTv.setTextColor(Color.BLACK);
		        }else{
		        	holder.appVersionTv.setText("应用版本异常");
		        	holder.appVersionTv.setTextColor(Color.RED);
		        }
		        
		        // A game ID is valid only if it is non-empty, not "0", not the fixed excluded
		        // value, 4 to 16 characters long and all digits.
		        if(gameId != null && !"".equals(gameId) && !gameId.equals("0") && !gameId.equals("1374740944131310") && gameId.length() <= 16 && gameId.length() >= 4 && gameId.matches("[0-9]+")){
		        	holder.gameIdTv.setText(gameId);
		        	holder.gameIdTv.setTextColor(Color.BLACK);
		        }else if(gameId != null && !"".equals(gameId)){
		        	if(gameId.equals("0")){
		        		holder.gameIdTv.setText("clientID不能为0");
		        		holder.gameIdTv.setTextColor(Color.RED);
		        	}else if(gameId.equals("1374740944131310")){
		        		holder.gameIdTv.setText("请勿使用demo提供的clientID");
		        		holder.gameIdTv.setTextColor(Color.RED);
		        	}else if(!gameId.matches("[0-9]+")){
		        		holder.gameIdTv.setText("clientID应该为纯数字");
		        		holder.gameIdTv.setTextColor(Color.RED);
		        	}else if(gameId.length() <= 16 && gameId.length() >= 4){
		        		holder.gameIdTv.setText("clientID格式异常");
		        		holder.gameIdTv.setTextColor(Color.RED);
		        	}else{
		        		holder.gameIdTv.setText("clientID长度不符");
		        		holder.gameIdTv.setTextColor(Color.RED);
		        	}
		        	
		        }else{
		        	holder.gameIdTv.setText("clientID不能为空");
		        	holder.gameIdTv.setTextColor(Color.RED);
		        }
		        
		        if(!deviceId.equals("") && deviceId != null){
		        	holder.deviceIdTv.setText(deviceId);
			        holder.deviceIdTv.setTextColor(Color.BLACK);
		        }else{
		        	holder.deviceIdTv.setText("设备ID异常");
			        holder.deviceIdTv.setTextColor(Color.RED);
		        }
		        
		        if(!no.equals("") && no != null){
		        	holder.noTv.setText(no);
			        holder.noTv.setTextColor(Color.BLACK);
		        }else{
		        	holder.noTv.setText("运营商信息异常");
			        holder.noTv.setTextColor(Color.RED);
		        }
		        
		        if(!sdkVersion.equals("") && sdkVersion != null){
		        	holder.sdkVersionTv.setText(sdkVersion);
			        holder.sdkVersionTv.setTextColor(Color.BLACK);
		        }else{
		        	holder.sdkVersionTv.setText("sdk版本异常");
			        holder.sdkVersionTv.setTextColor(Color.RED);
		        }
		        
		        // Column visibility is reset for every row because recycled views keep the state
		        // of their previous row.
		        holder.uidTv.setVisibility(View.GONE);
				holder.serverIdTv.setVisibility(View.GONE);
				
				if(!logName.equals(RecordData.NAME_APP_ERROR)){
					 holder.uidTv.setVisibility(View.VISIBLE);
					holder.serverIdTv.setVisibility(View.GONE);
					
					// A UID is valid only when it is 6 to 10 digits and not "0". For example,
					// "12345" is all digits but too short, so it gets the length message.
					if(!uid.equals("") && uid != null && !uid.equals("0") && uid.length() <= 10 && uid.length() >= 6 && uid.matches("[0-9]+")){
						holder.uidTv.setText(uid);
			        	holder.uidTv.setTextColor(Color.BLACK);
					}else if(uid != null && !"".equals(uid)){
						if(uid.equals("0")){
							holder.uidTv.setText("UID不能为0");
			        		holder.uidTv.setTextColor(Color.RED);
			        	}else if(!uid.matches("[0-9]+")){
			        		holder.uidTv.setText("UID应为纯数字");
			        		holder.uidTv.setTextColor(Color.RED);
			        	}else if(uid.length() >= 6 && uid.length() <= 10){
			        		holder.uidTv.setText("UID格式异常");
			        		holder.uidTv.setTextColor(Color.RED);
			        	}else{
			        		holder.uidTv.setText("UID长度不符");
			        		holder.uidTv.setTextColor(Color.RED);
			        	}
					}else{
						holder.uidTv.setText("UID不能为空");
			        	holder.uidTv.setTextColor(Color.RED);
					}
					
					// Server ID is shown only for the order ID and role login logs. It must be all
					// digits and not "0", with no length limit.
					if(logName.equals(RecordData.GET_ORDER_ID)||logName.equals(RecordData.NAME_ROLE_LOGIN)){
					 	holder.serverIdTv.setVisibility(View.VISIBLE);
					 	if(!serverId.equals("") && serverId != null && !serverId.equals("0") && serverId.matches("[0-9]+")){
					 		holder.serverIdTv.setText(serverId);
							holder.serverIdTv.setTextColor(Color.BLACK);
					 	}else if(serverId != null && !"".equals(serverId)){
							if(serverId.equals("0")){
								holder.serverIdTv.setText("serverId不能为0");
			        			holder.serverIdTv.setTextColor(Color.RED);
			        		}else if(!serverId.matches("[0-9]+")){
			        			holder.serverIdTv.setText("serverId应为纯数字");
			        			holder.serverIdTv.setTextColor(Color.RED);
			        		}else{
			        			holder.serverIdTv.setText("serverId异常");
			        			holder.serverIdTv.setTextColor(Color.RED);
			        		}
					 	}else{
					 		holder.serverIdTv.setText("serverId不能为空");
					 		holder.serverIdTv.setTextColor(Color.RED);
					 	}
						if(logName.equals(RecordData.GET_ORDER_ID)){
						}
					 }
				}
				// eventTime is read as seconds and scaled to milliseconds for Date, so 1000
				// becomes 1,000,000 ms, one thousand seconds after the epoch.
				long time = Long.valueOf(dataList.get(dataList.size() - positon - 1).eventTime)*1000;
				Date date = new Date(time);
				// SimpleDateFormat formats in the device's default time zone.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
				String timeText = format.format(date);
				System.out.println(timeText);
				if(timeText != null && !"".equals(timeText)){
					holder.time.setText(timeText);
					holder.time.setTextColor(Color.BLACK);
				}else{
					holder.time.setText("日志时间异常");
					holder.time.setTextColor(Color.RED);
				}
				
			}
			return view;
		}
	}
}
