/*
 * Binds the invoice FXML view to a controller that adds no behaviour.
 */
package rs.rensania.pos.controller;

import rs.rensania.xcelerate.core.fxml.FXMLController;
import rs.rensania.xcelerate.core.fxml.annotation.FXMLView;

@FXMLView("fxml/InvoiceView.fxml")
public class InvoiceController extends FXMLController {
}
