/*
 * Stores an invoice's payment list in one text column. Each payment is written as "code:amount"
 * and the entries are joined by commas, so cash 100.50 plus card 20 becomes "1:100.50,2:20".
 * Reading splits the string back into Payment objects, and null maps to null in both directions.
 */
package rs.rensania.pos.model.converter;

import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.persistence.AttributeConverter;

import rs.rensania.pos.model.entity.Payment;
import rs.rensania.pos.model.entity.PaymentType;

public class PaymentListConverter implements AttributeConverter<List<Payment>, String> {

  @Override
  public String convertToDatabaseColumn(List<Payment> payments) {
    if (payments == null) {
      return null;
    }
    return payments
        .stream()
        .map(payment -> payment.getPaymentType().getIntValue() + ":" + payment.getAmount())
        .collect(Collectors.joining(","));
  }

  @Override
  public List<Payment> convertToEntityAttribute(String string) {
    if (string == null) {
      return null;
    }
    // Empty segments are skipped, so "" yields an empty list. An entry without ':' throws
    // ArrayIndexOutOfBoundsException, and an unknown code yields a Payment whose type is null.
    return Stream.of(string.split("\\,"))
          .filter(exp -> !exp.isEmpty())
          .map(exp -> {
            String split[] = exp.split("\\:");
            Payment p = new Payment();
            p.setPaymentType(PaymentType.ofIntValue(Integer.parseInt(split[0])));
            p.setAmount(new BigDecimal(split[1]));
            return p;
          })
          .collect(Collectors.toList());
  }
}
