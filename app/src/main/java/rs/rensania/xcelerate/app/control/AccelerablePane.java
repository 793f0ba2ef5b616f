/*
 * Lays out a glyph beside a label that can carry an accelerator hint, placing the hint in a cell
 * chosen by the orientation. setText and setAccelerator may be called in either order. Text given
 * before the accelerator sits in plainText and moves into the label pane once an accelerator
 * arrives, while text given afterwards goes straight there.
 */
package rs.rensania.xcelerate.app.control;

import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.GridPane;
import javafx.scene.text.Text;

import rs.rensania.xcelerate.app.factory.GlyphFactory;

/**
 * Column 0 holds the glyph and column 1 the label pane. Text without an accelerator goes into
 * plainText, which shares cell (1,0) with the label pane. Once an accelerator is set, the text
 * lives in the label pane next to it.
 */
public class AccelerablePane extends GridPane {

	private GridPane labelPane;
	private Node glyph;
	private Text text, txtAccelerator, plainText;

	public AccelerablePane(Orientation orientation, Pos alignment) {
		// Two pixels separate the glyph and label columns, and one pixel separates the rows.
		setHgap(2);
		setVgap(1);
		setAlignment(alignment);

		labelPane = new GridPane();
		labelPane.setAlignment(alignment);
		labelPane.setVgap(0);
		GridPane.setConstraints(labelPane, 1, 0);
		getChildren().add(labelPane);

		getStyleClass().add("accelerable-pane");
		text = new Text();
		text.getStyleClass().add("text");
		GridPane.setConstraints(text, 0, 0);
		GridPane.setHalignment(text, HPos.CENTER);
		labelPane.getChildren().add(text);

		plainText = new Text();
		plainText.getStyleClass().add("text");
		GridPane.setConstraints(plainText, 1, 0);
		GridPane.setHalignment(plainText, HPos.CENTER);
		getChildren().add(plainText);

		txtAccelerator = new Text();
		txtAccelerator.getStyleClass().add("accelerator");
		GridPane.setHalignment(txtAccelerator, HPos.CENTER);
		// Vertical orientation puts the accelerator below the text in the label pane, and
		// horizontal puts it to the right.
		if(orientation == Orientation.VERTICAL) {
			GridPane.setConstraints(txtAccelerator, 0, 1);
		}else {
			GridPane.setConstraints(txtAccelerator, 1, 0);
		}
		labelPane.getChildren().add(txtAccelerator);

		// A default glyph is placed at construction, so a later setGlyph replaces it instead of
		// adding a second one.
		setGlyph(GlyphFactory.createGlyph());
	}

	public void setAccelerator(String shortcut) {
		// A null or empty shortcut is ignored, so this cannot clear an accelerator that is already
		// shown.
		if(shortcut == null || "".equals(shortcut)) {
			return;
		}
		txtAccelerator.setText(shortcut);
		// text without accelerator moves into the label pane next to it
		if(plainText.getText() != null && !"".equals(plainText.getText())) {
			text.setText(plainText.getText());
			plainText.setText("");
		}
	}

	public void setGlyph(Node glyph) {
		if(glyph == null) return;
		// The previous glyph is removed first, so cell (0,0) holds only one glyph.
		if(this.glyph != null) {
			getChildren().remove(this.glyph);
		}
		GridPane.setMargin(glyph, new Insets(0, 5, 0, 5));
		GridPane.setConstraints(glyph, 0, 0);
		getChildren().add(glyph);
		this.glyph = glyph;
	}

	public void setGlyph(String code) {
		if(code == null || "".equals(code)) return;
		Node glyph = GlyphFactory.createGlyph(code);
		setGlyph(glyph);
	}

	public void setText(String text) {
		if(text == null || "".equals(text)) {
			return;
		}
		// With no accelerator yet, the text goes to plainText; otherwise it goes into the label
		// pane beside the accelerator.
		if(txtAccelerator.getText() == null || "".equals(txtAccelerator.getText())) {
			plainText.setText(text);
		}else {
			this.text.setText(text);
		}
	}
}
