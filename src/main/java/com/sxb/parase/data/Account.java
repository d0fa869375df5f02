/*
 * Holds one bookkeeping entry built by Parser.parseAccount: the trimmed original text, the amount
 * and a type code, all set once in the constructor.
 */
package com.sxb.parase.data;

/**
 * A bookkeeping entry as the parser reads it: type 1 income, 2 expense, 3 borrowed, 4 lent.
 */
public class Account {
	private String content;
	private double amount;
	private int type;

	public Account(String content, double amount, int type) {
		this.content = content;
		this.amount = amount;
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public double getAmount() {
		return amount;
	}

	public int getType() {
		return type;
	}
}
