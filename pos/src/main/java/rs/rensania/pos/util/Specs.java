/*
 * Builds JPA specifications that require the keywords attribute to contain every given keyword as
 * a lowercased LIKE substring.
 */
package rs.rensania.pos.util;

import java.io.Serializable;
import java.util.Arrays;

import javax.persistence.criteria.Predicate;

import org.springframework.data.jpa.domain.Specification;

public class Specs {
	

	public static <T> Specification<T> containsKeyword(String[] keywords) {
		
		return (Specification<T> & Serializable) (root, query, builder) -> {

			// With no keywords the conjunction matches every row.
			if (keywords==null || keywords.length==0) { return builder.conjunction(); }

			Predicate[] predicates = Arrays.stream(keywords).map(keyword -> builder.like(root.get("keywords"), "%"+keyword.toLowerCase()+"%")).toArray(Predicate[]::new);
			return builder.and(predicates);
		};
	}
	
	public static <T> Specification<T> containsKeyword(String keywords) {
		// Leading whitespace yields an empty token whose "%%" matches any non-null value.
		return containsKeyword(keywords.split("\\s+"));
	}

}
