/*
 * Extra journal data for a request: a message text plus optional advance and advance-tax amounts,
 * each settable directly, with the message also built up by appending.
 */
package rs.rensania.pos.sdc.model;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class JournalOptions {

    private String message;
    private BigDecimal advance;
    private BigDecimal advanceTax;

    public JournalOptions(String message, BigDecimal advance, BigDecimal advanceTax) {
        this.message = message;
        this.advance = advance;
        this.advanceTax = advanceTax;
    }

    public JournalOptions(String message) {
        this(message, null, null);
    }

    public JournalOptions() {
    }

    /**
     * Skips null and starts from an empty string when no message is set, so appending "A" then "B"
     * to a null message gives "AB".
     */
    public void appendMessage(String message) {
        if (message == null) {
            return;
        }
        if (this.message == null) {
            this.message = "";
        }
        this.message += message;
    }
}
