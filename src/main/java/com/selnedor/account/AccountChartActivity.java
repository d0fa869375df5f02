/*
 * Shows income, expense and balance totals for a chosen month or year, for either personal records
 * (AccountData) or one group's records (AccountRecord with groupId). It also draws either a pie
 * chart of label shares or a bar chart of daily or monthly amounts. onCreate reads year, month,
 * groupId and mode from the intent, positions a shared Calendar, and then calls updateLabels and
 * refresh2 in that order. refresh2 sets the totals synchronously and starts a ChartDataTask, whose
 * background query builds a key-to-int map and whose UI-thread callback turns that map into chart
 * data. Navigation and mode changes move the Calendar, rewrite year, month, selectedYear and
 * selectedMonth, and post message 0 so the handler calls refresh2.
 */
package com.selnedor.account;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.selnedor.base.BaseActivity3;
import com.selnedor.data.AccountData;
import com.selnedor.data.AccountLabel;
import com.selnedor.data.AccountRecord;
import com.selnedor.util.AppConfig;
import com.selnedor.widget.sxbTitleBarView;
import com.cyrorel.assistant.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AccountChartActivity extends BaseActivity3 {

	private static String TAG = "AccountChartActivity";
	/**
	 * Limit on pie slices: with five or more entries, queryCategoryShares keeps TOP_N-1 of them
	 * and folds the rest into one entry, so a pie has at most five slices.
	 */
	private static final int TOP_N = 5;
	/**
	 * Query arguments as strings, kept in step with calendar by updateLabels and the navigation
	 * methods; month is written as two digits, such as "03".
	 */
	private String year;
	private String month;
	private String groupId;
	private Context context;
	private PieChart pieChart;
	private BarChart barChart;
	private PieData pieData;
	private BarData barData;
	/**
	 * Counts pie setups; updateCharts applies setupPieChart a second time only while this is at
	 * most 1, that is, on the first pie draw.
	 */
	private int pieDrawCount;
	/**
	 * Numeric year and 1-based month taken from calendar; refresh2 formats these, not the
	 * year/month strings, into the task parameters, so they must be set before it runs.
	 */
	private int selectedYear;
	private int selectedMonth;

	/**
	 * Modes 1 and 2 read personal data, and modes 3 and 4 read the data of groupId. Modes 1 and 3
	 * cover one month, and modes 2 and 4 cover a whole year (see isMonthMode and isGroupMode).
	 */
	int mode = 1;
	/**
	 * 1 shows the pie chart of label shares and 2 shows the bar chart of amounts over time;
	 * toggleChartType flips it.
	 */
	private int chartType = 1;
	TextView monthText, yearText;
	LinearLayout yearMonthLayout;
	TextView expandTitle, incomeTitle;
	View nextMonthButton, lastMonthButton;
	private sxbTitleBarView titleBar;
	TextView sumIncome, sumBalance, sumExpense;
	TextView expandChartText, incomeChartText;
	ImageButton leftButton, rightButton;
	/**
	 * Passed as the record type to every chart query; onCreate sets it to 2.
	 */
	int statType;
	

	/**
	 * Holds the displayed period; the navigation methods add to it and updateLabels reads year and
	 * month back from it.
	 */
	final Calendar calendar = Calendar.getInstance();
	
	/**
	 * Calls refresh2 when message 0 arrives; other message codes are consumed and do nothing.
	 */
	private class MessageCallback implements Handler.Callback{

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				refresh2();
				break;
			}
			return true;
		}
		
	}
	
	/**
	 * Created with the activity, so refreshes posted through it run on the UI thread after the
	 * current click handling returns.
	 */
	protected Handler handler = new Handler(new MessageCallback());

	View.OnClickListener clickListener = new ChartClickListener(this);
	com.selnedor.widget.TitleBarEventListener titleBarListener = new TitleBarListener(this);

	/**
	 * Fills the three total views synchronously, then queues a ChartDataTask with the parameters
	 * {yyyy, MM or empty, statType, chartType}. Mode 1 in March 2024 with the pie chart passes
	 * {"2024","03","2","1"}. Year modes pass an empty month, which queryAmountMap reads as a
	 * yearly query. A mode outside 1 to 4 matches no case and changes nothing.
	 */
	public void refresh2()
	{
		double income, expense;

		String yearStr = String.format("%04d",selectedYear);
		String monthStr = String.format("%02d",selectedMonth);
		
		switch (mode) {
		case 1:
			// Totals use the year/month strings while the task uses selectedYear/selectedMonth;
			// every method that changes the period rewrites both together.
			income = AccountData.sumByType(context, AccountData.TYPE_INCOME, year, month);
			expense = AccountData.sumByType(context, AccountData.TYPE_EXPAND, year, month);
			sumIncome.setText(AppConfig.formatAmount(income));
			sumExpense.setText(AppConfig.formatAmount(expense));
			sumBalance.setText(AppConfig.formatAmount(income-expense));
			updateBalanceColor(income, expense);
			// A new task is created for each refresh because an AsyncTask instance can execute
			// only once; THREAD_POOL_EXECUTOR runs it off the default serial executor.
			ChartDataTask cdt = new ChartDataTask();	
			cdt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR
					      , new String[]{yearStr, monthStr, Integer.toString(statType), Integer.toString(chartType)});				
									
			break;
		case 2:
			// A null month sums the whole year.
			income = AccountData.sumByType(context, AccountData.TYPE_INCOME, year, null);
			expense = AccountData.sumByType(context, AccountData.TYPE_EXPAND, year, null);
			sumIncome.setText(AppConfig.formatAmount(income));
			sumExpense.setText(AppConfig.formatAmount(expense));
			updateBalanceColor(income, expense);
			sumBalance.setText(AppConfig.formatAmount(income-expense));
			cdt = new ChartDataTask();			
			cdt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR
				      , new String[]{yearStr, "", Integer.toString(statType), Integer.toString(chartType)});	
			break;
		case 3:
			// Group modes pass groupId, so the sums cover only that group's records.
			income = AccountRecord.sumByType(context, AccountData.TYPE_INCOME, groupId, year, month);
			expense = AccountRecord.sumByType(context, AccountData.TYPE_EXPAND, groupId, year, month);
			sumIncome.setText(AppConfig.formatAmount(income));
			sumExpense.setText(AppConfig.formatAmount(expense));
			sumBalance.setText(AppConfig.formatAmount(income-expense));
			updateBalanceColor(income, expense);
			cdt = new ChartDataTask();			
			cdt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR
					      , new String[]{yearStr, monthStr, Integer.toString(statType), Integer.toString(chartType)});			
			
			break;
		case 4:
			income = AccountRecord.sumByType(context, AccountData.TYPE_INCOME, groupId, year, null);
			expense = AccountRecord.sumByType(context, AccountData.TYPE_EXPAND, groupId, year, null);
			sumIncome.setText(AppConfig.formatAmount(income));
			sumExpense.setText(AppConfig.formatAmount(expense));
			updateBalanceColor(income, expense);
			sumBalance.setText(AppConfig.formatAmount(income-expense));
			cdt = new ChartDataTask();
			cdt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR
				      , new String[]{yearStr, "", Integer.toString(statType), Integer.toString(chartType)});
			break;				
		}
	}
	
	/**
	 * Only strictly greater income selects the income colour; a tie such as 100 against 100, or a
	 * deficit, selects item_from_bg.
	 */
	private void updateBalanceColor(Double sum1, Double sum2)
	{
		if( sum1 > sum2)
			sumBalance.setTextColor(this.getResources().getColor(R.color.item_income_bg));
		else
			sumBalance.setTextColor(this.getResources().getColor(R.color.item_from_bg));
	}

	/**
	 * The year extra must be present and numeric because it is parsed unconditionally. The month
	 * extra is optional and 1-based, so "3" becomes Calendar.MONTH 2. The mode extra defaults to
	 * 1.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_chart_view);
		context = this;
		pieDrawCount = 1;

		titleBar = (sxbTitleBarView)findViewById(R.id.sxbtitle_bar);
		titleBar.setOnTitleBarEventListener(titleBarListener);
		titleBar.initDefaultStyle();
		titleBar.setTitle(R.string.account_chart_title);
		year = getIntent().getStringExtra("year");
		month = getIntent().getStringExtra("month");
		groupId = getIntent().getStringExtra("groupId");
		mode = getIntent().getIntExtra("mode", 1);
		statType = 2;
		monthText = (TextView)findViewById(R.id.month);
		yearText = (TextView)findViewById(R.id.year);
		yearMonthLayout = (LinearLayout)findViewById(R.id.yearmonth);
		incomeTitle = (TextView)findViewById(R.id.income_title);
		expandTitle = (TextView)findViewById(R.id.expand_title);
		lastMonthButton = findViewById(R.id.last_month);
		lastMonthButton.setOnClickListener(clickListener);
		nextMonthButton = findViewById(R.id.next_month);
		nextMonthButton.setOnClickListener(clickListener);
		sumIncome = (TextView)findViewById(R.id.sum_income);
		sumExpense = (TextView)findViewById(R.id.sum_expand);
		sumBalance = (TextView)findViewById(R.id.sum_banlance);
		// Long formatted amounts wrap up to three lines and then end with an ellipsis.
		sumBalance.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		sumBalance.setMaxLines(3);
		sumBalance.setOnClickListener(new BalanceClickListener(this));
		sumIncome.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		sumIncome.setMaxLines(3);
		sumIncome.setOnClickListener(new IncomeClickListener(this));
		sumExpense.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		sumExpense.setMaxLines(3);
		sumExpense.setOnClickListener(new ExpandClickListener(this));
		expandChartText = (TextView)findViewById(R.id.expand_chart_tv);
		incomeChartText = (TextView)findViewById(R.id.income_chart_tv);
		// The expense tab starts highlighted and the income tab starts grey.
		expandChartText.setBackgroundColor(getResources().getColor(R.color.blue_primary_color));
		expandChartText.setTextColor(0xFFFFFFFF);
		incomeChartText.setBackgroundColor(getResources().getColor(R.color.gray_code_btn));
		incomeChartText.setTextColor(0xFF000000);
		yearMonthLayout.setOnClickListener(clickListener);
		expandChartText.setOnClickListener(clickListener);
		incomeChartText.setOnClickListener(clickListener);

		pieChart = (PieChart) findViewById(R.id.spread_pie_chart);
		barChart = (BarChart) findViewById(R.id.spread_bar_chart);
		leftButton = (ImageButton)findViewById(R.id.imageButton_left);
		// The left arrow starts hidden; only the right arrow is shown at first.
		leftButton.setVisibility(View.GONE);
		rightButton = (ImageButton)findViewById(R.id.imageButton_right);
		leftButton.setOnClickListener(clickListener);
		rightButton.setOnClickListener(clickListener);
		// With no month, only the year is moved, so the calendar keeps today's month.
		if(month == null||month.equals("") )
		{
			calendar.set(Calendar.YEAR, Integer.parseInt(year));
		}
		else
		{
			calendar.set(Calendar.YEAR, Integer.parseInt(year));
			calendar.set(Calendar.MONTH, Integer.parseInt(month)-1);
		}
		// Must run before refresh2, because it sets selectedYear and selectedMonth, which refresh2
		// formats into the task parameters.
		updateLabels(mode);		
		refresh2();
	}

	/**
	 * Sets the hole, rotation, legend and animation and attaches the data. setUsePercentValues
	 * makes slices show each value as a percentage of the total. The center caption differs
	 * between personal modes 1/2 and group modes 3/4.
	 */
	private void setupPieChart(PieChart chart, PieData data) {

		chart.setHoleRadius(40f);
		chart.setTransparentCircleRadius(45f);
		chart.setDescription("");		
		chart.setDrawCenterText(true);
		chart.setDrawHoleEnabled(true);
		chart.setRotationAngle(0);
		chart.setRotationEnabled(true);		
		chart.setUsePercentValues(true);
		if(isGroupMode(mode)>0)
			chart.setCenterText("群记账分析");
		else
			chart.setCenterText("个人记账分析");
		chart.setData(data);
		chart.setDrawSliceText(false);
		chart.animateY(1000, Easing.EasingOption.EaseInOutQuad);

		Legend l = chart.getLegend();
		l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
		l.setTextSize(16f);
		l.setXEntrySpace(10f);
		l.setYEntrySpace(5f);

		chart.animateXY(1000, 1000);

	}	

	/**
	 * Input values are hundredths of a percent from queryCategoryShares, so 1275 becomes a slice
	 * value of 12.75. Slice i takes AccountUtils.colors[i]; queryCategoryShares returns at most
	 * five entries, so i stays within 0 to 4. An empty map yields one zero-valued placeholder
	 * slice, so the chart still gets a data set.
	 */
	private PieData buildPieData(Map<String, Integer> map)
	{
		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<Entry> yVals = new ArrayList<Entry>();
		ArrayList<Integer> colors = new ArrayList<Integer>();	
		int size = map.size();
		if(map==null || map.size() <= 0)
		{
			xVals.add("没有任何数据");
			yVals.add(new Entry(0, 0));
			colors.add(AccountUtils.colors[0]);			
		}		
		else		
		{
			int i = 0;
			for(Map.Entry<String, Integer> e : map.entrySet())
			{
				xVals.add(e.getKey());
				float value = e.getValue()/(float)100;
				Log.d(TAG, "current quarterly value is: " + value);
				yVals.add(new Entry(value, i));
				colors.add(AccountUtils.colors[i]);
				i++;
			}
		}
		PieDataSet dataSet = new PieDataSet(yVals, "");
		dataSet.setSliceSpace(0f);
		dataSet.setColors(colors);		
		// Converts a 5 dp selection shift to pixels: at densityDpi 480 this is 5 * 3 = 15.
		dataSet.setSelectionShift(5f* (this.getResources().getDisplayMetrics().densityDpi / 160f));
		
		PieData data = new PieData(xVals, dataSet);
		data.setValueTextSize(15f);
		
		return data;
	}

	/**
	 * Switches chartType between 1 and 2 and shows only the matching chart view. It then
	 * refreshes, so the newly visible chart is filled from a fresh query.
	 */
	final void toggleChartType()
	{
		if(chartType==1)
		{
			chartType = 2;
			pieChart.setVisibility(View.GONE);
			barChart.setVisibility(View.VISIBLE);
		}
		else
		{
			chartType = 1;
			barChart.setVisibility(View.GONE);
			pieChart.setVisibility(View.VISIBLE);
		}
		
		refresh2();
	}
		

	/**
	 * Turns touch, drag and scale on and the right axis off. Before animating, it applies a
	 * horizontal zoom through the viewport: 1.75x in month modes (28 to 31 bars) and 1.15x in year
	 * modes (12 bars). The chart therefore opens zoomed and is dragged to show the rest. The data
	 * is null when buildBarData received an empty map.
	 */
	private void setupBarChart(BarChart chart, BarData data)
	{
        chart.setDrawBorders(false);
		chart.setDescription("");

		chart.setDrawGridBackground(false);
		chart.setGridBackgroundColor(0x70FFFFFF);
		
		chart.setNoDataTextDescription("You need to provide data for the chart.");

		chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);

        chart.setPinchZoom(false);
        chart.setDrawBarShadow(true);
		chart.setData(data);

		Legend l = chart.getLegend();
		l.setForm(Legend.LegendForm.CIRCLE);
		l.setFormSize(20f);
		l.setTextColor(Color.BLACK);
		l.setYOffset(3f);

		XAxis xAxis = chart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setTextSize(13f);

		YAxis rightAxis = chart.getAxisRight();
		rightAxis.setEnabled(false);

		chart.animateX(1500);
		Matrix m = new Matrix();
		if(isMonthMode(mode)>0)
			m.postScale(1.75f,1.0f);
		else
			m.postScale(1.15f,1.0f);	
		chart.getViewPortHandler().refresh(m, chart,false);
		chart.animateY(800);

	}

	/**
	 * Turns cent values into floats, for example 12345 into 123.45, with one bar per key in the
	 * map's iteration order; for the TreeMap from queryAmountMap, that order is set by its
	 * comparator. When every value is zero, value labels are hidden. A null or empty map returns
	 * null.
	 */
	private BarData buildBarData(Map<String, Integer> map)
	{
		BarData data = null;

		
		if(map!=null && map.size()>0)
		{	
			ArrayList<String> xVals = new ArrayList<String>();			
			ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();	
			int size = map.size();
			boolean emptyData = true;
			int i = 0;

			float val1;
			for(Map.Entry<String, Integer> e : map.entrySet())
			{
				xVals.add(e.getKey());
																																								
				if(e.getValue() != 0)
				{
					emptyData = false;
					val1 = e.getValue()/100f;
				}
				else	
					val1 = 0;		
				yVals.add(new BarEntry(val1, i++));
			}		
			
	        BarDataSet set1 = new BarDataSet(yVals, "记账柱状图");
	        set1.setColors(ColorTemplate.JOYFUL_COLORS);
			set1.setValueTextSize(15f);
	        
	        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
	        dataSets.add(set1);

	        data = new BarData(xVals, set1);
			data.setValueTextSize(15f);

			if(emptyData)
				data.setDrawValues(false);
			else
				data.setDrawValues(true);			
		}	
		
		return data;
	}		

	/**
	 * Raw AsyncTask: doInBackground runs the query on a pool thread and onPostExecute builds the
	 * chart on the UI thread. chartMode is written in queryData and read in updateCharts, so the
	 * result is drawn as the chart type it was queried for even if chartType changes meanwhile.
	 */
	class ChartDataTask extends AsyncTask{
		private int chartMode;

		@Override
		protected Object doInBackground(Object... params) {
			// refresh2 passes a String[] as the whole varargs argument, so the array arrives
			// unchanged and the cast holds.
			String[] p = (String[])params;
			return queryData(p);
		}
				
		@Override
		protected void onPostExecute(Object result){
			updateCharts((Map<String, Integer>)result);
		}		
		
		protected Map<String, Integer> queryData(String ...  ps){
			String yearStr = ps[0];
			String monthStr = ps[1];
			String statTypeStr = ps[2];
			chartMode = Integer.parseInt(ps[3]);			
			Map<String, Integer> result = new HashMap<String, Integer>();
			
			// chartMode 1 gives label shares for the pie; any other value gives amounts per day or
			// month for the bars.
			if(chartMode==1)		
				result = queryCategoryShares(yearStr, monthStr, Integer.parseInt(statTypeStr));
			else
				result = queryAmountMap(yearStr, monthStr, Integer.parseInt(statTypeStr));	
			return result;
		}
	
		/**
		 * Runs on the UI thread. For the pie, the percent formatter is set on the data, and on the
		 * first pie draw setupPieChart is applied twice before pieDrawCount moves past 1.
		 */
		protected void updateCharts(Map<String, Integer> map)
		{
			if(chartMode==1)
			{
				pieData = buildPieData(map);
				pieData.setValueFormatter(new PercentFormatter());
				setupPieChart(pieChart, pieData);
				if(pieDrawCount<=1)
				{
					setupPieChart(pieChart, pieData);	
					pieDrawCount++;
				}			
			}
			else
			{
				barData = buildBarData(map);
				setupBarChart(barChart, barData);
			}			
		}
	};

	/**
	 * The checked item is isMonthMode(mode): 0 checks the first item, "this year", in modes 2/4,
	 * and 1 checks the second, "this month", in modes 1/3. TimeChooserListener receives the
	 * choice.
	 */
	final void showTimeChooser(){
        new AlertDialog.Builder(context).setTitle(getResources().getString(R.string.title_account_time_choose))
        		.setIcon(android.R.drawable.ic_dialog_info)
        		.setSingleChoiceItems(new String[] {"本年", "本月"}, isMonthMode(mode), new TimeChooserListener(this)).show();		
	}

	/**
	 * Returns an int rather than a boolean: 0 for the yearly modes 2 and 4 and 1 for every other
	 * value, so mode 3 gives 1 and mode 4 gives 0. The same value serves as the chooser's item
	 * index.
	 */
	private int isMonthMode(int mode)
	{
		return mode==2
				||mode==4?0:1;
	}

	/**
	 * Returns 0 for personal modes 1 and 2 and 1 for any other mode; callers then query
	 * AccountRecord with groupId.
	 */
	private int isGroupMode(int mode)
	{
		return mode==1
				||mode==2?0:1;
	}
	
	/**
	 * Derives selectedYear and year from calendar, plus selectedMonth and month in month modes,
	 * then sets the period labels and the income/expense titles. Modes 2 and 4 hide the month
	 * label and leave selectedMonth and month as they were. Any value other than 2, 3 or 4 takes
	 * the default branch, which matches mode 3.
	 */
	private void updateLabels(int mode)
	{
		String monthStr,yearStr;
		switch(mode)
		{
		default:
			selectedMonth = calendar.get(Calendar.MONTH)+1;
			// Two digits, so 3 becomes "03", the same form that previousMonth and nextMonth write.
			month = String.format("%02d",selectedMonth);
			monthStr = getResources().getString(R.string.choose_month_spinner, selectedMonth);
			monthText.setText(monthStr);
			monthText.setVisibility(View.VISIBLE);
			incomeTitle.setText(R.string.income2);
			expandTitle.setText(R.string.expand2);
			selectedYear = calendar.get(Calendar.YEAR);
			year = Integer.toString(selectedYear);
			yearStr = getResources().getString(R.string.choose_year_spinner, selectedYear);
			yearText.setText(yearStr);
			break;
		case 2:
			monthText.setVisibility(View.GONE);
			incomeTitle.setText(R.string.income_year);
			expandTitle.setText(R.string.expand_year);
			selectedYear = calendar.get(Calendar.YEAR);
			year = Integer.toString(selectedYear);
			yearStr = getResources().getString(R.string.choose_year_spinner1, selectedYear);
			yearText.setText(yearStr);
			break;
		case 3:
			selectedMonth = calendar.get(Calendar.MONTH)+1;
			month = String.format("%02d",selectedMonth);
			monthStr = getResources().getString(R.string.choose_month_spinner, selectedMonth);
			monthText.setText(monthStr);
			monthText.setVisibility(View.VISIBLE);			
			incomeTitle.setText(R.string.income2);
			expandTitle.setText(R.string.expand2);			
			selectedYear = calendar.get(Calendar.YEAR);
			year = Integer.toString(selectedYear);
			yearStr = getResources().getString(R.string.choose_year_spinner, selectedYear);
			yearText.setText(yearStr);
			break;
		case 4:
			monthText.setVisibility(View.GONE);			
			incomeTitle.setText(R.string.income_year);
			expandTitle.setText(R.string.expand_year);
			selectedYear = calendar.get(Calendar.YEAR);
			year = Integer.toString(selectedYear);
			yearStr = getResources().getString(R.string.choose_year_spinner1, selectedYear);
			yearText.setText(yearStr);
			break;
		}		
	}

    /**
     * Does nothing when the mode is unchanged; otherwise it relabels at once and posts the refresh
     * through the handler. calendar is not moved, so switching from a year mode to a month mode
     * shows the calendar's current month.
     */
    final void setMode(int newMode){
    	if(this.mode != newMode){
    		this.mode = newMode;
    		updateLabels(mode);    		
            if(handler != null)
                handler.obtainMessage(0).sendToTarget();    		
    	}    	
    }

    /**
     * Calendar.add carries across years: January 2024 minus one month gives December 2023, and
     * both labels are rewritten with the month-style formats.
     */
    final void previousMonth()
    {
		calendar.add(Calendar.MONTH, -1);		
		selectedYear = calendar.get(Calendar.YEAR);
		selectedMonth = calendar.get(Calendar.MONTH)+1;
		
		year = Integer.toString(selectedYear);
		month = String.format("%02d",selectedMonth);
		String dateStr = getResources().getString(R.string.choose_month_spinner, selectedMonth);
		String yearStr = getResources().getString(R.string.choose_year_spinner, selectedYear);
		monthText.setText(dateStr);
		yearText.setText(yearStr);
		if(handler != null){
			handler.obtainMessage(0).sendToTarget();
		}    	    	
    }    

    final void nextMonth()
    {
    	calendar.add(Calendar.MONTH, 1);	    	
		selectedYear = calendar.get(Calendar.YEAR);
		selectedMonth = calendar.get(Calendar.MONTH)+1;
		year = Integer.toString(selectedYear);
		month = String.format("%02d",selectedMonth);
		String dateStr = getResources().getString(R.string.choose_month_spinner, selectedMonth);
		String yearStr = getResources().getString(R.string.choose_year_spinner, selectedYear);
		monthText.setText(dateStr);
		yearText.setText(yearStr);
		if(handler != null){
			handler.obtainMessage(0).sendToTarget();
		}    	    	
    }

    /**
     * Steps a whole year and keeps the calendar's month; only the year label changes, using the
     * year-mode format.
     */
    final void previousYear()
    {
		calendar.add(Calendar.YEAR, -1);		
		selectedYear = calendar.get(Calendar.YEAR);
		
		year = Integer.toString(selectedYear);
		String yearStr = getResources().getString(R.string.choose_year_spinner1, selectedYear);
		yearText.setText(yearStr);
		if(handler != null){
			handler.obtainMessage(0).sendToTarget();
		}    	    	
    }    

    final void nextYear()
    {
    	calendar.add(Calendar.YEAR, 1);	    	
		selectedYear = calendar.get(Calendar.YEAR);
		year = Integer.toString(selectedYear);
		String yearStr = getResources().getString(R.string.choose_year_spinner1, selectedYear);
		yearText.setText(yearStr);
		if(handler != null){
			handler.obtainMessage(0).sendToTarget();
		}    	    	
    }

    /**
     * Sets day 1, then rolls DATE back by one. roll wraps within the same month instead of
     * borrowing from the previous one, so it lands on the last day. Year 2024 with 1-based month 2
     * returns 29.
     */
    private int daysInMonth(int year, int month)
    {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month-1);
        cal.set(Calendar.DATE, 1);
        cal.roll(Calendar.DATE, -1);
        return cal.get(Calendar.DATE);
    }   

    /**
     * Returns a sorted map from two-digit day or month keys to amounts in cents. queryMode is
     * rederived from group membership and whether month is empty: a group mode with month ""
     * becomes 4, and with "03" becomes 3. Every day of the month, or months 01 to 12, is first set
     * to 0, so periods with no rows still get a bar, and cursor rows then overwrite their keys.
     */
    private Map<String, Integer> queryAmountMap(String year, String month, int type)
    {
    	Cursor c = null;
    	Map<String, Integer> map = null;
    	int queryMode = isGroupMode(mode)>0 ? (TextUtils.isEmpty(month)?4:3) : (TextUtils.isEmpty(month)?2:1);

    	if(isMonthMode(queryMode)>0)
    		map =  new TreeMap<String, Integer>(new MonthKeyComparator());
    	else
    		map =  new TreeMap<String, Integer>(new YearKeyComparator());

		int index1, index2;
		String dateStr;
		int day, cent;
    	
    	switch(queryMode)
    	{
		// The default case handles queryMode 1: personal daily sums for one month.
		default:
			int count = daysInMonth(Integer.parseInt(year), Integer.parseInt(month));
			map.clear();
			for (int i=1; i<=count;  i++) {
				map.put(String.format("%02d",i), 0);
			}

			c = AccountData.queryDailySums(context, year, month, type);
			
			if(c!=null && c.moveToFirst())
			{
				index1 = c.getColumnIndex("day");
				index2 = c.getColumnIndex("sum");
								
				do
				{
					dateStr = c.getString(index1);
					day = Integer.parseInt(dateStr);
					// Multiplies the sum by 100 and truncates the fraction to an int, so 12.5
					// becomes 1250.
					cent = (int)(c.getDouble(index2)*100);

					map.put(String.format("%02d",day), cent);						
				}while(c.moveToNext());
			}		
			break;
		case 2:
			map.clear();
			for (int i=1; i<=12;  i++) {
				map.put(String.format("%02d",i), 0);
			}

			c = AccountData.queryMonthlySums(context, year, type);
									
			if(c!=null && c.moveToFirst())
			{
				index1 = c.getColumnIndex("month");
				index2 = c.getColumnIndex("sum");				
				do
				{
					dateStr = c.getString(index1);
					// The month value is parsed and re-padded, so "3" and "03" land on the same
					// key.
					day = Integer.parseInt(dateStr);
					cent = (int)(c.getDouble(index2)*100);
					
					map.put(String.format("%02d",day), cent);						
				}while(c.moveToNext());				
			}
			break;
		case 3:
			count = daysInMonth(Integer.parseInt(year), Integer.parseInt(month));
			map.clear();
			for (int i=1; i<=count;  i++) {
				map.put(String.format("%02d",i), 0);
			}

			c = AccountRecord.queryDailySums(context, groupId, year, month, type);

			if(c!=null && c.moveToFirst())
			{
				index1 = c.getColumnIndex("day");
				index2 = c.getColumnIndex("sum");								
				do
				{
					dateStr = c.getString(index1);
					day = Integer.parseInt(dateStr);
					cent = (int)(c.getDouble(index2)*100);

					map.put(String.format("%02d",day), cent);					
				}while(c.moveToNext());
			}					
			break;
		case 4:
			map.clear();
			for (int i=1; i<=12;  i++) {
				map.put(String.format("%02d",i), 0);
			}

			c = AccountRecord.queryMonthlySums(context, groupId, year, type);
			
			if(c!=null && c.moveToFirst())
			{
				index1 = c.getColumnIndex("month");
				index2 = c.getColumnIndex("sum");				
				do
				{
					dateStr = c.getString(index1);
					day = Integer.parseInt(dateStr);
					cent = (int)(c.getDouble(index2)*100);

					map.put(String.format("%02d",day), cent);							
				}while(c.moveToNext());
			}
			break;
		}		
    	
		// One close after the switch covers whichever cursor the chosen case opened.
		if(c!=null)
			c.close();    	   
		    	
    	return  map;    	
    }
    
	/**
	 * Builds the pie data: each label's share of the type total, plus a separate entry for records
	 * with label id -1. A label is included when its sum is positive or it has any matching
	 * records, so a label whose records sum to 0 appears with share 0. A label sum of 25.5 out of
	 * a total of 200 gives (int)(0.1275*10000) = 1275.
	 */
	private Map<String, Integer> queryCategoryShares(String year, String month, int type)
	{
    	Cursor c = null;
    	// shares are kept in hundredths of a percent
    	Map<String, Integer> map = new HashMap<String, Integer>();
    	double unlabelledSum, typeTotal;
    	
		if(isGroupMode(mode)>0)
		{
			typeTotal = AccountRecord.sumByType(context, type, groupId, year, month);
			unlabelledSum = AccountRecord.sumByLabel(context, type, groupId, -1, year, month);
		}
		else
		{
			typeTotal = AccountData.sumByType(context, type, year, month);	
			unlabelledSum = AccountData.sumByLabel(context, type, -1, year, month);
		}	

		if(unlabelledSum>0)
		{
			map.put("未分类", (int)(unlabelledSum/typeTotal*10000));
		}
		
		// Label rows use column 0 as the id and column 1 as the name; the name is the map key, so
		// labels sharing a name overwrite each other.
		c = AccountLabel.queryLabels(this, null);

		if(c!=null && c.moveToFirst())
		{	
			double labelSum;
			
			do {
				boolean flag = false;
				int labelId = c.getInt(0);
				if(isGroupMode(mode)>0)
				{
					labelSum = AccountRecord.sumByLabel(context, type, groupId, labelId, year, month);	
					if(labelSum>0)
						flag = true;
					else
					{
						int tmpNum = AccountRecord.countByLabel(context, labelId, type, groupId, year, month);	
						if(tmpNum>0)	
							flag=true;
					}
								
				}
				else
				{				
					labelSum = AccountData.sumByLabel(context, type, labelId, year, month);
										
					if(labelSum>0)
						flag = true;
					else
					{
						int tmpNum = AccountData.countByLabel(context, type, labelId, year, month);	
						if(tmpNum>0)	
							flag=true;
					}					
				}
										
				if(flag)
				{
					map.put(c.getString(1), (int)(labelSum/typeTotal*10000));				
				}
			}while(c.moveToNext());
		}	
		if(c!=null)
			c.close();

		// Four or fewer entries are returned unchanged, in HashMap order.
		if(map.size()<TOP_N)
			return map;

		//sort and keep the TOP_N-1 largest shares, the rest is summed up as one entry
		Map<String, Integer> map2 = new HashMap<String, Integer>();
		List<Map.Entry<String, Integer>> list = new ArrayList<Map.Entry<String,Integer>>(map.entrySet());
		Collections.sort(list, new ValueDescComparator());
		
		// i starts at 1 and the loop stops when it reaches TOP_N, so four entries are kept. The
		// remainder is 10000 minus the kept shares, so truncation losses fold into it: kept shares
		// of 4000, 2500, 1500 and 1000 leave 1000.
		int i=1;
		int percent=0;
		for(Map.Entry<String, Integer> e : list)
		{
			Log.d(TAG, e.getKey()+":"+e.getValue());
			if(i>=TOP_N)
				break;
			map2.put(e.getKey(), e.getValue());
			percent += e.getValue();			
			i++;
		}

		map2.put("其它", 10000-percent);
		
		return map2;
	}

    /**
     * Uses the same per-mode sources as refresh2's income total; a mode outside 1 to 4 falls back
     * to the personal monthly sum.
     */
    final double calculateSumIncome()
    {
		double sum1;
		Log.d(TAG, "calculateSumIncome");
		switch(mode)
		{
		case 1:
			sum1 = AccountData.sumByType(context, AccountData.TYPE_INCOME, year, month);
			break;
		case 2:
			sum1 = AccountData.sumByType(context, AccountData.TYPE_INCOME, year, null);
			break;
		case 3:
			sum1 = AccountRecord.sumByType(context, AccountData.TYPE_INCOME, groupId, year, month);
			break;
		case 4:
			sum1 = AccountRecord.sumByType(context, AccountData.TYPE_INCOME, groupId, year, null);
			break;		
		default:
			sum1 = AccountData.sumByType(context, AccountData.TYPE_INCOME, year, month);
			break;
		}			
		return sum1;
    }

    /**
     * Expense counterpart of calculateSumIncome, with the same mode mapping and the same fallback
     * to the personal monthly sum.
     */
    final double calculateSumExpense()
    {
		double sum1;
		Log.d(TAG, "calculateSumExpande");
		switch(mode)
		{
		case 1:
			sum1 = AccountData.sumByType(context, AccountData.TYPE_EXPAND, year, month);
			break;
		case 2:
			sum1 = AccountData.sumByType(context, AccountData.TYPE_EXPAND, year, null);
			break;
		case 3:
			sum1 = AccountRecord.sumByType(context, AccountData.TYPE_EXPAND, groupId, year, month);
			break;
		case 4:
			sum1 = AccountRecord.sumByType(context, AccountData.TYPE_EXPAND, groupId, year, null);
			break;		
		default:
			sum1 = AccountData.sumByType(context, AccountData.TYPE_EXPAND, year, month);
			break;
		}			
		return sum1;
    }
 
}
