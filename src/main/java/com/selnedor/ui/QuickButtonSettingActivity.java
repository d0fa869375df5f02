/*
 * Lets the user reorder quick buttons in a draggable grid. The order and status are stored as two
 * strings in the settings preferences, with one character per entry. loadSavedState splits both
 * strings into lists that go to DragAdapter, and GridDataObserver is registered for the adapter's
 * data changes. The static helpers read, write or seed the two keys for any Context. The rest of
 * the layout shows a fixed sample record with a fixed timestamp and the switch shown as closed.
 */
package com.selnedor.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.solnedex.notice.view.DragAdapter;
import com.selnedor.base.BaseActivity;
import com.selnedor.util.PrefKeys;
import com.selnedor.widget.ImageSpanTextView;
import com.cyrorel.assistant.R;

import java.util.ArrayList;
import java.util.List;

public class QuickButtonSettingActivity extends BaseActivity implements   View.OnClickListener{

	private String TAG_NAME = "QuickButtonSettingActivity";
	/**
	 * Both defaults are four characters long, so the value and status lists pair up by index.
	 */
	private static String DEFAULT_VALUE= "fedp";
	private static String DEFAULT_STATUS= "0000";
	private GridView gridView;
	List<String> valueList ;
	List<String> statusList ;
	DragAdapter gridAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quickbutton_setting);
		loadSavedState();
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void loadSavedState(){
		// The static loaders fall back to the defaults when a key is absent.
		String dbstrvalue = this.loadValue(this);
		String dbstrstatus = this.loadStatus(this);
		valueList =splitToList(dbstrvalue);
		statusList = splitToList(dbstrstatus);
	}

	/**
	 * Makes one single-character string per character, so "ab" becomes ["a", "b"] and an empty
	 * string becomes an empty list.
	 */
	private  List<String> splitToList(String str){
		List<String> list = new ArrayList<>();
		for (int i=0;i<str.length();i++){
			list.add(str.substring(i,i+1));
		}
		return list	;
	}
	/**
	 * The inverse of splitToList: ["a", "b"] gives "ab".
	 */
	private String joinToString(List<String> list){
		String result =new String();
		for (int i=0;i<list.size();i++){
			result =result + list.get(i);
		}
		return result;
	}
	/**
	 * 一些视图的初始化工作
	 */
	private void initViews() {
		gridView = (GridView) findViewById(R.id.drag_grid_view);
	    gridAdapter = new DragAdapter(this, valueList,statusList);
		gridView.setAdapter(gridAdapter);
		// The observer holds this activity and is called when the adapter reports data changes.
		gridAdapter.registerDataSetObserver(new GridDataObserver(this));

		findViewById(R.id.common_back_btn).setOnClickListener(this);
		((TextView)findViewById(R.id.common_title_textview)).setText(getResources().getString(R.string.quick_button_setting));

		// The save button is hidden; the views below only display a sample record.
		findViewById(R.id.common_save_btn).setVisibility(View.INVISIBLE);
		findViewById(R.id.drag_grid_view).setBackgroundResource(R.drawable.mm_listitem);
		findViewById(R.id.item_layout).setBackgroundResource(R.drawable.mm_listitem);
        // The timestamp is built from constants, not from the current time.
        String datestr = String.format("%4d年%02d月%02d日",2000,10,2);
        String timestr = String.format("%02d:%02d:%02d",10,30,0);
        ((TextView) findViewById(R.id.time_textview)).setText(datestr + " "+ timestr);
        findViewById(R.id.from).setVisibility(View.GONE);
		findViewById(R.id.iv_switch_open).setVisibility(View.INVISIBLE);
		findViewById(R.id.iv_switch_close).setVisibility(View.VISIBLE);
		findViewById(R.id.count_down_time).setVisibility(View.VISIBLE);
		showDemoResult();
	}

	final void showDemoResult(){
		((ImageSpanTextView) findViewById(R.id.result_textview)).setTextWithButtons(getResources().getString(R.string.record_content), null);
	}

	@Override
	public void onClick(View view) {
		// Only the back button is handled; other clicks are ignored.
		switch (view.getId()){
			case  R.id.common_back_btn:
				finish();
				break;
		}
	}

	/**
	 * save initial value to Preference
	 * @param context
	 */
	public static void ensureDefaults(Context context) {
		SharedPreferences setting = context.getSharedPreferences(PrefKeys.SETTINGS_PREF_NAME, 0);
		// A missing key reads as " " (length 1), so defaults are written then, and whenever the
		// stored value has fewer characters than the default.
		if (setting.getString("QUICK_BUTTON_VALUE", " ").length() < DEFAULT_VALUE.length()){
			SharedPreferences.Editor editor = setting.edit();
			editor.putString("QUICK_BUTTON_VALUE", DEFAULT_VALUE);
			editor.putString("QUICK_BUTTON_STATUS", DEFAULT_STATUS);
			editor.apply();
		}
	}

	/**
	 * save state to preference
	 * @param context
	 * @param value
	 * @param status
	 */
	public static void  saveState(Context context, String value, String status) {
		SharedPreferences setting = context.getSharedPreferences(PrefKeys.SETTINGS_PREF_NAME, 0);
		// Both keys are written in one edit, so value and status stay in step; apply writes in the
		// background.
		SharedPreferences.Editor editor = setting.edit();
		editor.putString("QUICK_BUTTON_VALUE",value);
		editor.putString("QUICK_BUTTON_STATUS",status);
		editor.apply();
	}

	/**
	 * load value
	 * @param context
	 */
	public static String  loadValue(Context context) {
		SharedPreferences setting = context.getSharedPreferences(PrefKeys.SETTINGS_PREF_NAME, 0);
       return setting.getString("QUICK_BUTTON_VALUE",DEFAULT_VALUE);
	}
	/**
	 * load status value
	 * @param context
	 */
	public static String  loadStatus(Context context) {
		SharedPreferences setting = context.getSharedPreferences(PrefKeys.SETTINGS_PREF_NAME, 0);
		return setting.getString("QUICK_BUTTON_STATUS",DEFAULT_STATUS);
	}

}
