package rs.rensania.pos.model.entity;

import java.math.BigDecimal;

/**
 * A plain value pairing an amount with a payment type. It is not an entity; PaymentListConverter
 * stores it inside Invoice's payment column.
 */
public class Payment {

  private BigDecimal amount;

  private PaymentType paymentType;

  public BigDecimal getAmount() {
    return amount;
  }

  public PaymentType getPaymentType() {
    return paymentType;
  }


  public void setAmount(final BigDecimal amount) {
    this.amount = amount;
  }

  public void setPaymentType(final PaymentType paymentType) {
    this.paymentType = paymentType;
  }
}
