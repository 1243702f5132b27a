/*
 * Turns a string into an ordered list of tokens. get walks the input and cuts it into maximal runs
 * that are either all Han or all non-Han. Each Han run goes through the one shared ICU
 * transliterator and is split into one token per syllable, while a non-Han run becomes a single
 * token. For "Hi李雷!" the runs are "Hi", "李雷" and "!", giving the tokens "Hi", "li", "lei" and "!".
 */
package com.beldetix.app.util;

import android.icu.text.Transliterator;

import java.util.ArrayList;

/**
 * Splits a text into tokens: each Chinese character becomes its pinyin without tones ("李" gives
 * "li"), and each run of other characters stays as it is. The platform's ICU transliterator
 * supplies the pinyin, read as names so surnames get their name reading.
 */
public class HanziToPinyin {

	private static HanziToPinyin instance;

	private Transliterator transliterator;

	public static synchronized HanziToPinyin getInstance() {
		if (instance == null) {
			instance = new HanziToPinyin();
		}
		return instance;
	}

	private HanziToPinyin() {
		// The compound ID first reads Han as Latin pinyin with name readings, then Latin-ASCII
		// drops the tone marks.
		transliterator = Transliterator.getInstance("Han-Latin/Names; Latin-ASCII");
	}

	/**
	 * Synchronized on the singleton, so callers use the single shared transliterator one call at a
	 * time.
	 */
	public synchronized ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		if (input == null) {
			return tokens;
		}
		int start = 0;
		while (start < input.length()) {
			boolean han = isHan(input.charAt(start));
			int end = start + 1;
			// Extends the run while the character kind matches the run's first character, so each
			// pass of the outer loop consumes one whole run and start jumps to its end.
			while (end < input.length() && isHan(input.charAt(end)) == han) {
				end++;
			}
			String run = input.substring(start, end);
			if (han) {
				// The transliterator keeps the run's context (重庆 gives "chong qing") and puts a
				// space between syllables.
				for (String syllable : transliterator.transliterate(run).trim().split("\\s+")) {
					tokens.add(new Token(syllable));
				}
			} else {
				tokens.add(new Token(run));
			}
			start = end;
		}
		return tokens;
	}

	private static boolean isHan(char c) {
		return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
	}

	public static class Token {
		/** The pinyin of a Chinese character, or the text itself for anything else. */
		public String target;

		public Token(String target) {
			this.target = target;
		}
	}
}
