/*
 * Splits a label string into display text, an accelerator written as $[...] and an optional glyph
 * code written as #[...], exposed through getters after parse.
 */
package rs.rensania.xcelerate.app.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AcceleratedLabel {
	
	/**
	 * The t group is greedy, so if several $[...] markers appear, the last one becomes the
	 * accelerator.
	 */
	private static String ACCELERATOR_PATTERN = "(?<t>.*)\\$\\[(?<a>.+?)\\]\\s*(#\\[(?<g>.+?)\\])?";
	
	private String text;
	private String accelerator;
	private String glyphCode;
	
	
	private AcceleratedLabel(String text, String accelerator, String glyphCode) {
		super();
		this.text = text;
		this.accelerator = accelerator;
		this.glyphCode = glyphCode;
	}


	public String getText() {
		return text;
	}


	public String getAccelerator() {
		return accelerator;
	}


	public String getGlyphCode() {
		return glyphCode;
	}
	
	/**
	 * Null or empty input gives empty text with a null accelerator and glyph, and text without a
	 * marker is kept whole but trimmed. Example: "Test 1234 $[F3] #[f060]" gives text "Test 1234",
	 * accelerator "F3", glyph "f060".
	 */
	public static AcceleratedLabel parse(String string) {
		if (org.springframework.util.StringUtils.isEmpty(string)) {
			return new AcceleratedLabel("", null, null);
		}
		
		String text = null;
		String accelerator = null;
		String glyph = null;
		Matcher m = Pattern.compile(ACCELERATOR_PATTERN).matcher(string);
		if (m.find()) {
			text = m.group("t").trim();
			accelerator = m.group("a");
			glyph = m.group("g");
		} else {
			text = string.trim();
		}
		
		return new AcceleratedLabel(text, accelerator, glyph);
	}


	@Override
	public String toString() {
		return "AcceleratedLabel [text=" + text + ", accelerator=" + accelerator + ", glyphCode=" + glyphCode + "]";
	}
	
	public static void main(String[] args) {
		System.out.println(AcceleratedLabel.parse("Test 1234 $[F3] #[f060]").toString());
	}
}
