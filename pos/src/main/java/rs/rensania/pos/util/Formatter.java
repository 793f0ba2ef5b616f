/*
 * Turns text, numbers and dates into plain-text rows of width rowLength. Centring, padding and
 * wrapping use Commons Lang, with CRLF between rows. Prices, quantities, amounts and date-times
 * use the formats given to the constructor, while number and date use fixed patterns. Most methods
 * return null for null input, and layout builds on wrap, left and right to place two texts on one
 * or more rows.
 */
package rs.rensania.pos.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.WordUtils;

public class Formatter {

	private int rowLength;
	private DecimalFormat priceFormat;
	private DecimalFormat qtyFormat;
	private DecimalFormat amountFormat;
	private DateTimeFormatter dateFormat;
	
	public Formatter(int rowLength, DecimalFormat priceFormat, DecimalFormat qtyFormat, DecimalFormat amountFormat, DateTimeFormatter dateFormat) {
		this.rowLength =rowLength;
		this.priceFormat=priceFormat;
		this.qtyFormat = qtyFormat;
		this.amountFormat = amountFormat;
		this.dateFormat = dateFormat;
	}
	
	public String header(String text) {
		if (text == null) { return null; }
		// With rowLength 12, " TOTAL " has 7 characters; center adds 2 '=' on the left and 3 on
		// the right, giving "== TOTAL ===".
		return StringUtils.center(" "+text+" ", rowLength, "=");
	}
	
	public String title(String text) {
		if (text == null) { return null; }
		return title(text, "=");
	}
	
	public String title(String text, String padChar) {
		if (text == null) { return null; }
		return StringUtils.center(" "+text+" ",rowLength, padChar);
	}
	
	public String emp(String text) { //emphasise
		if (text == null) { return null; }
		// Capitalises the first character and puts a space between all characters, so "total"
		// becomes "T o t a l".
		return StringUtils.capitalize(text).chars()
										.mapToObj(e -> String.valueOf((char) e))
										.collect(Collectors.joining(" "));
	}
	
	public String center(String text) {
		if (text ==null) { return null; }
		// Long words are broken at rowLength, so each row fits before centring.
		String wrap = WordUtils.wrap(text, rowLength, "\r\n", true);
		return Arrays.asList(wrap.split("\r\n")).stream().map(row -> StringUtils.center(row, rowLength)).collect(Collectors.joining("\r\n"));
	}
	
	public String right(String text) {
		return right(text, rowLength);
	}
	
	public String right(String text, int length) { //right justified
		if (text == null) { return null; }
		return StringUtils.leftPad(text, length);
	}
	
	
	public String right(BigDecimal number) { return right(number(number)); }
	
	
	public String left(String text, int length) {
		if (text == null) { return null; }
		return StringUtils.rightPad(text, length);
	}

	public String left(String text) { return left(text, rowLength); }
	
	public String number(BigDecimal number) {
		if (number ==null) { return null; }
		// Fixed two-decimal grouped pattern, independent of the constructor formats; it goes
		// through double like price and amount, while qty formats the BigDecimal directly.
		return new DecimalFormat("###,##0.00").format(number.doubleValue());
	}
	
	public String integer(int number) {
		return String.valueOf(number);
	}
	
	public BigDecimal asnumber(String number) {
		if (number==null) { return null; }
		return new BigDecimal(number);
	}
	
	public String price(BigDecimal number) {
		if (number==null) { return null; }
		return priceFormat.format(number.doubleValue());
	}
	
	public String qty(BigDecimal number) {
		if (number == null) { return null; }
		return qtyFormat.format(number);
	}

	public String amount(BigDecimal number) {
		if (number==null) { return null; }
		return amountFormat.format(number.doubleValue());
	}

	public String rate(BigDecimal rate) {
		if (rate == null) { return null; }
		return rate.toString()+"%";
	}
	
	public String dateTime(LocalDateTime dateTime) {
		if (dateTime==null) { return null; }
			return dateTime.format(dateFormat);
	}
	
	public String date(LocalDate date) {
		if (date == null) { return null; }
		return date.format(DateTimeFormatter.ofPattern("dd.MM.yyyy."));
	}
	
	public String list(List<?> list) {
		if (list == null) { return null; }
		// Elements pass through String.valueOf, so [1, null] gives "(1,null)".
		return "(" + list.stream().map(String::valueOf).collect(Collectors.joining(",")) + ")";
	}
	
	public String separator(String separatorChar) {
		// Centring an empty string fills the whole row with the pad string.
		return StringUtils.center("", rowLength, separatorChar);
	}
	
	
	public String layout(String left, String right, int length) {
		// When the combined length is under length, right is left-padded to fill the rest: "Total"
		// and "100,00" at 20 give "Total", 9 spaces, "100,00".
		if (left.length()+right.length()<length) {
			return left + right(right,length-left.length());
		}
		
		String text = "";
		// Otherwise both parts are wrapped at rowLength, not length, and only the last row is
		// trimmed and right-justified.
		String[] lines = wrap(left+" "+right).split("\r\n");
		for (int i = 0; i < lines.length; i++) {
			text+=(i==lines.length-1 ? right(lines[i].trim()) : lines[i]+"\r\n");
		}
		return text;
	}
	
	public String layout(String left, String right) {
		return layout(left, right, rowLength);
	}
	
	public String wrap(String text) {
		if (text==null) { return null; }
	
		String result = "";
		String[] lines = text.split("\r\n|\n");
		for (int j = 0; j < lines.length; j++) {

			// Each input line wraps on its own, every row is padded to rowLength, and only the
			// final row has no CRLF.
			String[] wrap = WordUtils.wrap(lines[j], rowLength, "\r\n", true).split("\r\n");
			for (int i = 0; i < wrap.length; i++) {
				result+=left(wrap[i]);
				if (j==lines.length-1 && i == wrap.length-1) {
					result=""+result;
				} else {
					result+="\r\n";
				}
			}
		}
		return result;
	}
}
