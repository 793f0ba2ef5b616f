/*
 * Adjusts the shared GsonBuilder bean after injection, so Gson instances built from it serialize
 * LocalDateTime through the custom adapter, keep Java field names unchanged, format java.util.Date
 * as yyyy-MM-dd and pretty-print.
 */
package rs.rensania.pos;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;

import java.time.LocalDateTime;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;

import rs.rensania.pos.sdc.serialization.LocalDateTimeTypeAdapter;

@Configuration
public class PosConfig {

    @Autowired
    private GsonBuilder gsonBuilder;

    /**
     * This runs once after injection; any Gson created from the builder before then lacks these
     * settings.
     */
    @PostConstruct
    public void configureGsonBuilder() {
        gsonBuilder.registerTypeAdapter(LocalDateTime.class, new LocalDateTimeTypeAdapter())
                .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
                .setDateFormat("yyyy-MM-dd")
                .setPrettyPrinting();
    }
}
