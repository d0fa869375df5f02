/*
 * One character-by-character mapping over a copy of the text.
 */
package com.selnedor.util;

/**
 * Text shaping for TextViews.
 */
public class TextUtil {

	/**
	 * Turns full-width letters, digits, punctuation and the ideographic space into their
	 * half-width forms, so TextView wraps mixed text evenly. Each character maps to one
	 * character, so indexes into the text stay valid.
	 */
	public static String formatText(String input) {
		if (input == null) {
			return null;
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = ' ';
			} else if (c[i] > 65280 && c[i] < 65375) {
				// Full-width forms sit exactly 65248 above their ASCII twins: 65281 minus 65248 is
				// 33, '!'.
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}
}
