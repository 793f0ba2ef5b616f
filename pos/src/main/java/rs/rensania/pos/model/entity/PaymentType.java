/*
 * Payment methods, each with a fixed integer code that PaymentListConverter writes into stored
 * text. ofIntValue maps a code back to its constant.
 */
package rs.rensania.pos.model.entity;

public enum PaymentType {

  /**
   * The stored text holds these codes, not ordinals, so a code must not change once data exists,
   * though constants may be reordered.
   */
  Other(0),
  Cash(1),
  Card(2),
  Check(3),
  WireTransfer(4),
  Voucher(5),
  MobileMoney(6);

  private int intValue;

  private PaymentType(int intValue) {
    this.intValue = intValue;
  }

  public int getIntValue() {
    return intValue;
  }

  /**
   * A linear scan that stops at the first match. An unknown code, such as 7, returns null rather
   * than throwing.
   */
  public static PaymentType ofIntValue(int intValue) {
    PaymentType result = null;
    for (int i = 0; i < values().length && result == null; i++) {
      if (values()[i].intValue == intValue) {
        result = values()[i];
      }
    }
    return result;
  }
}
