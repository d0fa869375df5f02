/*
 * Keeps plan amounts and display flags for four statistics periods (week, month, year, all-year)
 * in static StatSetData objects, loaded from and saved back to one SharedPreferences instance.
 * initStatData must run first because it stores the preferences and builds all four objects. Every
 * other method reads those statics, so calling one earlier hits null. Each period uses the same
 * set of keys, made distinct by swapping the PRE in a key template for the period name.
 */
package com.selnedor.util;

import android.content.SharedPreferences;

public class AppSettings {
	/**
	 * Holds one period's settings; the amounts are stored as strings in preferences and the flags
	 * as booleans.
	 */
	public static class StatSetData {
		public double mPlanIncomeNumber;
		public boolean mPlanIncomeShow;
		public double mPlanExpandNumber;
		public boolean mPlanExpandShow;
		public boolean mIncomeSumShow;
		public boolean mExpandSumShow;
		public boolean mIncomeThanPlanShow;
		public boolean mExpandThanPlanShow;
		public boolean mSaveShow;
	}

	protected static SharedPreferences mSharedPreferences;

	public static StatSetData mWeekSetdata;
	public static StatSetData mMonthSetdata;
	public static StatSetData mYearSetdata;
	public static StatSetData mAllYearSetdata;

	public static void initStatData(SharedPreferences sharedPreferences) {
		mSharedPreferences = sharedPreferences;

		mWeekSetdata = new StatSetData();
		initStatSetData(mWeekSetdata, "WEEK");

		mMonthSetdata = new StatSetData();
		initStatSetData(mMonthSetdata, "MONTH");

		mYearSetdata = new StatSetData();
		initStatSetData(mYearSetdata, "YEAR");

		mAllYearSetdata = new StatSetData();
		initStatSetData(mAllYearSetdata, "ALL_YEAR");
	}

	public static void saveStatData() {
		saveStatSetData(mWeekSetdata, "WEEK");
		saveStatSetData(mMonthSetdata, "MONTH");
		saveStatSetData(mYearSetdata, "YEAR");
		saveStatSetData(mAllYearSetdata, "ALL_YEAR");
	}

	/**
	 * Replaces every PRE in the template, e.g. PRE_PLAN_INCOME with WEEK gives WEEK_PLAN_INCOME.
	 */
	private static String composeKeyString(String keywords, String pre_key) {

		return keywords.replace("PRE", pre_key);
	}

	public static void initStatSetData(StatSetData data, String pre_key) {
		String planIncomeNumber = mSharedPreferences.getString(
				composeKeyString("PRE_PLAN_INCOME", pre_key), "0");
		// A missing key yields "0", which parses to 0.0; a stored string that is not a number
		// makes parseDouble throw NumberFormatException.
		data.mPlanIncomeNumber = Double.parseDouble(planIncomeNumber);
		data.mPlanIncomeShow = mSharedPreferences.getBoolean(
				composeKeyString("PRE_PLAN_INCOME_CHECKBOX", pre_key), false);

		String planExpandNumber = mSharedPreferences.getString(
				composeKeyString("PRE_PLAN_EXPAND", pre_key), "0");
		data.mPlanExpandNumber = Double.parseDouble(planExpandNumber);
		data.mPlanExpandShow = mSharedPreferences.getBoolean(
				composeKeyString("PRE_PLAN_EXPAND_CHECKBOX", pre_key), false);

		// The sum and save flags default to shown, while the plan and than-plan flags default to
		// hidden.
		data.mIncomeSumShow = mSharedPreferences.getBoolean(
				composeKeyString("PRE_INCOME_SUM_CHECKBOX", pre_key), true);
		data.mExpandSumShow = mSharedPreferences.getBoolean(
				composeKeyString("PRE_EXPAND_SUM_CHECKBOX", pre_key), true);

		data.mIncomeThanPlanShow = mSharedPreferences.getBoolean(
				composeKeyString("PRE_INCOME_THAN_PLAN_CHECKBOX", pre_key),
				false);
		data.mExpandThanPlanShow = mSharedPreferences.getBoolean(
				composeKeyString("PRE_EXPAND_THAN_PLAN_CHECKBOX", pre_key),
				false);

		data.mSaveShow = mSharedPreferences.getBoolean(
				composeKeyString("PRE_SAVE_CHECKBOX", pre_key), true);
	}

	public static void saveStatSetData(StatSetData data, String pre_key) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		// Amounts are written as text from OtherUtil.getAmountString, so reading them back relies
		// on initStatSetData's Double.parseDouble accepting that text.
		editor.putString(composeKeyString("PRE_PLAN_INCOME", pre_key),
				OtherUtil.getAmountString(data.mPlanIncomeNumber));
		editor.putBoolean(composeKeyString("PRE_PLAN_INCOME_CHECKBOX", pre_key),
				data.mPlanIncomeShow);

		editor.putString(composeKeyString("PRE_PLAN_EXPAND", pre_key),
				OtherUtil.getAmountString(data.mPlanExpandNumber));
		editor.putBoolean(composeKeyString("PRE_PLAN_EXPAND_CHECKBOX", pre_key),
				data.mPlanExpandShow);

		editor.putBoolean(composeKeyString("PRE_INCOME_SUM_CHECKBOX", pre_key),
				data.mIncomeSumShow);
		editor.putBoolean(composeKeyString("PRE_EXPAND_SUM_CHECKBOX", pre_key),
				data.mExpandSumShow);

		editor.putBoolean(
				composeKeyString("PRE_INCOME_THAN_PLAN_CHECKBOX", pre_key),
				data.mIncomeThanPlanShow);
		editor.putBoolean(
				composeKeyString("PRE_EXPAND_THAN_PLAN_CHECKBOX", pre_key),
				data.mExpandThanPlanShow);

		editor.putBoolean(composeKeyString("PRE_SAVE_CHECKBOX", pre_key),
				data.mSaveShow);
		// commit writes synchronously on the calling thread and returns a success flag, which is
		// ignored here; saveStatData therefore performs four separate commits, one per period.
		editor.commit();
	}
}
