/*
 * Lets the user set week, month and year income plan and expand plan amounts, and switch on or off
 * which statistics rows are shown; the all-year section only has the income sum, expand sum and
 * save switches. Each section's values live in a shared AppSettings.StatSetData object, and a
 * StatElemView holds that section's rows, amount labels and checkboxes, which onCreateView fills
 * from those objects through initLayout. A single click listener passes every row tap to four
 * per-section handlers. Switch rows flip a flag and its checkbox, while plan rows open a number
 * dialog whose OK path runs through setPlan to setIncomePlan or setExpandPlan. Edits change the
 * AppSettings objects in place, and saveData hands them to AppSettings.saveStatData when the
 * fragment stops.
 */
package com.selnedor.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnedor.base.ScaleBaseFragment;
import com.selnedor.util.AppSettings;
import com.selnedor.util.OtherUtil;
import com.cyrorel.assistant.R;

/**
 * Builds on ScaleBaseFragment, whose initScaleFontSize is applied to the inflated layout in
 * onCreateView.
 */
public class SetStatFragment extends ScaleBaseFragment {
	private static final String TAG = "SetStatFragment";
	
	/**
	 * Gates only the lifecycle trace logs; the logs in the dialog buttons and in hideKeyboard run
	 * whatever its value.
	 */
	private static final boolean DEBUG = true;
	
	/**
	 * Groups the views of one section so the same handler and setter code can serve week, month,
	 * year and all-year. The public fields are filled by the init*View methods. For the all-year
	 * instance only the income sum, expand sum and save fields are assigned and the rest stay
	 * null, so no all-year path may touch the plan or than-plan fields.
	 */
	private class StatElemView {
		/**
		 * Each row has a clickable container (the ...Item field) that gets the shared click
		 * listener, a label, and a CompoundButton whose checked state mirrors a Show flag in
		 * StatSetData; only the two plan rows also carry a text view showing the amount.
		 */
		public View mPlanIncomeItem;
		public TextView mPlanIncomeTextView;
		public TextView mPlanIncomeNumberTextView;
		public CompoundButton mPlanIncomeCheckBox;
		
		public View mPlanExpandItem;
		public TextView mPlanExpandTextView;
		public TextView mPlanExpandNumberTextView;
		public CompoundButton mPlanExpandCheckBox;
		
		public View mIncomeSumItem;
		public View mIncomeSumTextview;
		public CompoundButton mIncomeSumCheckbox;
		
		public View mExpandSumItem;
		public TextView mExpandSumTextview;
		public CompoundButton mExpandSumCheckbox;
		
		public View mIncomeThanPlanItem;
		public TextView mIncomeThanPlanTextView;
		public CompoundButton mIncomeThanPlanCheckbox;
		
		public View mExpandThanPlanItem;
		public TextView mExpandThanPlanTextView;
		public CompoundButton mExpandThanPlanCheckbox;
		
		public View mSaveItem;
		public TextView mSaveTextView;
		public CompoundButton mSaveCheckbox;
	}
	
	/**
	 * One instance per section, all created in initLayout; handlers and setPlan always pair each
	 * with its AppSettings counterpart, e.g. mStatMonthElemView with AppSettings.mMonthSetdata.
	 */
	private StatElemView mStatWeekElemView;
	private StatElemView mStatMonthElemView;
	private StatElemView mStatYearElemView;
	private StatElemView mStatAllYearElemView;
	
	/**
	 * The dialog most recently created by editRecContent, replaced on every edit. hideKeyboard
	 * reads its focus and window, so it is only usable once a dialog has been created.
	 */
	AlertDialog builder;
	private View mRootView;
	private MenuItem mUndoMenuItem;
	
	private LinearLayout content_layout;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if(DEBUG)Log.v(TAG, "onAttach");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(DEBUG)Log.v(TAG, "onCreate");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,    
			Bundle savedInstanceState) {  
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated without attaching, since the fragment framework adds the returned view to
		// container itself.
		mRootView = inflater.inflate(R.layout.set_stat, container, false);
		setHasOptionsMenu(true);
		
		// initLayout must run before the view is returned so every row has its listener and shows
		// the current AppSettings values; font scaling is then applied to the fully built tree.
		initLayout(mRootView);
		super.initScaleFontSize(mRootView);
		return mRootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {    
		super.onActivityCreated(savedInstanceState);    
		if(DEBUG)Log.v(TAG, "onActivityCreated");
	}    
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	}
	
	@Override
	public void onStart() {    
		super.onStart();    
		if(DEBUG)Log.v(TAG, "onStart");
	}
	
	@Override
	public void onResume() {    
		super.onResume();
		
		if(DEBUG)Log.v(TAG, "onResume");
	}
	
	@Override
	public void onStop() {
		super.onStop(); 
		// Edits change the AppSettings objects in memory as they happen; here they are handed to
		// AppSettings.saveStatData each time the fragment stops, whether it is only leaving the
		// screen or about to be destroyed.
		saveData();
		if(DEBUG)Log.v(TAG, "onStop");
	}
	
	@Override
	public void onDestroy() {    
		super.onDestroy();    
		if(DEBUG)Log.v(TAG, "onDestroy");
	}
	
	/**
	 * Creates one StatElemView per section and binds it to its settings object. Each section uses
	 * its own view ids, so the order of the four calls does not matter, but all four fields must
	 * be set here because the click listener and setPlan read them later.
	 */
	private void initLayout(final View rootView) {
		content_layout = (LinearLayout)rootView.findViewById(R.id.content_layout);
		
		mStatWeekElemView = new StatElemView();
		initWeekView(rootView, mStatWeekElemView, AppSettings.mWeekSetdata);
		
		mStatMonthElemView = new StatElemView();
		initMonthView(rootView, mStatMonthElemView, AppSettings.mMonthSetdata);
		
		mStatYearElemView = new StatElemView();
		initYearView(rootView, mStatYearElemView, AppSettings.mYearSetdata);
		
		mStatAllYearElemView = new StatElemView();
		initAllYearView(rootView, mStatAllYearElemView, AppSettings.mAllYearSetdata);
	}
	
	/**
	 * Opens a dialog with a numeric field prefilled with the current amount. title_id serves both
	 * as the dialog title and as the key setPlan uses to choose the section and plan field.
	 * Example: tapping the month expand plan row while it is off calls this with mPlanExpandNumber
	 * and R.string.month_plan_expand, and OK then routes to setExpandPlan with the month data.
	 */
	private void editRecContent(double number, final int title_id) {
        final String content = OtherUtil.getAmountString(number);
        final EditText input = new EditText(getActivity());
        getResources();
        // Asks for a number pad with a decimal point, but the text is still parsed later and can
        // fail, e.g. when the field is left empty.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setSingleLine(true);
        input.setHorizontallyScrolling(false);
        // Keeps the screen awake while the input is on screen.
        input.setKeepScreenOn(true);
        input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        input.setText(content);
        // Moves the cursor to the end of the prefilled amount so typing adds to it instead of
        // inserting at the start.
        CharSequence text = input.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
		
        // Stored in the field rather than a local so hideKeyboard can reach the dialog's window
        // after a button is pressed.
        builder = new AlertDialog.Builder(getActivity())
        .setTitle(title_id)
        .setView(input)
        .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
				String value = input.getText().toString();
				Log.v(TAG, "value:" + value);
				// Double.parseDouble throws NumberFormatException for input such as "" or a lone
				// ".". In that case the plan keeps its old amount, its flag stays false and its
				// checkbox stays unchecked, and the keyboard is hidden anyway.
				try {
					setPlan(title_id, value);
				} catch (NumberFormatException e) {
					Log.v(TAG, "unreadable value:" + value);
				}
                hideKeyboard();
            }
        })
        .setNegativeButton(com.cyrorel.assistant.R.string.btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel leaves the plan row off, because its flag was already false when the
                // dialog was opened.
                hideKeyboard();
            }
        })
        .create();
        builder.show();
	}
	
	/**
	 * Maps the dialog title back to a section and a plan field. Only week, month and year appear
	 * because the all-year section has no plan rows, and any other id falls through without
	 * effect. A parse error in the setters propagates to the OK handler, which catches it.
	 */
	private void setPlan(int title_id, String value) {
		switch (title_id) {
		case R.string.week_plan_income:
			setIncomePlan(mStatWeekElemView, AppSettings.mWeekSetdata, value);
			break;
		case R.string.week_plan_expand:
			setExpandPlan(mStatWeekElemView, AppSettings.mWeekSetdata, value);
			break;
		case R.string.month_plan_income:
			setIncomePlan(mStatMonthElemView, AppSettings.mMonthSetdata, value);
			break;
		case R.string.month_plan_expand:
			setExpandPlan(mStatMonthElemView, AppSettings.mMonthSetdata, value);
			break;
		case R.string.year_plan_income:
			setIncomePlan(mStatYearElemView, AppSettings.mYearSetdata, value);
			break;
		case R.string.year_plan_expand:
			setExpandPlan(mStatYearElemView, AppSettings.mYearSetdata, value);
			break;
		}
	}
	
	/**
	 * Reloads the shared stat settings into AppSettings through AppSettings.initStatData.
	 */
	private void initData() {
		AppSettings.initStatData(sharedPreferences);
	}
	
	private void saveData() {
		AppSettings.saveStatData();
	}
	
	/**
	 * Binds the week section. For each of its seven rows it finds the container, label and
	 * checkbox by week_* id, attaches the shared listener to the container and sets the checkbox
	 * from the matching Show flag. The two plan rows also show their amount, formatted by
	 * OtherUtil.getAmountString. No listener is attached to the checkboxes here; the row handlers
	 * set their state.
	 */
	void initWeekView(View rootView, StatElemView statElem, AppSettings.StatSetData statSetdata) {
		statElem.mPlanIncomeItem = rootView.findViewById(R.id.week_plan_income_item);
		// mOnClickListener is a field initializer, so it already exists when this runs even though
		// it is declared further down.
		statElem.mPlanIncomeItem.setOnClickListener(mOnClickListener);
		statElem.mPlanIncomeTextView = (TextView)rootView.findViewById(R.id.week_plan_income_textview);
		statElem.mPlanIncomeNumberTextView = (TextView)rootView.findViewById(R.id.week_plan_income_number_textview);
		statElem.mPlanIncomeNumberTextView.setText(OtherUtil.getAmountString(statSetdata.mPlanIncomeNumber));
		statElem.mPlanIncomeCheckBox = (CompoundButton)rootView.findViewById(R.id.week_plan_income_checkbox);
		statElem.mPlanIncomeCheckBox.setChecked(statSetdata.mPlanIncomeShow);
		
		statElem.mPlanExpandItem = rootView.findViewById(R.id.week_plan_expand_item);
		statElem.mPlanExpandItem.setOnClickListener(mOnClickListener);
		statElem.mPlanExpandTextView = (TextView)rootView.findViewById(R.id.week_plan_expand_textview);
		statElem.mPlanExpandNumberTextView = (TextView)rootView.findViewById(R.id.week_plan_expand_number_textview);
		statElem.mPlanExpandNumberTextView.setText(OtherUtil.getAmountString(statSetdata.mPlanExpandNumber));
		statElem.mPlanExpandCheckBox = (CompoundButton)rootView.findViewById(R.id.week_plan_expand_checkbox);
		statElem.mPlanExpandCheckBox.setChecked(statSetdata.mPlanExpandShow);
		
		statElem.mIncomeSumItem = rootView.findViewById(R.id.week_income_sum_item);
		statElem.mIncomeSumItem.setOnClickListener(mOnClickListener);
		statElem.mIncomeSumTextview = (TextView)rootView.findViewById(R.id.week_income_sum_textview);
		statElem.mIncomeSumCheckbox = (CompoundButton)rootView.findViewById(R.id.week_income_sum_checkbox);
		statElem.mIncomeSumCheckbox.setChecked(statSetdata.mIncomeSumShow);
		
		statElem.mExpandSumItem = rootView.findViewById(R.id.week_expand_sum_item);
		statElem.mExpandSumItem.setOnClickListener(mOnClickListener);
		statElem.mExpandSumTextview = (TextView)rootView.findViewById(R.id.week_expand_sum_textview);
		statElem.mExpandSumCheckbox = (CompoundButton)rootView.findViewById(R.id.week_expand_sum_checkbox);
		statElem.mExpandSumCheckbox.setChecked(statSetdata.mExpandSumShow);
		
		statElem.mIncomeThanPlanItem = rootView.findViewById(R.id.week_income_than_plan_item);
		statElem.mIncomeThanPlanItem.setOnClickListener(mOnClickListener);
		statElem.mIncomeThanPlanTextView = (TextView)rootView.findViewById(R.id.week_income_than_plan_textview);
		statElem.mIncomeThanPlanCheckbox = (CompoundButton)rootView.findViewById(R.id.week_income_than_plan_checkbox);
		statElem.mIncomeThanPlanCheckbox.setChecked(statSetdata.mIncomeThanPlanShow);
		
		statElem.mExpandThanPlanItem = rootView.findViewById(R.id.week_expand_than_plan_item);
		statElem.mExpandThanPlanItem.setOnClickListener(mOnClickListener);
		statElem.mExpandThanPlanTextView = (TextView)rootView.findViewById(R.id.week_expand_than_plan_textview);
		statElem.mExpandThanPlanCheckbox = (CompoundButton)rootView.findViewById(R.id.week_expand_than_plan_checkbox);
		statElem.mExpandThanPlanCheckbox.setChecked(statSetdata.mExpandThanPlanShow);
		
		statElem.mSaveItem = rootView.findViewById(R.id.week_save_item);
		statElem.mSaveItem.setOnClickListener(mOnClickListener);
		statElem.mSaveTextView = (TextView)rootView.findViewById(R.id.week_save_textview);
		statElem.mSaveCheckbox = (CompoundButton)rootView.findViewById(R.id.week_save_checkbox);
		statElem.mSaveCheckbox.setChecked(statSetdata.mSaveShow);
	}
	
	/**
	 * Same binding as initWeekView, with month_* ids and the month settings object. Adding or
	 * removing a row means changing each init method and its matching click handler.
	 */
	void initMonthView(View rootView, StatElemView statElem, AppSettings.StatSetData statSetdata) {
		statElem.mPlanIncomeItem = rootView.findViewById(R.id.month_plan_income_item);
		statElem.mPlanIncomeItem.setOnClickListener(mOnClickListener);
		statElem.mPlanIncomeTextView = (TextView)rootView.findViewById(R.id.month_plan_income_textview);
		statElem.mPlanIncomeNumberTextView = (TextView)rootView.findViewById(R.id.month_plan_income_number_textview);
		statElem.mPlanIncomeNumberTextView.setText(OtherUtil.getAmountString(statSetdata.mPlanIncomeNumber));
		statElem.mPlanIncomeCheckBox = (CompoundButton)rootView.findViewById(R.id.month_plan_income_checkbox);
		statElem.mPlanIncomeCheckBox.setChecked(statSetdata.mPlanIncomeShow);
		
		statElem.mPlanExpandItem = rootView.findViewById(R.id.month_plan_expand_item);
		statElem.mPlanExpandItem.setOnClickListener(mOnClickListener);
		statElem.mPlanExpandTextView = (TextView)rootView.findViewById(R.id.month_plan_expand_textview);
		statElem.mPlanExpandNumberTextView = (TextView)rootView.findViewById(R.id.month_plan_expand_number_textview);
		statElem.mPlanExpandNumberTextView.setText(OtherUtil.getAmountString(statSetdata.mPlanExpandNumber));
		statElem.mPlanExpandCheckBox = (CompoundButton)rootView.findViewById(R.id.month_plan_expand_checkbox);
		statElem.mPlanExpandCheckBox.setChecked(statSetdata.mPlanExpandShow);
		
		statElem.mIncomeSumItem = rootView.findViewById(R.id.month_income_sum_item);
		statElem.mIncomeSumItem.setOnClickListener(mOnClickListener);
		statElem.mIncomeSumTextview = (TextView)rootView.findViewById(R.id.month_income_sum_textview);
		statElem.mIncomeSumCheckbox = (CompoundButton)rootView.findViewById(R.id.month_income_sum_checkbox);
		statElem.mIncomeSumCheckbox.setChecked(statSetdata.mIncomeSumShow);
		
		statElem.mExpandSumItem = rootView.findViewById(R.id.month_expand_sum_item);
		statElem.mExpandSumItem.setOnClickListener(mOnClickListener);
		statElem.mExpandSumTextview = (TextView)rootView.findViewById(R.id.month_expand_sum_textview);
		statElem.mExpandSumCheckbox = (CompoundButton)rootView.findViewById(R.id.month_expand_sum_checkbox);
		statElem.mExpandSumCheckbox.setChecked(statSetdata.mExpandSumShow);
		
		statElem.mIncomeThanPlanItem = rootView.findViewById(R.id.month_income_than_plan_item);
		statElem.mIncomeThanPlanItem.setOnClickListener(mOnClickListener);
		statElem.mIncomeThanPlanTextView = (TextView)rootView.findViewById(R.id.month_income_than_plan_textview);
		statElem.mIncomeThanPlanCheckbox = (CompoundButton)rootView.findViewById(R.id.month_income_than_plan_checkbox);
		statElem.mIncomeThanPlanCheckbox.setChecked(statSetdata.mIncomeThanPlanShow);
		
		statElem.mExpandThanPlanItem = rootView.findViewById(R.id.month_expand_than_plan_item);
		statElem.mExpandThanPlanItem.setOnClickListener(mOnClickListener);
		statElem.mExpandThanPlanTextView = (TextView)rootView.findViewById(R.id.month_expand_than_plan_textview);
		statElem.mExpandThanPlanCheckbox = (CompoundButton)rootView.findViewById(R.id.month_expand_than_plan_checkbox);
		statElem.mExpandThanPlanCheckbox.setChecked(statSetdata.mExpandThanPlanShow);
		
		statElem.mSaveItem = rootView.findViewById(R.id.month_save_item);
		statElem.mSaveItem.setOnClickListener(mOnClickListener);
		statElem.mSaveTextView = (TextView)rootView.findViewById(R.id.month_save_textview);
		statElem.mSaveCheckbox = (CompoundButton)rootView.findViewById(R.id.month_save_checkbox);
		statElem.mSaveCheckbox.setChecked(statSetdata.mSaveShow);
	}
	
	/**
	 * Same binding as initWeekView, with year_* ids and the year settings object.
	 */
	void initYearView(View rootView, StatElemView statElem, AppSettings.StatSetData statSetdata) {
		statElem.mPlanIncomeItem = rootView.findViewById(R.id.year_plan_income_item);
		statElem.mPlanIncomeItem.setOnClickListener(mOnClickListener);
		statElem.mPlanIncomeTextView = (TextView)rootView.findViewById(R.id.year_plan_income_textview);
		statElem.mPlanIncomeNumberTextView = (TextView)rootView.findViewById(R.id.year_plan_income_number_textview);
		statElem.mPlanIncomeNumberTextView.setText(OtherUtil.getAmountString(statSetdata.mPlanIncomeNumber));
		statElem.mPlanIncomeCheckBox = (CompoundButton)rootView.findViewById(R.id.year_plan_income_checkbox);
		statElem.mPlanIncomeCheckBox.setChecked(statSetdata.mPlanIncomeShow);
		
		statElem.mPlanExpandItem = rootView.findViewById(R.id.year_plan_expand_item);
		statElem.mPlanExpandItem.setOnClickListener(mOnClickListener);
		statElem.mPlanExpandTextView = (TextView)rootView.findViewById(R.id.year_plan_expand_textview);
		statElem.mPlanExpandNumberTextView = (TextView)rootView.findViewById(R.id.year_plan_expand_number_textview);
		statElem.mPlanExpandNumberTextView.setText(OtherUtil.getAmountString(statSetdata.mPlanExpandNumber));
		statElem.mPlanExpandCheckBox = (CompoundButton)rootView.findViewById(R.id.year_plan_expand_checkbox);
		statElem.mPlanExpandCheckBox.setChecked(statSetdata.mPlanExpandShow);
		
		statElem.mIncomeSumItem = rootView.findViewById(R.id.year_income_sum_item);
		statElem.mIncomeSumItem.setOnClickListener(mOnClickListener);
		statElem.mIncomeSumTextview = (TextView)rootView.findViewById(R.id.year_income_sum_textview);
		statElem.mIncomeSumCheckbox = (CompoundButton)rootView.findViewById(R.id.year_income_sum_checkbox);
		statElem.mIncomeSumCheckbox.setChecked(statSetdata.mIncomeSumShow);
		
		statElem.mExpandSumItem = rootView.findViewById(R.id.year_expand_sum_item);
		statElem.mExpandSumItem.setOnClickListener(mOnClickListener);
		statElem.mExpandSumTextview = (TextView)rootView.findViewById(R.id.year_expand_sum_textview);
		statElem.mExpandSumCheckbox = (CompoundButton)rootView.findViewById(R.id.year_expand_sum_checkbox);
		statElem.mExpandSumCheckbox.setChecked(statSetdata.mExpandSumShow);
		
		statElem.mIncomeThanPlanItem = rootView.findViewById(R.id.year_income_than_plan_item);
		statElem.mIncomeThanPlanItem.setOnClickListener(mOnClickListener);
		statElem.mIncomeThanPlanTextView = (TextView)rootView.findViewById(R.id.year_income_than_plan_textview);
		statElem.mIncomeThanPlanCheckbox = (CompoundButton)rootView.findViewById(R.id.year_income_than_plan_checkbox);
		statElem.mIncomeThanPlanCheckbox.setChecked(statSetdata.mIncomeThanPlanShow);
		
		statElem.mExpandThanPlanItem = rootView.findViewById(R.id.year_expand_than_plan_item);
		statElem.mExpandThanPlanItem.setOnClickListener(mOnClickListener);
		statElem.mExpandThanPlanTextView = (TextView)rootView.findViewById(R.id.year_expand_than_plan_textview);
		statElem.mExpandThanPlanCheckbox = (CompoundButton)rootView.findViewById(R.id.year_expand_than_plan_checkbox);
		statElem.mExpandThanPlanCheckbox.setChecked(statSetdata.mExpandThanPlanShow);
		
		statElem.mSaveItem = rootView.findViewById(R.id.year_save_item);
		statElem.mSaveItem.setOnClickListener(mOnClickListener);
		statElem.mSaveTextView = (TextView)rootView.findViewById(R.id.year_save_textview);
		statElem.mSaveCheckbox = (CompoundButton)rootView.findViewById(R.id.year_save_checkbox);
		statElem.mSaveCheckbox.setChecked(statSetdata.mSaveShow);
	}
	
	/**
	 * Binds only the three rows the all-year section has. The plan and than-plan fields of
	 * statElem stay null.
	 */
	void initAllYearView(View rootView, StatElemView statElem, AppSettings.StatSetData statSetdata) {
		statElem.mIncomeSumItem = rootView.findViewById(R.id.all_year_income_sum_item);
		statElem.mIncomeSumItem.setOnClickListener(mOnClickListener);
		statElem.mIncomeSumTextview = (TextView)rootView.findViewById(R.id.all_year_income_sum_textview);
		statElem.mIncomeSumCheckbox = (CompoundButton)rootView.findViewById(R.id.all_year_income_sum_checkbox);
		statElem.mIncomeSumCheckbox.setChecked(statSetdata.mIncomeSumShow);
		
		statElem.mExpandSumItem = rootView.findViewById(R.id.all_year_expand_sum_item);
		statElem.mExpandSumItem.setOnClickListener(mOnClickListener);
		statElem.mExpandSumTextview = (TextView)rootView.findViewById(R.id.all_year_expand_sum_textview);
		statElem.mExpandSumCheckbox = (CompoundButton)rootView.findViewById(R.id.all_year_expand_sum_checkbox);
		statElem.mExpandSumCheckbox.setChecked(statSetdata.mExpandSumShow);
		
		statElem.mSaveItem = rootView.findViewById(R.id.all_year_save_item);
		statElem.mSaveItem.setOnClickListener(mOnClickListener);
		statElem.mSaveTextView = (TextView)rootView.findViewById(R.id.all_year_save_textview);
		statElem.mSaveCheckbox = (CompoundButton)rootView.findViewById(R.id.all_year_save_checkbox);
		statElem.mSaveCheckbox.setChecked(statSetdata.mSaveShow);
	}
	
	/**
	 * Every row shares this listener, which offers the clicked id to all four section handlers in
	 * turn. Each handler's switch matches only its own section's ids, and generated R.id values
	 * are distinct, so at most one handler acts per tap.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			weekViewItemOnclick(v.getId(), mStatWeekElemView, AppSettings.mWeekSetdata);
			monthViewItemOnclick(v.getId(), mStatMonthElemView, AppSettings.mMonthSetdata);
			yearViewItemOnclick(v.getId(), mStatYearElemView, AppSettings.mYearSetdata);
			all_yearViewItemOnclick(v.getId(), mStatAllYearElemView, AppSettings.mAllYearSetdata);
		}
	};
	
	/**
	 * Plan rows work one-sidedly. When on, a tap turns them off at once and keeps the stored
	 * amount. When off, a tap opens the edit dialog, and the row only turns on if OK is pressed
	 * with a number that parses. Example: week income plan off, the user enters 300, and
	 * setIncomePlan stores 300.0, sets the flag and checks the box. The other five rows are plain
	 * switches.
	 */
	private void weekViewItemOnclick(int viewID, StatElemView statElem, AppSettings.StatSetData statSetdata) {
		switch (viewID) {
			case R.id.week_plan_income_item:
				if (statSetdata.mPlanIncomeShow) {
					statElem.mPlanIncomeCheckBox.setChecked(false);
					statSetdata.mPlanIncomeShow = false;
				} else {
					// The current amount is only used to prefill the field; nothing changes until
					// OK.
					editRecContent(statSetdata.mPlanIncomeNumber, R.string.week_plan_income);
				}
				break;
			case R.id.week_plan_expand_item:
				if (statSetdata.mPlanExpandShow) {
					statElem.mPlanExpandCheckBox.setChecked(false);
					statSetdata.mPlanExpandShow = false;
				} else {
					editRecContent(statSetdata.mPlanExpandNumber, R.string.week_plan_expand);
				}
				break;
			// Flips the flag, then copies it to the checkbox, so the checkbox always shows the
			// flag's new value.
			case R.id.week_income_sum_item:
				if (statSetdata.mIncomeSumShow) {
					statSetdata.mIncomeSumShow = false;
				}else {
					statSetdata.mIncomeSumShow = true;
				}
				statElem.mIncomeSumCheckbox.setChecked(statSetdata.mIncomeSumShow);
				break;
			case R.id.week_expand_sum_item:
				if (statSetdata.mExpandSumShow) {
					statSetdata.mExpandSumShow = false;
				}else {
					statSetdata.mExpandSumShow = true;
				}
				statElem.mExpandSumCheckbox.setChecked(statSetdata.mExpandSumShow);
				break;
			case R.id.week_income_than_plan_item:
				if (statSetdata.mIncomeThanPlanShow) {
					statSetdata.mIncomeThanPlanShow = false;
				}else {
					statSetdata.mIncomeThanPlanShow = true;
				}
				statElem.mIncomeThanPlanCheckbox.setChecked(statSetdata.mIncomeThanPlanShow);
				break;
			case R.id.week_expand_than_plan_item:
				if (statSetdata.mExpandThanPlanShow) {
					statSetdata.mExpandThanPlanShow = false;
				}else {
					statSetdata.mExpandThanPlanShow = true;
				}
				statElem.mExpandThanPlanCheckbox.setChecked(statSetdata.mExpandThanPlanShow);
				break;
			case R.id.week_save_item:
				if (statSetdata.mSaveShow) {
					statSetdata.mSaveShow = false;
				}else {
					statSetdata.mSaveShow = true;
				}
				statElem.mSaveCheckbox.setChecked(statSetdata.mSaveShow);
				break;
		}
	}
	
	/**
	 * Works like weekViewItemOnclick for month ids. It passes month title ids so setPlan writes
	 * back to AppSettings.mMonthSetdata.
	 */
	private void monthViewItemOnclick(int viewID, StatElemView statElem, AppSettings.StatSetData statSetdata) {
		switch (viewID) {
			case R.id.month_plan_income_item:
				if (statSetdata.mPlanIncomeShow) {
					statElem.mPlanIncomeCheckBox.setChecked(false);
					statSetdata.mPlanIncomeShow = false;
				} else {
					editRecContent(statSetdata.mPlanIncomeNumber, R.string.month_plan_income);
				}
				break;
			case R.id.month_plan_expand_item:
				if (statSetdata.mPlanExpandShow) {
					statElem.mPlanExpandCheckBox.setChecked(false);
					statSetdata.mPlanExpandShow = false;
				} else {
					editRecContent(statSetdata.mPlanExpandNumber, R.string.month_plan_expand);
				}
				break;
			case R.id.month_income_sum_item:
				if (statSetdata.mIncomeSumShow) {
					statSetdata.mIncomeSumShow = false;
				}else {
					statSetdata.mIncomeSumShow = true;
				}
				statElem.mIncomeSumCheckbox.setChecked(statSetdata.mIncomeSumShow);
				break;
			case R.id.month_expand_sum_item:
				if (statSetdata.mExpandSumShow) {
					statSetdata.mExpandSumShow = false;
				}else {
					statSetdata.mExpandSumShow = true;
				}
				statElem.mExpandSumCheckbox.setChecked(statSetdata.mExpandSumShow);
				break;
			case R.id.month_income_than_plan_item:
				if (statSetdata.mIncomeThanPlanShow) {
					statSetdata.mIncomeThanPlanShow = false;
				}else {
					statSetdata.mIncomeThanPlanShow = true;
				}
				statElem.mIncomeThanPlanCheckbox.setChecked(statSetdata.mIncomeThanPlanShow);
				break;
			case R.id.month_expand_than_plan_item:
				if (statSetdata.mExpandThanPlanShow) {
					statSetdata.mExpandThanPlanShow = false;
				}else {
					statSetdata.mExpandThanPlanShow = true;
				}
				statElem.mExpandThanPlanCheckbox.setChecked(statSetdata.mExpandThanPlanShow);
				break;
			case R.id.month_save_item:
				if (statSetdata.mSaveShow) {
					statSetdata.mSaveShow = false;
				}else {
					statSetdata.mSaveShow = true;
				}
				statElem.mSaveCheckbox.setChecked(statSetdata.mSaveShow);
				break;
		}
	}
	
	/**
	 * Works like weekViewItemOnclick for year ids, with year title ids routing setPlan to
	 * AppSettings.mYearSetdata.
	 */
	private void yearViewItemOnclick(int viewID, StatElemView statElem, AppSettings.StatSetData statSetdata) {
		switch (viewID) {
		case R.id.year_plan_income_item:
			if (statSetdata.mPlanIncomeShow) {
				statElem.mPlanIncomeCheckBox.setChecked(false);
				statSetdata.mPlanIncomeShow = false;
			} else {
				editRecContent(statSetdata.mPlanIncomeNumber, R.string.year_plan_income);
			}
			break;
		case R.id.year_plan_expand_item:
			if (statSetdata.mPlanExpandShow) {
				statElem.mPlanExpandCheckBox.setChecked(false);
				statSetdata.mPlanExpandShow = false;
			} else {
				editRecContent(statSetdata.mPlanExpandNumber, R.string.year_plan_expand);
			}
			break;
		case R.id.year_income_sum_item:
			if (statSetdata.mIncomeSumShow) {
				statSetdata.mIncomeSumShow = false;
			}else {
				statSetdata.mIncomeSumShow = true;
			}
			statElem.mIncomeSumCheckbox.setChecked(statSetdata.mIncomeSumShow);
			break;
		case R.id.year_expand_sum_item:
			if (statSetdata.mExpandSumShow) {
				statSetdata.mExpandSumShow = false;
			}else {
				statSetdata.mExpandSumShow = true;
			}
			statElem.mExpandSumCheckbox.setChecked(statSetdata.mExpandSumShow);
			break;
		case R.id.year_income_than_plan_item:
			if (statSetdata.mIncomeThanPlanShow) {
				statSetdata.mIncomeThanPlanShow = false;
			}else {
				statSetdata.mIncomeThanPlanShow = true;
			}
			statElem.mIncomeThanPlanCheckbox.setChecked(statSetdata.mIncomeThanPlanShow);
			break;
		case R.id.year_expand_than_plan_item:
			if (statSetdata.mExpandThanPlanShow) {
				statSetdata.mExpandThanPlanShow = false;
			}else {
				statSetdata.mExpandThanPlanShow = true;
			}
			statElem.mExpandThanPlanCheckbox.setChecked(statSetdata.mExpandThanPlanShow);
			break;
		case R.id.year_save_item:
			if (statSetdata.mSaveShow) {
				statSetdata.mSaveShow = false;
			}else {
				statSetdata.mSaveShow = true;
			}
			statElem.mSaveCheckbox.setChecked(statSetdata.mSaveShow);
			break;
		}
	}
	
	/**
	 * Only switch rows exist here, so no case opens the dialog or reads the null plan fields.
	 */
	private void all_yearViewItemOnclick(int viewID, StatElemView statElem, AppSettings.StatSetData statSetdata) {
		switch (viewID) {
		case R.id.all_year_income_sum_item:
			if (statSetdata.mIncomeSumShow) {
				statSetdata.mIncomeSumShow = false;
			}else {
				statSetdata.mIncomeSumShow = true;
			}
			statElem.mIncomeSumCheckbox.setChecked(statSetdata.mIncomeSumShow);
			break;
		case R.id.all_year_expand_sum_item:
			if (statSetdata.mExpandSumShow) {
				statSetdata.mExpandSumShow = false;
			}else {
				statSetdata.mExpandSumShow = true;
			}
			statElem.mExpandSumCheckbox.setChecked(statSetdata.mExpandSumShow);
			break;
		case R.id.all_year_save_item:
			if (statSetdata.mSaveShow) {
				statSetdata.mSaveShow = false;
			}else {
				statSetdata.mSaveShow = true;
			}
			statElem.mSaveCheckbox.setChecked(statSetdata.mSaveShow);
			break;
		}
	}
	
	/**
	 * Parses first, so a NumberFormatException leaves both data and views as they were. After a
	 * good parse it stores the amount, turns the flag on and refreshes the checkbox and the amount
	 * text. The text is reformatted from the stored double, so input "12.50" is shown as
	 * getAmountString(12.5), not as typed.
	 */
	private void setIncomePlan(StatElemView statElemView, AppSettings.StatSetData statSetdata, String value) {
		statSetdata.mPlanIncomeNumber = Double.parseDouble(value);
		statSetdata.mPlanIncomeShow = true;
		statElemView.mPlanIncomeCheckBox.setChecked(true);
		statElemView.mPlanIncomeNumberTextView.setText(OtherUtil.getAmountString(statSetdata.mPlanIncomeNumber));
	}
	
	/**
	 * Same order and failure behaviour as setIncomePlan, applied to the expand plan fields.
	 */
	private void setExpandPlan(StatElemView statElemView, AppSettings.StatSetData statSetdata, String value) {
		statSetdata.mPlanExpandNumber = Double.parseDouble(value);
		statSetdata.mPlanExpandShow = true;
		statElemView.mPlanExpandCheckBox.setChecked(true);
		statElemView.mPlanExpandNumberTextView.setText(OtherUtil.getAmountString(statSetdata.mPlanExpandNumber));
	}
	
	/**
	 * Hides the soft keyboard used by the dialog's field. It reads the dialog in builder, so it
	 * relies on editRecContent having created one. It does nothing if the dialog window's soft
	 * input mode is already SOFT_INPUT_STATE_HIDDEN or if nothing in the dialog has focus.
	 */
	private void hideKeyboard() {
		Log.v(TAG, "hideKeyboard");
		InputMethodManager manager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		View v1 = builder.getCurrentFocus();
		if (builder.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN){ 
			Log.v(TAG, "hideKeyboard softInputMode");
		    //隐藏软键盘
		    if (v1 != null) {
		        // hideSoftInputFromWindow needs the token of a view attached to the window holding
		        // the input; flags 0 sets no extra condition on hiding.
		        manager.hideSoftInputFromWindow(v1.getWindowToken(), 0);
		    }
		} 
	}
	
}
