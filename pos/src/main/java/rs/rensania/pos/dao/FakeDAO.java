package rs.rensania.pos.dao;

import com.github.javafaker.Faker;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.controlsfx.glyphfont.FontAwesome;

/**
 * Base of the DAOs that seed their tables with generated data.
 */
public abstract class FakeDAO {

    private final Faker faker = new Faker();

    protected Faker faker() {
        return faker;
    }

    protected <T> List<T> generate(int count, Supplier<T> supplier) {
        List<T> list = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            list.add(supplier.get());
        }
        return list;
    }

    /**
     * A FontAwesome glyph's code in the form GlyphFactory reads.
     */
    protected String randomGlyphCode() {
        FontAwesome.Glyph glyph = faker.options().option(FontAwesome.Glyph.values());
        return "default:" + String.format("%04x", (int) glyph.getChar());
    }

    /**
     * Reads a price as faker writes it, with a decimal point or comma.
     */
    protected BigDecimal decimal(String text) {
        return new BigDecimal(text.replace(',', '.'));
    }
}
