/*
 * A Labeled control that adds an accelerator string and three CSS-styleable properties for how
 * that accelerator is drawn: font, text alignment and fill. Each property is created lazily on
 * first access, and its getter returns the default without creating it. The CSS metadata for the
 * new properties is appended to Labeled's list and returned from getControlCssMetaData, so
 * stylesheets can set -fx-accelerator-font, -fx-accelerator-alignment and -fx-accelerator-fill.
 */
package rs.rensania.xcelerate.app.control;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.css.CssMetaData;
import javafx.css.FontCssMetaData;
import javafx.css.StyleOrigin;
import javafx.css.Styleable;
import javafx.css.StyleableObjectProperty;
import javafx.css.StyleableProperty;
import javafx.css.converter.EnumConverter;
import javafx.css.converter.PaintConverter;
import javafx.scene.Node;
import javafx.scene.control.Labeled;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.text.Font;
import javafx.scene.text.TextAlignment;

public class Accelerated extends Labeled {
	
	public Accelerated() {
			
	}

	public Accelerated (String text) {
		super(text);
	}

	public Accelerated (String text, Node graphic) {
		super(text, graphic);
	}

	/**
	 * Sets the accelerator after Labeled has set up the text and the graphic.
	 */
	public Accelerated (String text, Node graphic, String accelerator) {
		super(text, graphic);
		setAcceleratorString(accelerator);
	}
	
	private StringProperty acceleratorString;
	public final StringProperty acceleratorStringProperty() {
		if(acceleratorString == null) {
			// The property's name is "accelerator", even though its accessors use
			// acceleratorString.
			acceleratorString = new SimpleStringProperty(this, "accelerator", null);
		}
        return acceleratorString; 
		}
    public final String getAcceleratorString() { return acceleratorStringProperty().get(); }
    public final void setAcceleratorString(final String accelerator) { acceleratorStringProperty().set(accelerator); }

    private ObjectProperty<Paint> acceleratorFill;
    public final void setAcceleratorFill(Paint value) { acceleratorFillProperty().set(value); }
    /**
     * Reads the value without creating the property, so it is BLACK until the fill is set or
     * styled.
     */
    public final Paint getAcceleratorFill() { return acceleratorFill == null ? Color.BLACK : acceleratorFill.get(); }
    public final ObjectProperty<Paint> acceleratorFillProperty() { 
        if (acceleratorFill == null) {
        	// As a styleable property, it reports its CSS metadata, bean and name, so the CSS
        	// engine can apply and track -fx-accelerator-fill.
        	acceleratorFill = new StyleableObjectProperty<Paint>(Color.BLACK) {
                @Override public CssMetaData<Accelerated,Paint> getCssMetaData() { return StyleableProperties.ACCELERATOR_FILL; }
                @Override public Object getBean() {  return Accelerated.this; }
                @Override public String getName() { return "acceleratorFill"; }
            };
        }
        return acceleratorFill; 
    } 
    
	private ObjectProperty<Font> acceleratorFont;
	public final ObjectProperty<Font> acceleratorFontProperty() {
	if (acceleratorFont == null) {
			acceleratorFont = new StyleableObjectProperty<Font>(Font.getDefault()) {
	            // True only while applyStyle is running; the finally block resets it even if
	            // applying the style throws.
	            private boolean fontSetByCss = false;

				@Override
				public void applyStyle(StyleOrigin newOrigin, Font value) {
					try {
						fontSetByCss = true;
						super.applyStyle(newOrigin, value);
					}catch(Exception e) {
						throw e;
					}finally {
						fontSetByCss = false;
					}
				}

				@Override
				public void set(Font value) {
					final Font oldValue = this.get();
					// A null-safe inequality check: setting an equal font, or null over null, is
					// skipped, so no invalidation or listener notification fires.
					if (value != null ? !value.equals(oldValue) : oldValue != null) {
						super.set(value);
					}
				}

				@Override
				protected void invalidated() {
					if (!fontSetByCss) {
					}
				}

				@Override public CssMetaData<Accelerated,Font> getCssMetaData() { return StyleableProperties.ACCELERATOR_FONT; }

				@Override public Object getBean() {  return Accelerated.this; }

				@Override public String getName() { return "acceleratorFont"; }

			};
		}
	    return acceleratorFont;
	}
	public final void setAcceleratorFont(Font value) { acceleratorFontProperty().setValue(value); }
	/**
	 * Returns Font.getDefault() without creating the property before it is first accessed.
	 */
	public final Font getAcceleratorFont() { return (acceleratorFont == null) ? Font.getDefault() : acceleratorFont.getValue(); }

	private ObjectProperty<TextAlignment> acceleratorAlignment;
	public final ObjectProperty<TextAlignment> acceleratorAlignmentProperty() {
		if (acceleratorAlignment == null) {
			// The alignment defaults to LEFT, matching the initial value in the CSS metadata and
			// the getter's fallback.
			acceleratorAlignment = new StyleableObjectProperty<TextAlignment>(TextAlignment.LEFT) {
				@Override public CssMetaData<Accelerated, TextAlignment> getCssMetaData() { return StyleableProperties.ACCELERATOR_ALIGNMENT; }
	
				@Override public Object getBean() {  return Accelerated.this; }
	
				@Override public String getName() { return "acceleratorAlignment"; }
			};
		}
		return acceleratorAlignment;
	}
	public final void setAcceleratorAlignment(TextAlignment value) { acceleratorAlignmentProperty().setValue(value);
	}
	public final TextAlignment getAcceleratorAlignment() {
		return (acceleratorAlignment == null) ? TextAlignment.LEFT : acceleratorAlignment.getValue();
	}

    /**
     * Holds one CssMetaData per added property; each maps a CSS name to a converter and an initial
     * value, and gives the CSS engine the property to write.
     */
    private static class StyleableProperties {
        private static final FontCssMetaData<Accelerated> ACCELERATOR_FONT =
                new FontCssMetaData<Accelerated>("-fx-accelerator-font",
                        Font.getDefault()) {

                    @Override
                    public boolean isSettable(Accelerated n) {
                        // CSS may not set the font while the property is bound, because setting a
                        // bound property throws.
                        return n.acceleratorFont == null || !n.acceleratorFont.isBound();
                    }

                    @Override
                    public StyleableProperty<Font> getStyleableProperty(Accelerated n) {
                        // Creates the property on demand when CSS first styles the control.
                        return (StyleableProperty<Font>)n.acceleratorFontProperty();
                    }
        };
        
        private static final CssMetaData<Accelerated,TextAlignment> ACCELERATOR_ALIGNMENT =
        	new CssMetaData<Accelerated,TextAlignment>("-fx-accelerator-alignment",
        			new EnumConverter<TextAlignment>(TextAlignment.class), TextAlignment.LEFT) {
        		
        		@Override 
        		public boolean isSettable(Accelerated n) {
        			return n.acceleratorAlignment == null || !n.acceleratorAlignment.isBound(); 
        			}
        		
                @Override 
                public StyleableProperty<TextAlignment> getStyleableProperty(Accelerated n) { 
                	return (StyleableProperty<TextAlignment>)n.acceleratorAlignmentProperty(); 
                }
            };

        private static final CssMetaData<Accelerated,Paint> ACCELERATOR_FILL =
                new CssMetaData<Accelerated,Paint>("-fx-accelerator-fill", PaintConverter.getInstance(), Color.BLACK) {

            @Override
            public boolean isSettable(Accelerated n) {
                return n.acceleratorFill == null || !n.acceleratorFill.isBound();
            }

            @Override
            public StyleableProperty<Paint> getStyleableProperty(Accelerated n) {
                return (StyleableProperty<Paint>)n.acceleratorFillProperty();
            }

        };
        
        private static final List<CssMetaData<? extends Styleable, ?>> STYLEABLES;
        static {
            // Labeled's metadata is copied first, so inherited properties such as -fx-text-fill
            // and -fx-font stay styleable alongside the three additions.
            final List<CssMetaData<? extends Styleable, ?>> styleables =
                new ArrayList<CssMetaData<? extends Styleable, ?>>(Labeled.getClassCssMetaData());
            Collections.addAll(
                    styleables,
                    ACCELERATOR_FONT,
                    ACCELERATOR_ALIGNMENT,
                    ACCELERATOR_FILL
            );
            // The list is made unmodifiable because getClassCssMetaData shares this one list with
            // every instance.
            STYLEABLES = Collections.unmodifiableList(styleables);
        }
    }
    
	public static List<CssMetaData<? extends Styleable, ?>> getClassCssMetaData() {
        return StyleableProperties.STYLEABLES;
    }
    
    /**
     * Overriding this exposes the added properties to the CSS engine for each instance of this
     * control.
     */
    @Override public List<CssMetaData<? extends Styleable, ?>> getControlCssMetaData() {
        return getClassCssMetaData();
    }
}
