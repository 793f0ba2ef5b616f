/*
 * Validates fixed-length digit strings for several identifier types and GTIN codes. Each check
 * first requires an exact digit count, then recomputes the check digit from the leading digits and
 * compares it with the last one. Check digits come from a recursive mod 11/10 chain, a weighted
 * mod 11 sum or alternating 3/1 weights.
 */
package rs.rensania.pos.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DataValidator {

	public static boolean isPIBValid(String string) {
		if (string==null || !string.matches("\\d{9,9}")) { return false; }
		
		String value = string.substring(0, 8);
		int last = parseInt(string.charAt(8));
		return last == checkSumPIB(value);		
	}

	public static boolean isMBValid(String string) {
		
		if (string==null || !string.matches("\\d{8,8}")) { return false; }
		int last = parseInt(string.charAt(7));
		String value = string.substring(0, 7);
		int cs = checkSumMB(value);
		
		return last == cs;
	}


	public static boolean isJMBGValid(String string) {
		if (string==null || !string.matches("\\d{13,13}")) {  return false; }
		int last = parseInt(string.charAt(12));
		
		// The first seven digits must form a real date as day, month and the last three year
		// digits, which take the century 2 after a leading 0 and 1 otherwise; parsing is strict.
		if (!isDateValid(string.substring(0, 4) + (string.charAt(4) == '0' ? "2" : "1") + string.substring(4, 7),"ddMMyyyy")) { return false; } 
	
		int cs = mod11(string.substring(0, 12));
		// A result of 11 maps to 0 and 10 maps to 99, which no digit equals, so such numbers pass
		// only through the 60/66 case below.
		cs = cs == 11 ? 0 : cs == 10 ? 99 : cs;
		// matches needs the whole two-digit string, so digits 8–9 equal to 60 or 66 accept the
		// number without the checksum.
		return string.substring(7, 9).matches("^60|66$") || last == cs;
	}


	public static boolean isGTINValid(String gtin) {
		if (gtin.length()!=8 && gtin.length()!=12 && gtin.length()!=13 && gtin.length()!=14 || !gtin.matches("\\d*")) { return false; }
	
		int last = parseInt(gtin.charAt(gtin.length()-1));
		String value = gtin.substring(0, gtin.length()-1);
		int cs = checkSumGtin(value);		
	
		return cs == last;
	}
	
	/* Weights 3 and 1 alternate, counted so that the digit next to the check digit gets 3. */
	public static int checkSumGtin(String value) {
		int sum = 0;
		int length = value.length() + 1;
		for (int i = 0; i < length-1; i++) {
			int digit = Character.getNumericValue(value.charAt(i));
			sum = sum + (digit * ( (i % 2) == (length%2 == 0 ? 0 : 1) ? 3 : 1));
		}		
		// For "1234567" the weights 3,1,3,1,3,1,3 sum to 60, so (10 - 0) % 10 = 0; the outer % 10
		// turns 10 into 0.
		return (10 - sum % 10) % 10;
	}
	

	public static int checkSumPIB(String value) {
		return checkSumPIB(value, 10);
	}
	/**
	 * Carries a value through the digits, starting at 10. Each step adds the digit mod 10 (0
	 * becomes 10), doubles it mod 11 and passes it on, and the last step returns (11 - value) %
	 * 10. E.g. digit 1: (1+10)%10=1, then 1*2%11=2.
	 */
	private static int checkSumPIB(String string, int i) {
		int first = parseInt(string.charAt(0));
		
		int cs = (first+i)%10;
		cs = (cs!=0 ? cs :10 ) * 2 % 11;
		
		if (string.length()==1) { 
			return (11 - cs ) % 10;
		}
		return checkSumPIB(string.substring(1), cs);
	}
	
	public static int checkSumMB(String value) {
		
		int cs = mod11(value);
		// mod11 yields 1–11, so 10 and 11 both map to 0.
		return cs>9 ? 0 : cs;
		
	}

	private static boolean isDateValid(String value, String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		// Strict parsing rejects dates such as 31 February instead of rolling them over.
		sdf.setLenient(false);
		try {
			sdf.parse(value);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}

	private static int mod11(String value) {
		int cs = 0;		
		// Weights run 2 to 7 from the rightmost digit and restart at 2; 11 minus the sum mod 11
		// lies in 1–11.
		for (int i = value.length() - 1, multiplier = 2; i >= 0; i--, multiplier = multiplier == 7 ? 2 : multiplier + 1) {
			cs += (parseInt(value.charAt(i)) * multiplier);
		}
		
		return 11 - cs%11;
	}
	
	private static int parseInt(char value) { return value-48; }


	
	public static void main(String[] args) {
		System.out.println(isPIBValid("107170517"));
		System.out.println(isMBValid("61930507"));
		System.out.println(isJMBGValid("0802982720086"));
		System.out.println(isGTINValid("8600102663831"));
	}
}
