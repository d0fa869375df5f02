/*
 * Shows account statistics as a list: each resume posts a handler message that runs getData, which
 * clears the adapter and starts an AsyncTask querying week, month and year totals, plus per-year
 * totals when the all-year settings ask for them. Back on the UI thread, onPostExecute reads the
 * all-year cursor first and then the period cursor, turning rows into StatDataItem entries picked
 * by AppSettings flags and adding them to a StatListAdapter. In both cursors column 3 holds the
 * row type and columns 4 and 5 hold income and expense; per-year rows also carry the year in
 * column 0. The latest cursor is kept in mCursor, swapped under mCursorLock and closed again in
 * onDestroy.
 */
package com.selnedor.account;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.solnedex.notice.view.StatListView;
import com.selnedor.adapter.RecordAdapter1;
import com.selnedor.adapter.StatListAdapter;
import com.selnedor.base.RecordBaseFragment;
import com.selnedor.data.AccountData;
import com.selnedor.data.StatDataItem;
import com.selnedor.ui.SetStatActivity;
import com.selnedor.util.AppSettings;
import com.selnedor.util.OtherUtil;
import com.cyrorel.assistant.R;

import java.util.ArrayList;
import java.util.Calendar;

public class FragmentAccountStatistics extends RecordBaseFragment {

	// query time segment
	StatData mStatData;
	/**
	 * Plain holder for week, month and year totals of income, expense, borrowed and lent amounts;
	 * onCreateView creates one instance per view.
	 */
	public class StatData {
		double week_income;
		double week_expand;
		double month_income;
		double month_expand;
		double year_income;
		double year_expand;
		
		double week_borrow;
		double month_borrow;
		double year_borrow;
		
		double week_lend;
		double month_lend;
		double year_lend;
	}
	
	/**
	 * Groups the summary TextViews; initStatView fills the income, expense and balance fields from
	 * the layout.
	 */
	public class StatView {
		// query result view
		TextView week_income_view;
		TextView week_expand_view;
		TextView month_income_view;
		TextView month_expand_view;
		TextView year_income_view;
		TextView year_expand_view;
		
		TextView week_balance_view;
		TextView month_balance_view;
		TextView year_balance_view;
		
		// borrow view
		TextView week_borrow_view;
		TextView month_borrow_view;
		TextView year_borrow_view;
		
		// lend view
		TextView week_lend_view;
		TextView month_lend_view;
		TextView year_lend_view;

	};
	StatView mStatView;

	private static final String TAG = "FragmentStatistics";
	private View mRootView;
	private Context mContext;
	private Cursor mCursor;
	StatListAdapter mAdapter;
	private ArrayList<StatDataItem> mStatDatas;

	private StatListView mStatLinearLayout;
	private boolean mQueryDone;

	// 20: refresh the list, 22: reload the statistics
	Handler mHandler = new Handler() {
		// Runs on the looper of the thread that constructed the fragment; initLayout hands this
		// handler to the adapter through setListItemHandler.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_ADAPTER:
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				break;
			// Loading goes through the handler, so onResume only queues the work and getData runs
			// on a later pass of the message loop.
			case MSG_GET_DATA_FROM_DB:
				getData();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		mRootView = inflater.inflate(R.layout.fragment_record_statistic,
				container, false);
		// Kept as the application context, which outlives the activity, and used for the getString
		// calls made when query results arrive.
		mContext = getActivity().getApplicationContext();
		
		mStatData = new StatData();
		
		// Must run here because onViewCreated calls mAdapter.setFontScale and initLayout is where
		// mAdapter is created.
		initLayout(mRootView);

		return mRootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Depends on onCreateView having built mAdapter through initLayout; without it this line
		// throws.
		mAdapter.setFontScale(getFontScale());
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		hideUndoMenu();
		enableSettingMenu();
	}

	// UI callback
	@Override
	public void settings() {

		// The list is rebuilt on the next onResume, which re-reads the AppSettings flags when it
		// queries.
		Intent intent = new Intent();
		intent.setClass(mContext, SetStatActivity.class);
		startActivity(intent);
	}

	private void initLayout(View rootView) {

		mStatLinearLayout = (StatListView) rootView
				.findViewById(R.id.record_stat_linearlayout);
		
		// The adapter is built over this list, and the query callbacks add rows through
		// mAdapter.add.
		mStatDatas = new ArrayList<StatDataItem>();
		mAdapter = new StatListAdapter(getActivity(), mStatDatas);
		mAdapter.setListItemHandler(mHandler);
		mStatLinearLayout.setAdapter(mAdapter);
		
		mStatLinearLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!mQueryDone) {
				}
			}

		});
		
		// Order matters: updateTextViewSize, called from initSize, sets text size on the StatView
		// fields, so they must be looked up first.
		initStatView(rootView);
		
		initSize();

	}
	
	/**
	 * Looks up the nine week, month and year income, expense and balance views; the resource ids
	 * are used as they stand.
	 */
	private void initStatView(View rootView){
		
		mStatView = new StatView();
		
		// query result view	
		mStatView.week_income_view = (TextView) rootView.findViewById(R.id.stat_week_inconme_value);	
		mStatView.week_expand_view = (TextView) rootView.findViewById(R.id.stat_week_expand_value);		
		mStatView.week_balance_view = (TextView) rootView.findViewById(R.id.stat_week_balance_value);	

		mStatView.month_income_view = (TextView) rootView.findViewById(R.id.stat_month_inconme_value);
		mStatView.month_expand_view = (TextView) rootView.findViewById(R.id.stat_month_expand_value);
		mStatView.month_balance_view = (TextView) rootView.findViewById(R.id.stat_month_balance_value);
		
		mStatView.year_income_view = (TextView) rootView.findViewById(R.id.stat_year_inconme_value);
		mStatView.year_expand_view = (TextView) rootView.findViewById(R.id.stat_year_expand_value);
		mStatView.year_balance_view = (TextView) rootView.findViewById(R.id.stat_year_balance_value);
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// init data
		Log.v(TAG, "onResume");
		// Every resume re-runs the full query, so statistics reflect changes made while the
		// fragment was hidden.
		mHandler.obtainMessage(MSG_GET_DATA_FROM_DB).sendToTarget();
	}

	@Override
	public void onStop() {

		super.onStop();

		// saveData has an empty body, so stopping writes nothing.
		saveData();
	}
	
	@Override
	public void onDestroy () {
		super.onDestroy();
		
		// Closes the last cursor the task stored; closing a Cursor that is already closed has no
		// effect.
		if (mCursor != null)
			mCursor.close();
	}

	/**
	 * True when at least one of the seven display flags is set; when all are false the matching
	 * period section adds no rows, not even its title.
	 */
	private boolean isNeedQuery(AppSettings.StatSetData data){
		
		return (data.mIncomeSumShow || data.mExpandSumShow ||
				data.mIncomeThanPlanShow || data.mExpandThanPlanShow ||
				data.mPlanIncomeShow	|| data.mPlanExpandShow ||
				data.mSaveShow	);
	}
	
	private void getData() {

		// Cleared before the new query so repeated resumes do not append a second copy of every
		// row.
		mAdapter.clear();
		
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so January gives 0 + 1 = 1, which the task formats as
		// "01".
		int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
		int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

		// One less than WEEK_OF_YEAR: week 10 gives 9 and is sent as "09", while the first week
		// gives 0, for which the task passes a null week.
		int week = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR) - 1;

		Log.v(TAG, "getData" + year + month + day + week);

		// year,month,week
		startAsyncQuery(year, month, week);
	}

	private void initSize() {

	// A fixed size of 22 applied to the adapter and all nine summary views.
	updateTextViewSize(22.0f);
	}
	
		private void updateTextViewSize(float textsize){
		
		// Needs mAdapter and the nine StatView fields to be set already.
		mAdapter.setFontSize(textsize);
		
		mStatView.week_income_view.setTextSize(textsize);
		mStatView.week_expand_view.setTextSize(textsize);	
		mStatView.week_balance_view.setTextSize(textsize);	
		
		mStatView.month_income_view.setTextSize(textsize);
		mStatView.month_expand_view.setTextSize(textsize);	
		mStatView.month_balance_view.setTextSize(textsize);	
		
		mStatView.year_income_view.setTextSize(textsize);
		mStatView.year_expand_view.setTextSize(textsize);	
		mStatView.year_balance_view.setTextSize(textsize);	
		
	}

	

	private void saveData() {

	}

	@Override
	public void undoData() {
	}

	@Override
	protected AsyncQueryHandler getQueryHandler() {

		return null;
	}

	@Override
	protected RecordAdapter1 getAdapter() {

		return null;
	}

	/**
	 * Income is shown in red and expense in the colour 0xFF32CD32; balance is income minus expense
	 * and takes red when zero or positive, otherwise the expense colour. Example: income 500 and
	 * expense 800 give -300 in the expense colour.
	 */
	private void updateStatView(StatDataElement elem ,TextView income_view, 
			TextView expand_view,TextView balance_view){

		income_view.setText(OtherUtil.getAmountString(elem.income));
		income_view.setTextColor(Color.RED);	
		
		expand_view.setText(OtherUtil.getAmountString(elem.expand));
		expand_view.setTextColor(0xFF32CD32);
		
		double balance = elem.income - elem.expand;
		balance_view.setText(OtherUtil.getAmountString(balance));
		if (balance >= 0)
			balance_view.setTextColor(Color.RED);
		else
			balance_view.setTextColor(0xFF32CD32);			
	}

	/**
	 * Cycles 1 to 2 to 9 and back to 1; any other input also yields 1.
	 */
	int getNextType(int type) {

		int next_type = 1;
		switch (type) {

		case 1:
			next_type = 2;
			break;
		case 2:
			next_type = 9;
			break;
		case 9:
			next_type = 1;
			break;
		default:
			break;
		}

		return next_type;
	}

	/**
	 * Type 1 maps to the income title, 2 to expense and 9 to balance, each formatted with the
	 * year; any other type returns an empty string.
	 */
	private String composeYearTitle(int type, int year) {

		String title = "";
		switch (type) {
		case 1:
			title = mContext.getString(R.string.year_income,
					Integer.toString(year));
			break;
		case 2:
			title = mContext.getString(R.string.year_expand,
					Integer.toString(year));
			break;
		case 9:
			title = mContext.getString(R.string.year_balance,
					Integer.toString(year));
			break;
		default:
			break;
		}

		return title;
	}

	/**
	 * Runs both queries in doInBackground and builds adapter rows in onPostExecute, which
	 * AsyncTask runs on the UI thread.
	 */
	class MyAsyncQueryTask extends AsyncTask<String, Void, Cursor> {

		String year;
		String month;
		String week;
		
		StatDataElement month_elem;
		StatDataElement year_elem;
		StatDataElement week_elem;
		// 参数依次是年，月，周
		MyAsyncQueryTask(int year, int month, int week) {
			month_elem = null;
			year_elem = null;
			week_elem = null;
			this.year = null;
			this.month = null;
			this.week = null;

			// A zero argument leaves the field null; a non-zero value is zero-padded to two
			// digits, so 3 becomes "03".
			if (week != 0)
				this.week = String.format("%02d", week);

			if (month != 0)
				this.month = String.format("%02d", month);

			// The year is kept as plain decimal text, for example 2 becomes "2".
			if (year != 0)
				this.year = Integer.toString(year);
		}

		/**
		 * Set in doInBackground and read in onPostExecute; AsyncTask makes writes in the
		 * background step visible to the UI-thread step.
		 */
		Cursor mStatAllYearCursor;
		@Override
		protected Cursor doInBackground(String... params) {

			Cursor cursor = null;

			cursor = AccountData.queryStatistics(getActivity(), year, month, week);
			// Checks the same three flags that showEveryyear reads, so the per-year query runs
			// only when at least one of its rows could be shown.
			if (AppSettings.mAllYearSetdata.mIncomeSumShow ||
					AppSettings.mAllYearSetdata.mExpandSumShow ||
					AppSettings.mAllYearSetdata.mSaveShow ){
				
				Log.v(TAG, "statByYear");
				mStatAllYearCursor = AccountData.queryStatisticsYear(getActivity());
			}

			return cursor;
		}

		@Override
		protected void onPostExecute(final Cursor cursor) {
			// mCursorLock comes from RecordBaseFragment and guards the swaps of mCursor.
			synchronized (mCursorLock) {
				
				// Handled before the period cursor, so per-year rows sit above the week, month and
				// year sections in the list.
				if (mStatAllYearCursor != null){
					
					if (mCursor != null)
						mCursor.close();
					
					mCursor = mStatAllYearCursor;

					// Rebuilds the adapter if it is missing, wiring the same list and handler as
					// initLayout.
					if (mAdapter == null) {
						mAdapter = new StatListAdapter(getActivity(), mStatDatas);
						mAdapter.setListItemHandler(mHandler);
						mStatLinearLayout.setAdapter(mAdapter);
					}
					
					try{
						
						if (mCursor != null && mCursor.getCount() > 0) {
							
							while (mCursor.moveToNext()){
								// Column 3 is the row type; only type 11 rows are read here and
								// all others are skipped.
								int type = mCursor.getInt(3);
								int everyYearN = 0;
								switch(type){
								
									case 11: 
										if (!(AppSettings.mAllYearSetdata.mIncomeSumShow ||
												AppSettings.mAllYearSetdata.mExpandSumShow ||
												AppSettings.mAllYearSetdata.mSaveShow)){
											break;
										}
										// Adds a title row with a fixed label before the yearly
										// rows.
										if (everyYearN == 0){
											String title_str = "\u5386\u5e74\u6536\u652f\u5408\u8ba1";
											StatDataItem title = new StatDataItem(title_str, AccountData.TYPE_STAT_TITLE,0.0);
											mAdapter.add(title);
										}
										
										// Adds up to three rows for the year in the current cursor
										// row, one per enabled all-year flag.
										showEveryyear(mCursor);
										break;
										
									default:
										break;
								}	
							}
						}
						
					}catch (Exception e) {
						Log.e(TAG, e.toString());
					} finally {
						// Closes the per-year cursor once read; mCursor still refers to it until
						// the period block replaces it.
						if (mStatAllYearCursor != null)
							mStatAllYearCursor.close();
					}
					
					mStatAllYearCursor = null;
					
				}
				
				// The period cursor is read only when queryStatistics returned one.
				if (cursor != null) {
					
					if (mCursor != null)
						mCursor.close();
					
					mCursor = cursor;

					if (mAdapter == null) {
						mAdapter = new StatListAdapter(getActivity(), mStatDatas);
						mAdapter.setListItemHandler(mHandler);
						mStatLinearLayout.setAdapter(mAdapter);
					}

					try {
						if (mCursor != null && mCursor.getCount() > 0) {
							while (mCursor.moveToNext()) {
								// Types 14, 13 and 12 are the week, month and year rows; each
								// section is built from columns 4 and 5 only if isNeedQuery
								// passes, and sections appear in cursor row order.
								int type = mCursor.getInt(3);
								
								switch (type) {
									case 14:
										if (isNeedQuery(AppSettings.mWeekSetdata)){
											week_elem = new StatDataElement();
											week_elem.income = mCursor.getDouble(4);
											week_elem.expand = mCursor.getDouble(5);
											
											// Passes a fixed short label that the string resources
											// insert into every title of this section.
											initTimeRangeStatData(week_elem,AppSettings.mWeekSetdata,"\u5468");

										}
										break;
										
									case 13:
										if (isNeedQuery(AppSettings.mMonthSetdata)){
											month_elem = new StatDataElement();
											month_elem.income = mCursor.getDouble(4);
											month_elem.expand = mCursor.getDouble(5);
											
											initTimeRangeStatData(month_elem,AppSettings.mMonthSetdata,"\u6708");

										}
										break;
									case 12:
										if (isNeedQuery(AppSettings.mYearSetdata)){
											year_elem = new StatDataElement();
											year_elem.income = mCursor.getDouble(4);
											year_elem.expand = mCursor.getDouble(5);
											
											initTimeRangeStatData(year_elem,AppSettings.mYearSetdata,"\u5e74");
										}
										break;

									default:
										break;
								}
							}
						}
						
						
					} catch (Exception e) {
						Log.e(TAG, e.toString());
					} finally {
						// Closes the period cursor after reading; mCursor keeps referring to it
						// until the next run or onDestroy.
						if (cursor != null) {
							cursor.close();
						}
					}
				}
			}
		}
	}

	/**
	 * Reads the year from column 0 and totals from columns 4 and 5; income 1200 and expense 900
	 * give a type 9 balance row of 300 when saving display is on.
	 */
	private void showEveryyear(Cursor cursor){
		
		int year = cursor.getInt(0);
		
		double income = cursor.getDouble(4);
		double expand = cursor.getDouble(5);
		double blance = income - expand;
		if (AppSettings.mAllYearSetdata.mIncomeSumShow){
			
			String title_str = composeYearTitle(1,year);
			StatDataItem item_padding = new StatDataItem(
					title_str, 1, income);
			mAdapter.add(item_padding);
		}

		if (AppSettings.mAllYearSetdata.mExpandSumShow){
			
			
			String title_str = composeYearTitle(2,year);
			StatDataItem item_padding = new StatDataItem(
					title_str, 2, expand);
			mAdapter.add(item_padding);
		}

		if (AppSettings.mAllYearSetdata.mSaveShow){
			
			String title_str = composeYearTitle(9,year);
			StatDataItem item_padding = new StatDataItem(
					title_str, 9, blance);
			mAdapter.add(item_padding);
		}
	}
	
	/**
	 * Adds a section title, then up to seven rows in fixed order: planned income, income sum,
	 * income versus plan, planned expense, expense sum, expense versus plan and saving.
	 */
	private void initTimeRangeStatData(StatDataElement elem, AppSettings.StatSetData data,String timerange){
		
		String title_str = mContext.getString(R.string.stat_item_title,timerange);
		StatDataItem title = new StatDataItem(title_str, AccountData.TYPE_STAT_TITLE, 0.0);
		mAdapter.add(title);

		if (data.mPlanIncomeShow){
			title_str = mContext.getString(R.string.stat_plan_income,timerange); 
			StatDataItem item = new StatDataItem(title_str,1, data.mPlanIncomeNumber);
			mAdapter.add(item);
		}		

		if (data.mIncomeSumShow){
			title_str = mContext.getString(R.string.stat_income_sum,timerange); 
			StatDataItem item = new StatDataItem(title_str,1, elem.income);
			mAdapter.add(item);
		}	
		
		if (data.mIncomeThanPlanShow){
			title_str = mContext.getString(R.string.stat_income_than_plan,timerange); 
			// Actual minus plan: income 800 against a plan of 1000 gives -200.
			StatDataItem item = new StatDataItem(title_str,AccountData.TYPE_STAT_THAN_PLAN, elem.income - data.mPlanIncomeNumber);
			mAdapter.add(item);
		}	
		
		
		if (data.mPlanExpandShow){
			title_str = mContext.getString(R.string.stat_plan_expand,timerange); 
			StatDataItem item = new StatDataItem(title_str,2, data.mPlanExpandNumber);
			mAdapter.add(item);
		}	
		
		
		if (data.mExpandSumShow){
			title_str = mContext.getString(R.string.stat_expand_sum,timerange); 
			StatDataItem item = new StatDataItem(title_str,2, elem.expand);
			mAdapter.add(item);
		}	
		
		if (data.mExpandThanPlanShow){
			title_str = mContext.getString(R.string.stat_expand_than_plan,timerange); 
			// Plan minus actual, the reverse sign of the income row: a plan of 600 with 450 spent
			// gives 150.
			StatDataItem item = new StatDataItem(title_str,2, data.mPlanExpandNumber - elem.expand);
			mAdapter.add(item);
		}	
		
		if (data.mSaveShow){
			title_str = mContext.getString(R.string.stat_save,timerange); 
			// Saving is income minus expense for the period, typed 9 like the yearly balance rows.
			StatDataItem item = new StatDataItem(title_str,9, elem.income - elem.expand);
			mAdapter.add(item);
		}	
	}
	
	/**
	 * Builds the same rows from a cursor via initStatData, adds them directly to mStatDatas
	 * instead of through mAdapter, and closes the cursor it was given.
	 */
	private void initTimeRangeStatData_old(Cursor cursor, AppSettings.StatSetData data,String timerange){
		
		StatDataElement elem = initStatData(cursor);
		String title_str = mContext.getString(R.string.stat_item_title,timerange);
		StatDataItem title = new StatDataItem(title_str, AccountData.TYPE_STAT_TITLE, 0.0);
		mStatDatas.add(title);

		if (data.mPlanIncomeShow){
			title_str = mContext.getString(R.string.stat_plan_income,timerange); 
			StatDataItem item = new StatDataItem(title_str,1, data.mPlanIncomeNumber);
			mStatDatas.add(item);
		}		
		
		if (data.mIncomeSumShow){
			title_str = mContext.getString(R.string.stat_income_sum,timerange); 
			StatDataItem item = new StatDataItem(title_str,1, elem.income);
			mStatDatas.add(item);
		}	
		
		if (data.mIncomeThanPlanShow){
			title_str = mContext.getString(R.string.stat_income_than_plan,timerange); 
			StatDataItem item = new StatDataItem(title_str,1, elem.income - data.mPlanIncomeNumber);
			mStatDatas.add(item);
		}	

		if (data.mPlanExpandShow){
			title_str = mContext.getString(R.string.stat_plan_expand,timerange); 
			StatDataItem item = new StatDataItem(title_str,2, data.mPlanExpandNumber);
			mStatDatas.add(item);
		}	
		
		if (data.mExpandSumShow){
			title_str = mContext.getString(R.string.stat_expand_sum,timerange); 
			StatDataItem item = new StatDataItem(title_str,2, elem.expand);
			mStatDatas.add(item);
		}	
		
		if (data.mExpandThanPlanShow){
			title_str = mContext.getString(R.string.stat_expand_than_plan,timerange); 
			StatDataItem item = new StatDataItem(title_str,2, data.mPlanExpandNumber - elem.expand);
			mStatDatas.add(item);
		}	
		
		if (data.mSaveShow){
			title_str = mContext.getString(R.string.stat_save,timerange); 
			StatDataItem item = new StatDataItem(title_str,9, elem.income - elem.expand);
			mStatDatas.add(item);
		}	
		
		if (cursor != null)
			cursor.close();
		
	}


	/**
	 * Creates a new task on every call, since an AsyncTask instance can execute only once; execute
	 * gets an empty array because inputs come from the constructor.
	 */
	public void startAsyncQuery(int year, int month, 
			int week) {

		new MyAsyncQueryTask(year, month, week).execute(new String[0]);
	}

}
