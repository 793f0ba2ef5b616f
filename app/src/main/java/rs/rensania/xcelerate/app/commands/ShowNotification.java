/*
 * Builds and shows a ControlsFX toast notification from chained settings. A caller gets an
 * injected instance, sets title, text, icon, timeout, position and closability through the fluent
 * methods, then calls execute. Execute turns any %-prefixed title or text into a message lookup
 * through the locale context and passes the stored values to Notifications. It hides the close
 * button unless asClosable was called, shows the toast, and only then runs the base validation and
 * debug logging.
 */
package rs.rensania.xcelerate.app.commands;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.paint.Color;
import javafx.util.Duration;

import org.controlsfx.control.Notifications;
import org.springframework.beans.factory.annotation.Autowired;

import rs.rensania.xcelerate.app.context.ScreenService;
import rs.rensania.xcelerate.app.context.impl.ScreenServiceImpl;
import rs.rensania.xcelerate.app.control.Glyph;
import rs.rensania.xcelerate.app.factory.GlyphFactory;
import rs.rensania.xcelerate.app.factory.GlyphType;
import rs.rensania.xcelerate.core.fxml.LocaleContext;

public class ShowNotification extends UICommand {

	private static final String NAME = "show-notification";

	@Autowired
	private LocaleContext localeContext;

	@Autowired
	private ScreenService screen;

	private String title;
	private String text;
	private Node graphic;
	/**
	 * Defaults apply when the builder methods are not called: the toast hides after 5 seconds,
	 * sits at the bottom right, and has no close button because closable starts false.
	 */
	private Duration hideAfterDuration = Duration.seconds(5);
	private Pos position = Pos.BOTTOM_RIGHT;
	private boolean closable;
	private Object[] textArgs;
	private Object[] titleArgs;

	@Override
	void validate() {

	}

	@Override
	String getName() {
		return NAME;
	}

	/**
	 * The args are used only for the %-key lookup in execute; a title without the leading % is
	 * shown as given and its args are ignored.
	 */
	public ShowNotification withTitle(String title, Object... args) {
		this.title = title;
		this.titleArgs = args;
		return this;
	}

	public ShowNotification withText(String text, Object... args) {
		this.text = text;
		this.textArgs = args;
		return this;
	}

	public ShowNotification withPosition(Pos pos) {
		this.position = pos;
		return this;
	}

	public ShowNotification withGlyph(String glyphCode) {
		this.graphic = GlyphFactory.createGlyph(glyphCode);
		return this;
	}

	public ShowNotification withDuration(int seconds) {
		hideAfterDuration = Duration.seconds(seconds);
		return this;
	}

	public ShowNotification withDuration(Duration duration) {
		this.hideAfterDuration = duration;
		return this;
	}

	public ShowNotification asClosable() {
		this.closable = true;
		return this;
	}

	/**
	 * Each of success, error, warning and info replaces any earlier graphic, so the last one
	 * called wins; they differ only in glyph type and fill colour.
	 */
	public ShowNotification success() {
		Glyph graphic = GlyphType.Success.create();
		graphic.setFill(Color.GREEN);
		setGraphic(graphic);
		return this;
	}

	public ShowNotification error() {
		Glyph graphic = GlyphType.Error.create();
		graphic.setFill(Color.RED);
		setGraphic(graphic);
		return this;
	}

	public ShowNotification warning() {
		Glyph graphic = GlyphType.Warning.create();
		graphic.setFill(Color.YELLOW);
		setGraphic(graphic);
		return this;
	}

	public ShowNotification info() {
		Glyph graphic = GlyphType.Info.create();
		graphic.setFill(Color.BLUE);
		setGraphic(graphic);
		return this;
	}

	/**
	 * Only the four preset methods pass through here; withGlyph stores its glyph without clearing
	 * style classes or setting the inline size.
	 */
	private void setGraphic(Node graphic) {
		graphic.getStyleClass().clear();
		graphic.setStyle("-glyph-size: 100");
		this.graphic = graphic;
	}

	public Node getGraphic() {
		return graphic;
	}

	public Duration getHideAfterDuration() {
		return hideAfterDuration;
	}

	public Pos getPosition() {
		return position;
	}

	public String getText() {
		return text;
	}

	public Object[] getTextArgs() {
		return textArgs;
	}

	public String getTitle() {
		return title;
	}

	public Object[] getTitleArgs() {
		return titleArgs;
	}

	public boolean isClosable() {
		return closable;
	}

	@Override
	public void execute() {

		String text = getText();
		String title = getTitle();

		// Example: text "%saved" becomes the lookup of key "saved" with the withText args, since
		// substring(1) drops only the first character; text without a leading % is shown
		// literally.
		if (text != null && text.startsWith("%")) {
			text = localeContext.getMessage(text.substring(1, text.length()), getTextArgs());
		}

		if (title != null && title.startsWith("%")) {
			title = localeContext.getMessage(title.substring(1, title.length()), getTitleArgs());
		}

		// The owner cast requires the injected ScreenService to be a ScreenServiceImpl; any other
		// implementation throws ClassCastException here, before anything is shown.
		Notifications n = Notifications.create()
				.graphic(getGraphic())
				.hideAfter(getHideAfterDuration())
				.owner(((ScreenServiceImpl) screen).getScreen())
				.position(getPosition())
				.text(text)
				.title(title);
		if (!isClosable()) {
			n.hideCloseButton();
		}
		n.show();
		// Validation and the debug log run after the toast is already visible, with postEvent
		// passed as false.
		super.execute(false);
	}

	@Override
	public String toString() {
		return super.toString() + "[title=" + title + ", text=" + text + ", hideAfterDuration=" + hideAfterDuration + ", position=" + position + "]";
	}

}
