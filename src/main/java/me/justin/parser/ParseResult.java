/*
 * Pairs Parser's type code with the Alarm, Memo or Account it built; callers check getType or
 * isAccount and cast getObject to match.
 */
package me.justin.parser;

/**
 * What Parser made of a text: type 1 reminder (com.sxb.parase.data.Alarm), 5 memo (Memo) or
 * 6 account (Account), with that object.
 */
public class ParseResult {
	private int type;
	private Object object;

	public ParseResult(int type, Object object) {
		this.type = type;
		this.object = object;
	}

	public int getType() {
		return type;
	}

	public Object getObject() {
		return object;
	}

	public boolean isAccount() {
		return type == Parser.TYPE_ACCOUNT;
	}
}
