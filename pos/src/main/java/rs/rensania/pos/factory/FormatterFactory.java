/*
 * Builds, once after injection, the shared number and date formats using sr-RS symbols, and hands
 * them out raw or wrapped. createFormatter bundles them with a row width (40 by default) into a
 * Formatter. The TextFormatter methods wrap one DecimalFormat in an edit filter that reparses and
 * reformats the whole field on each change and repositions the caret. Every field is set in
 * postConstruct, so nothing here may be used before Spring has run it.
 */
package rs.rensania.pos.factory;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.function.UnaryOperator;

import javafx.scene.control.TextFormatter;
import javafx.util.StringConverter;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

import rs.rensania.pos.util.Formatter;

@Component
public class FormatterFactory {

  /**
   * Each DecimalFormat below parses to BigDecimal. The casts in getDecimalTextFormatter depend on
   * that; without it parse returns Long or Double and the cast throws.
   */
  private DecimalFormat priceFormat;
  private DecimalFormat qtyViewFormat;
  private DecimalFormat qtyFieldFormat;
  private DecimalFormat amountFormat;

  private DateTimeFormatter dateTimeFormat;
  private DateFormat dateFormat;
  private int rowLength;

  @PostConstruct
  private void postConstruct() {
    final DecimalFormatSymbols symbols =
        new DecimalFormatSymbols(new Locale("sr", "RS"));
    // Always two decimals with thousands grouping. With sr-RS symbols, 1234.5 formats as
    // "1.234,50".
    priceFormat  = new DecimalFormat("###,###.00", symbols);
    priceFormat.setParseBigDecimal(true);
    priceFormat.setRoundingMode(RoundingMode.HALF_UP);

    // No grouping and at most three decimals, rounded HALF_UP: 2 gives "2", 1.5 gives "1,5", and
    // 1.23456 gives "1,235".
    qtyViewFormat = new DecimalFormat("#", symbols);
    qtyViewFormat.setRoundingMode(RoundingMode.HALF_UP);
    qtyViewFormat.setMaximumFractionDigits(3);
    qtyViewFormat.setParseBigDecimal(true);

    // For input fields, so there are always three decimals: 2 shows as "2,000".
    qtyFieldFormat = new DecimalFormat("###,###.000", symbols);
    qtyFieldFormat.setRoundingMode(RoundingMode.HALF_UP);
    qtyFieldFormat.setParseBigDecimal(true);

    amountFormat  = new DecimalFormat("###,###.00", symbols);
    amountFormat.setParseBigDecimal(true);
    amountFormat.setRoundingMode(RoundingMode.HALF_UP);

    dateTimeFormat = DateTimeFormatter.ofPattern("dd.MM.yyyy. HH:mm:ss");
    dateFormat  = new SimpleDateFormat("dd.MM.yyyy");
    // Default row width for the no-argument createFormatter.
    rowLength = 40;
  }

  /**
   * The parameter shadows the rowLength field, so the caller's width wins here.
   */
  public Formatter createFormatter(final int rowLength) {
    return new Formatter(
        rowLength, priceFormat, qtyViewFormat, priceFormat, dateTimeFormat);
  }

  public Formatter createFormatter() {
    return createFormatter(rowLength);
  }

  /**
   * The field starts at BigDecimal.ZERO. The filter below keeps its text in the given format, and
   * the converter maps between text and value.
   */
  public TextFormatter<BigDecimal> getDecimalTextFormatter(final DecimalFormat decimalFormat) {
    final UnaryOperator<TextFormatter.Change> filter = change -> {
      final String oldText = change.getControlText();
      final String newText = change.getControlNewText();
      final String text = change.getText();

      // A change that leaves the text as it was, such as a caret move or selection, passes through
      // untouched.
      if (oldText.equals(newText)) {
        return change;
      }

      final int originalCaretPosition = change.getCaretPosition();

      try {
        // Parses from the start of the text, so trailing junk is dropped: "12a" becomes 12 and is
        // reformatted. Text that cannot be parsed at all, including an empty field, makes parse
        // throw, and returning null rejects the edit.
        final BigDecimal parsedNumber = (BigDecimal) decimalFormat.parse(newText);
        final String formattedText = decimalFormat.format(parsedNumber);
        String finalText = formattedText;
        int newCaretPosition = 0;
        // Here the caret comes after a single character typed at the start, so it stays just after
        // that character.
        if (originalCaretPosition == 1 && text.length() == 1) {
          newCaretPosition = 1;
        } else if (formattedText.length() == oldText.length()) {
          if (originalCaretPosition >= formattedText.length()) {
            newCaretPosition = formattedText.length();
          } else {
            newCaretPosition = originalCaretPosition;
          }
        } else if (formattedText.length() > oldText.length()) {
          // The text grew. A deletion that lengthens the text is undone when the removed character
          // was the decimal separator: deleting the comma in "12,50" would give "1.250,00", so the
          // old text and caret are kept. For any other deletion here the caret stays at 0.
          if (change.isDeleted()) {
            final char decimalSeparator = decimalFormat.getDecimalFormatSymbols().getDecimalSeparator();
            if (oldText.charAt(originalCaretPosition) == decimalSeparator) {
              finalText = oldText;
              newCaretPosition = originalCaretPosition;
            }
          } else {
            // Typed text: with old "999,00" and a 9 typed after the third digit, the caret is 4
            // and the result is "9.999,00". The caret becomes 4+8-6-1=5, just before the comma.
            newCaretPosition = originalCaretPosition + formattedText.length() - oldText.length() - 1;
          }
        }  else {
          // The text shrank. Deleting the 3 in "123,00" leaves the caret at 2 and gives "12,00",
          // so the caret becomes 2-(6-5)+1=2, right after "12".
          newCaretPosition = originalCaretPosition - (oldText.length() - formattedText.length()) + 1;
        }

        newCaretPosition = newCaretPosition >= 0 ? newCaretPosition : 0;
        change.setText(finalText);
        // Replaces the whole control text, not just the edited range, so the field always holds
        // the canonical formatted string.
        change.setRange(0, change.getControlText().length());
        // Setting the anchor equal to the caret leaves no selection.
        change.setAnchor(newCaretPosition);
        change.setCaretPosition(newCaretPosition);
        return change;
      } catch (final ParseException e) {
        return null;
      }
    };

    final StringConverter<BigDecimal> converter = new StringConverter<BigDecimal>() {

      @Override
      public String toString(final BigDecimal object) {
        return (decimalFormat).format(object);
      }

      @Override
      public BigDecimal fromString(final String string) {
        // On a parse failure the stack trace is printed and the value becomes null.
        try {
          return (BigDecimal) (decimalFormat).parse(string);
        } catch (final ParseException e) {
          e.printStackTrace();
          return null;
        }
      }
    };

    return new TextFormatter<BigDecimal>(converter, BigDecimal.ZERO, filter);
  }

  public TextFormatter<BigDecimal> getPriceTextFormatter() {
    return getDecimalTextFormatter(priceFormat);
  }

  /**
   * Input fields use the three-decimal qtyFieldFormat, not the view format.
   */
  public TextFormatter<BigDecimal> getQtyTextFormatter() {
    return getDecimalTextFormatter(qtyFieldFormat);
  }

  public TextFormatter<BigDecimal> getAmountTextFormatter() {
    return getDecimalTextFormatter(amountFormat);
  }

  /**
   * These getters return the shared instances, so any change made to them is seen by every user.
   */
  public DecimalFormat getPriceFormat() {
    return priceFormat;
  }

  public DecimalFormat getQtyViewFormat() {
    return qtyViewFormat;
  }

  public DecimalFormat getAmountFormat() {
    return amountFormat;
  }

  public DateTimeFormatter getDateTimeFormat() {
    return dateTimeFormat;
  }

  public DateFormat getDateFormat() {
    return dateFormat;
  }

}
