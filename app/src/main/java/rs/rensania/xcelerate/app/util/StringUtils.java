/*
 * Reports whether a string is null or has no characters.
 */
package rs.rensania.xcelerate.app.util;

public class StringUtils {
	
	public static boolean isEmpty(String string) {
		return string==null || string.length()==0;
	}
}
