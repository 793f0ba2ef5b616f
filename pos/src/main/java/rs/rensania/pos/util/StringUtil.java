/*
 * String helpers: keyword text, a null-tolerant blank check and a multi-line customer summary.
 */
package rs.rensania.pos.util;

import java.util.List;

import rs.rensania.pos.model.view.CustomerView;

public class StringUtil {

	public static String toKeywords(List<String> elements) {
		if (elements==null) { return ""; }
		return toKeywords(elements.toArray(String[]::new));
	}

	public static String toKeywords(String... elements) {
		String result = "";
		
		if (elements ==null) { return result; }
		for (int i = 0; i < elements.length; i++) {
			String string = elements[i];
			if (string==null) { continue; }
			
			string = string.replaceAll("\\s+", " ").toLowerCase();
			// Nulls are skipped and whitespace runs collapsed, so ("Big  Shop", null, "Town")
			// gives "big shop town".
			result += (result.isEmpty() ? string : " "+string );
		}
		return result;
	}
	
	public static boolean isBlank(String string) {
		return string==null || string.isBlank();
	}

	public static String toString(CustomerView customer) {
		String[] rows = {
				"PODACI O KUPCU",
				customer.getName(),
				"PIB: "+customer.getTin(),
				"MB: "+customer.getNationalId(),
				"ADRESA: "+customer.getAddress(),
				"GRAD: "+customer.getCity()
		};
		
		// Rows are joined with CRLF, and null fields print as "null".
		return String.join("\r\n", rows);
	}
	
}
