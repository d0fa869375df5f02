/*
 * Mutable holder that Parser.parseAlarm fills field by field; which fields count depends on
 * repeatType and type, and fields left unset stay 0.
 */
package com.sxb.parase.data;

/**
 * A reminder as the parser reads it from a command. Fields follow reminder.Alarm: month is
 * 1-based; type 1 with repeatType 0 means the date and time fields are offsets from now.
 * repeatType: 0 once, 1 daily, 2 weekly, 3 monthly, 4 yearly, 5 interval, 6 countdown (hour,
 * minutes and second are then its duration). interval is in milliseconds.
 */
public class Alarm {
	public int year;
	public int month;
	public int day;
	public int hour;
	public int minutes;
	public int second;
	public int type;
	public int repeatType;
	public int interval;
	/**
	 * Starts empty; only weekly reminders set bits.
	 */
	public DaysOfWeek daysOfWeek = new DaysOfWeek(0);
	public String label = "";

	/**
	 * Weekdays as bits: bit 0 is Monday through bit 6 Sunday.
	 */
	public static final class DaysOfWeek {
		private int mDays;

		public DaysOfWeek(int days) {
			mDays = days;
		}

		/**
		 * day is the bit index 0 to 6; set(2, true) on 0 gives 4, which is Wednesday.
		 */
		public void set(int day, boolean set) {
			if (set) {
				mDays |= (1 << day);
			} else {
				mDays &= ~(1 << day);
			}
		}

		public int getCoded() {
			return mDays;
		}
	}
}
