/*
 * Classifies free text by trying each reading and then choosing one. normalize rewrites the text
 * into half-width Arabic digits and fixed spellings. parseAlarm and parseAccount both run on that
 * form and keep the raw text as label or content; paraseContent picks between them by prefer and
 * REMIND_CUE. parseAlarm tries countdown, interval, repeating, relative and absolute dates in that
 * order and returns at the first that applies, and setTime turns a clock time and part of day into
 * a 24-hour time. Every date is computed from now(), which tests can pin through sNow.
 */
package me.justin.parser;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sxb.parase.data.Account;
import com.sxb.parase.data.Alarm;
import com.sxb.parase.data.Memo;

/**
 * Reads a spoken or typed command as a reminder, an account entry or a memo.
 * Examples: "明天下午3点开会", "10分钟后提醒我吃药", "每周一三五早上7点跑步", "每隔1小时喝水",
 * "倒计时5分钟", "午饭花了25元", "收入一笔,过节费发了500元". Anything else is a memo.
 */
public class Parser {
	public static final int TYPE_REMIND = 1;
	public static final int TYPE_MEMO = 5;
	public static final int TYPE_ACCOUNT = 6;

	/**
	 * Hour used when a reminder names neither a clock time nor a part of day.
	 */
	private static final int DEFAULT_HOUR = 9;

	/** Fixed "now" in milliseconds for tests; 0 means the system clock. */
	static long sNow = 0;

	// Hours, minutes, seconds; the text is normalized first ("半小时" -> "30分钟", "3点半" -> "3点30分").
	private static final String DUR = "(?:(\\d+)小时)?(?:(\\d+)分钟?)?(?:(\\d+)秒钟?)?";
	private static final Pattern CHINESE_NUMBER = Pattern.compile("[零〇一二两三四五六七八九十百千万]+");
	/**
	 * A Chinese hour from 0 to 24: one digit, 十 to 十九, or 二十 to 二十四; normalize uses it to split
	 * weekday digits from an hour.
	 */
	private static final Pattern SPOKEN_HOUR = Pattern.compile("[二两]十[一二三四]?|一?十[一二三四五六七八九]?|[零〇一二两三四五六七八九]");
	private static final Pattern TEN_THOUSANDS = Pattern.compile("(\\d+(?:\\.\\d+)?)万");
	private static final Pattern CLOCK = Pattern.compile("(\\d{1,2})(?:点|时|:)(?:(\\d{1,2})分?)?");
	private static final Pattern PERIOD = Pattern.compile(
			"凌晨|早上|早晨|清晨|今早|明早|上午|中午|下午|午后|傍晚|晚上|夜里|夜间|今晚|明晚");
	private static final Pattern WEEKLY = Pattern.compile(
			"每个?(?:周|星期|礼拜)((?:[1-7日天末、,，和及与到至]|周|星期|礼拜)*)");
	private static final Pattern DAILY = Pattern.compile("每天|每日|天天|每个?(?:早上|晚上|上午|下午|中午)");
	private static final Pattern MONTHLY = Pattern.compile("每个?月(\\d{1,2})[号日]");
	private static final Pattern YEARLY = Pattern.compile("每年(\\d{1,2})月(\\d{1,2})[号日]?");
	private static final Pattern DAYS_LATER = Pattern.compile("(\\d+)(天|个?星期|个?礼拜|周|个?月)(?:以|之)?后");
	private static final Pattern YMD = Pattern.compile("(\\d{2,4})年(\\d{1,2})月(\\d{1,2})[号日]?");
	private static final Pattern MD = Pattern.compile("(\\d{1,2})月(\\d{1,2})[号日]?");
	private static final Pattern NEXT_MONTH_DAY = Pattern.compile("下个?月(\\d{1,2})[号日]");
	private static final Pattern DAY = Pattern.compile("(\\d{1,2})[号日]");
	private static final Pattern DAY_WORD = Pattern.compile("大后天|后天|明天|明日|明早|明晚|今天|今日|今早|今晚");
	/**
	 * Group 1 counts 下: "下周三" is one week ahead and "下下周三" two; without 下 it is the next such
	 * weekday.
	 */
	private static final Pattern WEEKDAY = Pattern.compile("(下*)个?(?:这个?|本)?(?:周|星期|礼拜)([1-7日天])");
	private static final Pattern ADVANCE_DAYS = Pattern.compile("提前(\\d+)天");
	private static final Pattern MONEY = Pattern.compile("(\\d+(?:\\.\\d+)?)(?:元|块钱|块|圆|人民币)(?:(\\d)[角毛])?");
	private static final Pattern MONEY_WORD = Pattern.compile(
			"花了|花费|支出|收入|工资|薪水|奖金|赚|挣|消费|付了|付款|支付|交了|买了|报销|借出|借入|借给|收到|进账|充值|还款|红包");
	/**
	 * A bare number that is no date, time or count: the lookarounds reject digits next to 点, 号, 月,
	 * 个 and the like, or right after 周, 期 or 拜.
	 */
	private static final Pattern NUMBER = Pattern.compile(
			"(?<![\\d.周期拜])(\\d+(?:\\.\\d+)?)(?![\\d.点时:号日月年天周个笔次分秒岁小刻])");
	private static final Pattern INCOME = Pattern.compile(
			"收入|工资|薪水|奖金|赚|挣|收到|进账|报销|分红|利息|借入|收回|中奖");
	// Words that make a text with both a time and an amount a reminder rather than an account.
	private static final Pattern REMIND_CUE = Pattern.compile(
			"提醒|叫我|闹钟|倒计时|每|明天|明早|明晚|后天|下个?周|下个?星期|下个?礼拜|\\d(?:点|时|:)|"
			+ "(?:小时|分钟?|秒钟?|天|周|星期|礼拜|月)(?:以|之)?后");

	public static int paraseContentType(String text) {
		return paraseContent(text).getType();
	}

	public static ParseResult paraseContent(String text) {
		return paraseContent(text, 0);
	}

	/**
	 * @param prefer a result type (1, 5 or 6) to take when the text can be read that way
	 */
	public static ParseResult paraseContent(String text, int prefer) {
		if (text == null) {
			text = "";
		}
		if (prefer == TYPE_MEMO) {
			return new ParseResult(TYPE_MEMO, new Memo(text.trim()));
		}
		String s = normalize(text);
		// Both readings are always computed so that prefer and REMIND_CUE can choose between them.
		Alarm alarm = parseAlarm(text, s);
		Account account = parseAccount(text, s);
		if (prefer == TYPE_ACCOUNT && account != null) {
			return new ParseResult(TYPE_ACCOUNT, account);
		}
		// "明天交了500元房租" has both an amount and the cue 明天, so it becomes a reminder; "午饭花了25元" has
		// no date or time, so parseAlarm returns null and it becomes an account.
		if (alarm != null && (prefer == TYPE_REMIND || account == null || REMIND_CUE.matcher(s).find())) {
			return new ParseResult(TYPE_REMIND, alarm);
		}
		if (account != null) {
			return new ParseResult(TYPE_ACCOUNT, account);
		}
		return new ParseResult(TYPE_MEMO, new Memo(text.trim()));
	}

	public static ParseResult RemindParser(String text) {
		return paraseContent(text, TYPE_REMIND);
	}

	public static ParseResult AccountParser(String text) {
		return paraseContent(text, TYPE_ACCOUNT);
	}

	static Calendar now() {
		Calendar c = Calendar.getInstance();
		if (sNow != 0) {
			c.setTimeInMillis(sNow);
		}
		return c;
	}

	/**
	 * Half-width digits, Arabic numerals for Chinese ones, no spaces, and a few spoken forms
	 * rewritten so that the patterns above stay simple.
	 */
	static String normalize(String text) {
		// Full-width digits map by offset: '５' minus '０' plus '0' is '5'.
		StringBuilder b = new StringBuilder();
		for (char ch : text.toCharArray()) {
			if (ch >= '０' && ch <= '９') {
				ch = (char) (ch - '０' + '0');
			} else if (ch == '：') {
				ch = ':';
			} else if (ch == '．') {
				ch = '.';
			}
			if (!Character.isWhitespace(ch)) {
				b.append(ch);
			}
		}
		// "快一点" means "a bit faster", not one o'clock.
		String s = b.toString().replaceAll("([快慢多少好大小高低轻重近远早晚差有])一点", "$1些");
		// Arabic amounts with 万 become plain digits before the numeral step: "1.5万" becomes
		// "15000".
		Matcher m = TEN_THOUSANDS.matcher(s);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(sb, number(Double.parseDouble(m.group(1)) * 10000));
		}
		m.appendTail(sb);
		String src = sb.toString();
		m = CHINESE_NUMBER.matcher(src);
		sb = new StringBuffer();
		while (m.find()) {
			String run = m.group();
			long v = chineseNumber(run);
			// chineseNumber gives -1 for runs such as "千万" that sum to 0, and then the characters
			// are kept.
			String rep = v < 0 ? run : String.valueOf(v);
			// A run can hold both weekdays and an hour only when it directly follows 周, 星期 or 礼拜
			// and is directly followed by 点 or 时.
			if (src.substring(0, m.start()).matches("(?s).*(?:周|星期|礼拜)")
					&& (src.startsWith("点", m.end()) || src.startsWith("时", m.end()))) {
				// "星期一两点", "每周一三五八点": the weekdays, then the hour (the longest ending
				// that reads as an hour).
				for (int i = 1; i < run.length(); i++) {
					// The shortest weekday prefix is tried first: "一三五八" splits at i = 3 into
					// "135的8". Without 的, CLOCK would read "1358点" as hour 58, reject it and find
					// no time.
					if (run.substring(0, i).matches("[一二三四五六七]+")
							&& SPOKEN_HOUR.matcher(run.substring(i)).matches()) {
						rep = chineseNumber(run.substring(0, i)) + "的" + chineseNumber(run.substring(i));
						break;
					}
				}
			}
			m.appendReplacement(sb, rep);
		}
		m.appendTail(sb);
		// "2个半小时" becomes "2小时30分钟" and "3点半" becomes "3点30分", the forms DUR and CLOCK read.
		return sb.toString()
				.replaceAll("(\\d+)个半(?:小时|钟头)", "$1小时30分钟")
				.replaceAll("(\\d+)个?(?:小时|钟头)", "$1小时")
				.replaceAll("半个?(?:小时|钟头)", "30分钟")
				.replace("半分钟", "30秒")
				.replace("1刻钟", "15分钟").replace("3刻钟", "45分钟")
				.replaceAll("(\\d+)点钟", "$1点")
				.replaceAll("(\\d+)点半", "$1点30分")
				.replace("点1刻", "点15分").replace("点3刻", "点45分");
	}

	private static String number(double d) {
		return d == Math.floor(d) ? String.valueOf((long) d) : String.valueOf(d);
	}

	/**
	 * "二十五" 25, "一百五" 150, "两千零八" 2008; a run without units reads digit by digit:
	 * "一三五" 135, "二零一六" 2016.
	 */
	static long chineseNumber(String run) {
		if (!run.matches(".*[十百千万].*")) {
			long v = 0;
			for (char ch : run.toCharArray()) {
				v = v * 10 + digit(ch);
			}
			return v;
		}
		// section sums the part below 万 and total the 万 part; num is the last digit seen. "三万二千":
		// 三 sets num 3, 万 puts 30000 in total, 二 sets num 2, 千 adds 2000 to section, giving 32000.
		long total = 0, section = 0, num = 0, lastUnit = 1;
		for (char ch : run.toCharArray()) {
			int unit = ch == '十' ? 10 : ch == '百' ? 100 : ch == '千' ? 1000 : ch == '万' ? 10000 : 0;
			if (unit == 0) {
				num = digit(ch);
			} else if (unit == 10000) {
				total += (section + num) * 10000;
				section = 0;
				num = 0;
				lastUnit = unit;
			} else {
				// A bare 十 counts as 10: "十五" is 1 × 10 + 5 = 15.
				section += (num == 0 && unit == 10 ? 1 : num) * unit;
				num = 0;
				lastUnit = unit;
			}
		}
		// A trailing digit after 百/千 counts in the next lower unit: "一百五" is 150.
		if (lastUnit >= 100 && num > 0 && !run.contains("零")) {
			// A 零 in the run turns this off: in "一百零五" 零 sets num to 0 and 五 then to 5, giving
			// 105.
			num *= lastUnit / 10;
		}
		long v = total + section + num;
		// "千万" (by all means) and the like are no number: -1 keeps the text.
		return v == 0 ? -1 : v;
	}

	private static int digit(char ch) {
		if (ch == '两') {
			return 2;
		}
		if (ch == '〇') {
			return 0;
		}
		return "零一二三四五六七八九".indexOf(ch);
	}

	/** The first duration matching regex (with DUR inside) as {hours, minutes, seconds}, or null. */
	private static int[] duration(String s, String regex) {
		// Groups 1 to 3 must be DUR's hours, minutes and seconds, so callers only add text before
		// or after DUR.
		Matcher m = Pattern.compile(regex).matcher(s);
		while (m.find()) {
			// DUR can match empty, so matches without a number are passed over: in "每天每隔2小时" the
			// empty match at the first 每 is skipped and {2, 0, 0} is found.
			if (m.group(1) != null || m.group(2) != null || m.group(3) != null) {
				return new int[] {toInt(m.group(1)), toInt(m.group(2)), toInt(m.group(3))};
			}
		}
		return null;
	}

	private static int toInt(String s) {
		return s == null ? 0 : Integer.parseInt(s);
	}

	static Alarm parseAlarm(String text, String s) {
		Alarm a = new Alarm();
		a.label = text.trim();
		int[] d = duration(s, "倒计时" + DUR);
		if (d == null) {
			d = duration(s, DUR + "的?倒计时");
		}
		if (d != null) {
			a.repeatType = 6;
			a.hour = d[0];
			a.minutes = d[1];
			a.second = d[2];
			return a;
		}
		d = duration(s, "每隔?" + DUR);
		if (d != null) {
			a.repeatType = 5;
			// 1 hour 30 minutes gives (1 × 60 + 30) × 60 × 1000 = 5400000.
			a.interval = ((d[0] * 60 + d[1]) * 60 + d[2]) * 1000;
			return a;
		}

		Calendar now = now();
		Matcher m;
		if (s.contains("工作日")) {
			a.repeatType = 2;
			for (int i = 0; i < 5; i++) {
				a.daysOfWeek.set(i, true);
			}
		} else if ((m = WEEKLY.matcher(s)).find()) {
			a.repeatType = 2;
			setWeekdays(a.daysOfWeek, m.group(1), now);
		} else if (DAILY.matcher(s).find()) {
			a.repeatType = 1;
		} else if ((m = MONTHLY.matcher(s)).find()) {
			a.repeatType = 3;
			a.day = Integer.parseInt(m.group(1));
		} else if ((m = YEARLY.matcher(s)).find()) {
			a.repeatType = 4;
			a.month = Integer.parseInt(m.group(1));
			a.day = Integer.parseInt(m.group(2));
		}
		// Repeating reminders carry the hour and minute from setTime plus the day or month read
		// above; year stays 0.
		if (a.repeatType != 0) {
			setTime(a, s, DEFAULT_HOUR);
			return a;
		}

		// "3天后", "2个月后": offsets from today.
		int days = 0, months = 0;
		// Only the first phrase counts: "3天后" gives days 3, "2周后" gives 14, "1个月后" gives months 1.
		m = DAYS_LATER.matcher(s);
		if (m.find()) {
			int n = Integer.parseInt(m.group(1));
			if (m.group(2).endsWith("月")) {
				months = n;
			} else {
				days = m.group(2).equals("天") ? n : n * 7;
			}
		}
		boolean hasClock = CLOCK.matcher(s).find() || PERIOD.matcher(s).find();
		d = duration(s, DUR + "(?:以|之)?后");
		// A duration with 后 always makes an offset alarm; a day or month offset does so only
		// without a time of day. "3天后" gives type 1 and day 3, while "3天后下午3点" goes on to the
		// dated branches.
		if (d != null || (days > 0 || months > 0) && !hasClock) {
			// Type 1 marks the fields as offsets from now.
			a.type = 1;
			a.month = months;
			a.day = days;
			if (d != null) {
				a.hour = d[0];
				a.minutes = d[1];
				a.second = d[2];
			}
			return a;
		}

		Calendar c = (Calendar) now.clone();
		boolean dated = true;
		boolean weekday = false;
		if ((m = YMD.matcher(s)).find()) {
			int year = Integer.parseInt(m.group(1));
			c.set(year < 100 ? 2000 + year : year, Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)));
		} else if ((m = MD.matcher(s)).find()) {
			c.set(Calendar.MONTH, Integer.parseInt(m.group(1)) - 1);
			c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(2)));
			// A month and day already past this year move to next year: said on 20 December,
			// "1月5号" is next January.
			if (c.get(Calendar.DAY_OF_YEAR) < now.get(Calendar.DAY_OF_YEAR)) {
				c.add(Calendar.YEAR, 1);
			}
		} else if ((m = NEXT_MONTH_DAY.matcher(s)).find()) {
			c.set(Calendar.DAY_OF_MONTH, 1);
			c.add(Calendar.MONTH, 1);
			c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(1)));
		} else if ((m = DAY.matcher(s)).find()) {
			int day = Integer.parseInt(m.group(1));
			// A day already past this month means next month: on the 20th, "5号" is the 5th of next
			// month, while "20号" stays today.
			if (day < now.get(Calendar.DAY_OF_MONTH)) {
				c.set(Calendar.DAY_OF_MONTH, 1);
				c.add(Calendar.MONTH, 1);
			}
			c.set(Calendar.DAY_OF_MONTH, day);
		} else if (days > 0 || months > 0) {
			c.add(Calendar.MONTH, months);
			c.add(Calendar.DAY_OF_MONTH, days);
		} else if ((m = DAY_WORD.matcher(s)).find()) {
			String w = m.group();
			// 今 words add 0 days, 明 words 1, 后天 2 and 大后天 3.
			c.add(Calendar.DAY_OF_MONTH, w.equals("大后天") ? 3 : w.equals("后天") ? 2 : w.startsWith("明") ? 1 : 0);
		} else if ((m = WEEKDAY.matcher(s)).find()) {
			// Calendar counts Sunday 1 to Saturday 7; (d + 5) % 7 gives Monday 0 to Sunday 6.
			int today = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7; // Monday 0
			int target = weekdayIndex(m.group(2).charAt(0));
			int next = m.group(1).length();
			// On a Wednesday (today 2), "下周一" adds 7 − 2 + 0 = 5 days and "周五" adds (4 − 2 + 7) %
			// 7 = 2.
			c.add(Calendar.DAY_OF_MONTH, next > 0 ? 7 * next - today + target : (target - today + 7) % 7);
			weekday = next == 0;
		} else {
			dated = false;
		}
		if (!dated && !hasClock) {
			return null;
		}
		setTime(a, s, DEFAULT_HOUR);
		c.set(Calendar.HOUR_OF_DAY, a.hour);
		c.set(Calendar.MINUTE, a.minutes);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		if (!dated && !PERIOD.matcher(s).find() && a.hour > 0 && a.hour < 12 && !c.after(now)) {
			// "3点开会" said at 14:00 means 15:00.
			c.add(Calendar.HOUR_OF_DAY, 12);
			// Said at 22:00, 15:00 has passed too, so the hour stays 3.
			if (c.after(now)) {
				a.hour += 12;
			} else {
				c.add(Calendar.HOUR_OF_DAY, -12);
			}
		}
		// setTime turns "晚上12点" into hour 0; without a day added, the alarm would ring at the
		// start of the named day.
		if (dated && a.hour == 0 && PERIOD.matcher(s).find() && !s.contains("凌晨")) {
			// "明天晚上12点" is the midnight that ends that day.
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		// A plain weekday that is today but whose time has passed moves to next week.
		if (weekday && !c.after(now)) {
			c.add(Calendar.DAY_OF_MONTH, 7);
		}
		// "提前2小时提醒我": moves the time earlier, which needs a fixed date.
		d = duration(s, "提前" + DUR);
		m = ADVANCE_DAYS.matcher(s);
		if (d != null || m.find()) {
			if (!dated && !c.after(now)) {
				c.add(Calendar.DAY_OF_MONTH, 1);
			}
			if (d != null) {
				// 9:00 on the 10th with "提前2小时" gives 7:00 on the 10th.
				c.add(Calendar.SECOND, -((d[0] * 60 + d[1]) * 60 + d[2]));
			} else {
				c.add(Calendar.DAY_OF_MONTH, -Integer.parseInt(m.group(1)));
			}
			dated = true;
		}
		if (dated) {
			a.year = c.get(Calendar.YEAR);
			a.month = c.get(Calendar.MONTH) + 1;
			a.day = c.get(Calendar.DAY_OF_MONTH);
		}
		// Read back from the calendar, because the 12-hour, midnight and 提前 shifts can change the
		// time.
		a.hour = c.get(Calendar.HOUR_OF_DAY);
		a.minutes = c.get(Calendar.MINUTE);
		a.second = c.get(Calendar.SECOND);
		return a;
	}

	/** Sets hour and minutes from the clock and the part of the day ("下午3点" 15:00, "上午" 9:00). */
	private static void setTime(Alarm a, String s, int defaultHour) {
		Matcher p = PERIOD.matcher(s);
		String period = p.find() ? p.group() : "";
		Matcher m = CLOCK.matcher(s);
		int hour = -1, minute = 0;
		while (m.find()) {
			int h = Integer.parseInt(m.group(1));
			int min = toInt(m.group(2));
			// Out-of-range matches are skipped and the next one is tried; 24点 becomes 0.
			if (h <= 24 && min < 60) {
				hour = h % 24;
				minute = min;
				break;
			}
		}
		if (hour < 0) {
			// Without a clock the part of day sets the hour: 早 forms 8, 上午 9, 中午 12, 下午 15, 傍晚 18,
			// other evening words 20, and 凌晨 or no period the default.
			hour = period.endsWith("早") || period.startsWith("早") || period.equals("清晨") ? 8
					: period.equals("上午") ? 9 : period.equals("中午") ? 12 : period.equals("下午")
					|| period.equals("午后") ? 15 : period.equals("傍晚") ? 18 : period.length() > 0
					&& !period.equals("凌晨") ? 20 : defaultHour;
		} else if (period.matches("晚上|夜里|夜间|今晚|明晚") && hour == 12) {
			hour = 0; // midnight
		} else if (period.matches("下午|午后|傍晚|晚上|夜里|夜间|今晚|明晚") && hour < 12
				|| period.equals("中午") && hour < 6) {
			hour += 12;
		}
		a.hour = hour;
		a.minutes = minute;
		a.second = 0;
	}

	private static int weekdayIndex(char ch) {
		return ch == '日' || ch == '天' || ch == '7' ? 6 : ch - '1';
	}

	/** "135" Mon, Wed, Fri; "1到5" Mon to Fri; "末" Sat and Sun; nothing: today's weekday. */
	private static void setWeekdays(Alarm.DaysOfWeek days, String spec, Calendar now) {
		int prev = -1;
		boolean range = false;
		for (char ch : spec.toCharArray()) {
			if (ch == '到' || ch == '至') {
				range = true;
			} else if (ch == '末') {
				days.set(5, true);
				days.set(6, true);
			} else if (ch == '日' || ch == '天' || ch >= '1' && ch <= '7') {
				int i = weekdayIndex(ch);
				// After 到 or 至 the loop fills from the previous day: "1到5" sets bits 0 to 4.
				for (int j = range && prev >= 0 ? prev : i; j <= i; j++) {
					days.set(j, true);
				}
				prev = i;
				range = false;
			}
		}
		// An empty list, as in "每周8点", means today's weekday.
		if (days.getCoded() == 0) {
			days.set((now.get(Calendar.DAY_OF_WEEK) + 5) % 7, true);
		}
	}

	static Account parseAccount(String text, String s) {
		double amount = -1;
		Matcher m = MONEY.matcher(s);
		if (m.find()) {
			// 角 or 毛 after the yuan amount adds tenths: "25元5角" is 25.5.
			amount = Double.parseDouble(m.group(1)) + toInt(m.group(2)) / 10.0;
		} else if (MONEY_WORD.matcher(s).find()) {
			// Without a currency unit but with a money word, the last free-standing number wins:
			// "工资发了8000" gives 8000.
			m = NUMBER.matcher(s);
			while (m.find()) {
				amount = Double.parseDouble(m.group(1));
			}
		}
		// When an amount was found, the type checks lending first, then borrowing, then income
		// words unless 支出 appears, and is otherwise expense 2.
		if (amount < 0) {
			return null;
		}
		// 3 borrowed (借入), 4 lent (借出), as AccountData.TYPE_BORROW and TYPE_LEND.
		int type = s.contains("借出") || s.contains("借给") ? 4 : s.contains("借入") ? 3
				: INCOME.matcher(s).find() && !s.contains("支出") ? 1 : 2;
		return new Account(text.trim(), amount, type);
	}
}
