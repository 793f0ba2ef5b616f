/*
 * Marked with ExceptionHandler, this class turns an SDCException into an error alert shown through
 * UICommands.
 */
package rs.rensania.pos.exception;

import org.springframework.beans.factory.annotation.Autowired;

import rs.rensania.pos.sdc.SDCException;
import rs.rensania.xcelerate.app.commands.UICommands;
import rs.rensania.xcelerate.core.task.annotation.ExceptionHandler;
import rs.rensania.xcelerate.core.task.annotation.HandleException;

@ExceptionHandler
public class ExceptionProcessor {

  @Autowired
  private UICommands uiCommands;

  /**
   * The alert has a fixed title, and the exception's message becomes its text. The method only
   * shows the alert and does not rethrow.
   */
  @HandleException
  public void handleSdcException(SDCException e) {
    uiCommands.showAlert()
        .error()
        .withTitle("L-PFR")
        .withMessage(e.getMessage())
        .execute();
  }

}
