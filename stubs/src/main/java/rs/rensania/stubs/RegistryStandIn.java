// Stand-in for the public company registry searched by ReceiptCompanySearchViewController.
// Answers GET <PATH>?taxId=...(&natId=...) with a JSON array of the matching companies from a
// local data file (companies.json); an unknown tax id gives an empty array.
package rs.rensania.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

class RegistryStandIn implements HttpHandler {

    static final String PATH = "/public/v1/companies/search/byNatIdAndTaxId";

    private final Path dataFile;

    RegistryStandIn(Path dataFile) {
        this.dataFile = dataFile;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        if (!ex.getRequestMethod().equals("GET") || !ex.getRequestURI().getPath().replaceAll("/+$", "").equals(PATH)) {
            StandIns.text(ex, 404, "Not found: " + ex.getRequestMethod() + " " + ex.getRequestURI().getPath());
            return;
        }
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8).trim() : "");
        }
        String taxId = query.get("taxId");
        String natId = query.get("natId");
        if ((taxId == null || taxId.isEmpty()) && (natId == null || natId.isEmpty())) {
            StandIns.text(ex, 400, "taxId or natId is required");
            return;
        }
        // Read on every request, so the file can be edited while the stand-in runs.
        JsonArray all = JsonParser.parseString(Files.readString(dataFile, StandardCharsets.UTF_8)).getAsJsonArray();
        JsonArray found = new JsonArray();
        for (JsonElement element : all) {
            JsonObject company = element.getAsJsonObject();
            if (matches(company, "taxId", taxId) && matches(company, "natId", natId)) {
                found.add(company);
            }
        }
        StandIns.json(ex, 200, found);
    }

    /** An absent or empty query value matches every company. */
    private static boolean matches(JsonObject company, String field, String wanted) {
        if (wanted == null || wanted.isEmpty()) {
            return true;
        }
        JsonElement value = company.get(field);
        return value != null && !value.isJsonNull() && value.getAsString().equals(wanted);
    }
}
