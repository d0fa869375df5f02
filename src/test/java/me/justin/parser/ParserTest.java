/*
 * Tests Parser without Android. Every case runs against a fixed now held in the static
 * Parser.sNow, so words such as tomorrow or next Monday give fixed expected fields. The alarm and
 * account helpers assert which kind paraseContent picked before casting its object. assertAt
 * compares an alarm field by field, where a year, month and day of 0 mean no date was spoken. The
 * last tests call RemindParser and AccountParser directly and pass a preferred type to settle
 * sentences that fit more than one kind.
 */
package me.justin.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sxb.parase.data.Account;
import com.sxb.parase.data.Alarm;
import com.sxb.parase.data.Memo;

public class ParserTest {

	@Before
	public void fixNow() {
		Calendar c = Calendar.getInstance();
		// clear zeroes every field, milliseconds included, so the fixed now does not carry the
		// real clock's milliseconds.
		c.clear();
		c.set(2024, Calendar.MARCH, 13, 14, 0, 0); // a Wednesday, 14:00
		Parser.sNow = c.getTimeInMillis();
	}

	@After
	public void freeNow() {
		// sNow is static and outlives the test, so it is reset.
		Parser.sNow = 0;
	}

	private static Alarm alarm(String text) {
		ParseResult r = Parser.paraseContent(text);
		// The text serves as the failure message, naming the sentence that parsed as the wrong
		// kind.
		assertEquals(text, Parser.TYPE_REMIND, r.getType());
		return (Alarm) r.getObject();
	}

	private static void assertAt(Alarm a, int type, int repeat, int y, int mo, int d, int h, int mi) {
		assertEquals(type, a.type);
		assertEquals(repeat, a.repeatType);
		assertEquals(y, a.year);
		assertEquals(mo, a.month);
		assertEquals(d, a.day);
		assertEquals(h, a.hour);
		assertEquals(mi, a.minutes);
	}

	@Test
	public void oneOffReminder() {
		Alarm a = alarm("明天下午3点开会");
		// Alarm months are one-based, unlike Calendar's, so March comes back as 3. Tomorrow is the
		// day after the fixed Wednesday, and 3 in the afternoon gives hour 15.
		assertAt(a, 0, 0, 2024, 3, 14, 15, 0);
		assertEquals("明天下午3点开会", a.label);
		assertAt(alarm("提醒我明天上午十点去银行取款"), 0, 0, 2024, 3, 14, 10, 0);
		// Next Monday is five days after the fixed Wednesday.
		assertAt(alarm("下周一上午9点开会"), 0, 0, 2024, 3, 18, 9, 0);
		// Wednesday is today, and 20:30 is still ahead of the fixed 14:00, so the same day is
		// expected.
		assertAt(alarm("周三晚上八点半看球"), 0, 0, 2024, 3, 13, 20, 30);
		// A month and day earlier in the year than the fixed now roll over to the next year, and
		// with no hour spoken the alarm is set for 9:00.
		assertAt(alarm("3月5号交房租"), 0, 0, 2025, 3, 5, 9, 0);
		// The two hours of notice are taken off the stated 10:00, which gives 8:00.
		assertAt(alarm("明天早上十点面试,提前2小时提醒我"), 0, 0, 2024, 3, 14, 8, 0);
		// no date: today, and a bare "3点" after noon is 15:00
		assertAt(alarm("3点开会"), 0, 0, 0, 0, 0, 15, 0);
		// With a clock time the three days become an absolute date of type 0. The same three days
		// without a time stay a relative type 1 in relativeReminder.
		assertAt(alarm("3天后下午3点体检"), 0, 0, 2024, 3, 16, 15, 0);
	}

	@Test
	public void relativeReminder() {
		// Type 1 keeps the offset itself in the fields instead of a date: 30 minutes here, and one
		// and a half hours as hour 1 with 30 minutes below.
		assertAt(alarm("半小时后提醒我吃药"), 1, 0, 0, 0, 0, 0, 30);
		assertAt(alarm("10分钟后提醒我关火"), 1, 0, 0, 0, 0, 0, 10);
		assertAt(alarm("一个半小时以后出门"), 1, 0, 0, 0, 0, 1, 30);
		assertAt(alarm("3天后提醒我还书"), 1, 0, 0, 0, 3, 0, 0);
	}

	@Test
	public void repeatingReminder() {
		Alarm a = alarm("每周一三五早上7点跑步");
		assertAt(a, 0, 2, 0, 0, 0, 7, 0);
		// Weekdays are bits running from Monday at 1 up to Sunday at 64. Monday, Wednesday and
		// Friday give 1 + 4 + 16 = 21, and Monday to Friday gives 31.
		assertEquals(1 | 4 | 16, a.daysOfWeek.getCoded());
		assertEquals(31, alarm("每周一到周五早上八点起床").daysOfWeek.getCoded());
		assertEquals(64, alarm("每周日上午十点打扫").daysOfWeek.getCoded());
		// As these cases pair them, repeat type 1 is daily, 2 weekly, 3 monthly, 4 yearly and 5 an
		// interval; countdowns below use 6.
		assertAt(alarm("每天晚上十点睡觉"), 0, 1, 0, 0, 0, 22, 0);
		assertAt(alarm("每月25号提醒我还信用卡"), 0, 3, 0, 0, 25, 9, 0);
		assertAt(alarm("每年十二月二十五号下午两点"), 0, 4, 0, 12, 25, 14, 0);
		a = alarm("每隔1个半小时喝水");
		assertEquals(5, a.repeatType);
		// One and a half hours in milliseconds: 90 × 60 × 1000 = 5 400 000.
		assertEquals(90 * 60 * 1000, a.interval);
	}

	@Test
	public void weekdayFollowedBySpokenHour() {
		// Friday is two days after the fixed Wednesday, and the spoken hour after the weekday
		// stays a time of 10:30.
		assertAt(alarm("周五十点半开会"), 0, 0, 2024, 3, 15, 10, 30);
		Alarm a = alarm("每周一三五八点跑步");
		assertAt(a, 0, 2, 0, 0, 0, 8, 0);
		assertEquals(1 | 4 | 16, a.daysOfWeek.getCoded());
	}

	@Test
	public void countdown() {
		Alarm a = alarm("倒计时10分钟煮面");
		assertEquals(6, a.repeatType);
		assertEquals(10, a.minutes);
		// A countdown keeps hours and minutes apart: two hours thirty minutes gives hour 2 and
		// minutes 30.
		a = (Alarm) Parser.RemindParser("两小时三十分钟倒计时").getObject();
		assertEquals(6, a.repeatType);
		assertEquals(2, a.hour);
		assertEquals(30, a.minutes);
	}

	private static Account account(String text) {
		ParseResult r = Parser.paraseContent(text);
		assertEquals(text, Parser.TYPE_ACCOUNT, r.getType());
		assertTrue(r.isAccount());
		return (Account) r.getObject();
	}

	@Test
	public void expense() {
		Account a = account("午饭花了25元");
		assertEquals(25.0, a.getAmount(), 0.001);
		// Expenses come back as type 2 and incomes as type 1, with the whole sentence kept as
		// content.
		assertEquals(2, a.getType());
		assertEquals("午饭花了25元", a.getContent());
		assertEquals(180.0, account("支出一笔,到饭店吃饭180元").getAmount(), 0.001);
		assertEquals(300.0, account("借出一笔,支付宝帮朋友代付300元").getAmount(), 0.001);
		// A kuai is one yuan and a mao a tenth of one, so 35 kuai 5 mao is 35.5.
		assertEquals(35.5, account("买菜三十五块五毛").getAmount(), 0.001);
		assertEquals(8.0, account("早上买早餐花了8块").getAmount(), 0.001);
	}

	@Test
	public void income() {
		Account a = account("收入一笔,过节费发了500元");
		assertEquals(500.0, a.getAmount(), 0.001);
		assertEquals(1, a.getType());
		assertEquals(1, account("发工资八千").getType());
		// Wan means ten thousand, so 1.5 wan gives 15000.
		assertEquals(15000.0, account("工资1.5万").getAmount(), 0.001);
	}

	@Test
	public void memoAndPreferredType() {
		ParseResult r = Parser.paraseContent("买牛奶");
		assertEquals(Parser.TYPE_MEMO, r.getType());
		assertEquals("买牛奶", ((Memo) r.getObject()).getContent());
		// A sentence with neither a time nor an amount falls to memo.
		assertEquals(Parser.TYPE_MEMO, Parser.paraseContentType("说话慢一点"));
		assertEquals(Parser.TYPE_MEMO, Parser.paraseContent("明天下午3点开会", 5).getType());
		assertFalse(Parser.AccountParser("明天下午3点开会").isAccount());
		// Without a preference, a sentence that has both a day and an amount counts as a reminder;
		// passing preferred type 6 turns it into an account entry.
		assertEquals(Parser.TYPE_REMIND, Parser.paraseContentType("明天交房租2000元"));
		assertEquals(Parser.TYPE_ACCOUNT, Parser.paraseContent("明天交房租2000元", 6).getType());
		// Called on its own, RemindParser falls back to a memo result when it finds no reminder.
		assertEquals(Parser.TYPE_MEMO, Parser.RemindParser("随便说说").getType());
	}
}
