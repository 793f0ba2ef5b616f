/*
 * Talks over HTTP to a fiscal signing service on localhost port 8989, under an agent path and an
 * extension path, and turns its replies into model objects or messages. Each public call builds a
 * request and sends it through executeRestCall. The body is then read either as JSON through Gson
 * in deserialize, or as plain text in readResponse. Plain-text replies are status codes that
 * statusMap turns into user-facing messages, falling back to the raw code. Every failure surfaces
 * as SDCException, and after a successful signing createInvoice also fetches a receipt image using
 * the same request id.
 */
package rs.rensania.pos.sdc;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.imageio.ImageIO;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import rs.rensania.pos.sdc.model.InvoiceRequest;
import rs.rensania.pos.sdc.model.InvoiceRequestEntity;
import rs.rensania.pos.sdc.model.InvoiceResponse;
import rs.rensania.pos.sdc.model.InvoiceResponseEntity;
import rs.rensania.pos.sdc.model.StatusResponse;
import rs.rensania.pos.sdc.model.TaxGroup;
import rs.rensania.pos.sdc.model.report.Report;

@Component
public class SDCClient {

	private static final Logger LOGGER = LoggerFactory.getLogger(SDCClient.class);
	/**
	 * All endpoints are on the local machine, so this one value decides where every agent and
	 * extension call goes.
	 */
	private static final String BASE_URI ="http://localhost:8989";
	private static final String AGENT_URI = BASE_URI+"/agent/v3";
	private static final String EXTENSION_URI = BASE_URI+"/extension/v3";
	
	private String agentApi(String name) {
		return AGENT_URI + "/" + name;
	}
	
	private String extensionApi(String name) {
		return EXTENSION_URI + "/" + name;
	}

	/**
	 * One client is shared by all calls. A request waits up to 60 s for a pooled connection, 10 s
	 * to connect and 10 s between socket reads.
	 */
	private HttpClient client = HttpClientBuilder.create().setDefaultRequestConfig(
			RequestConfig.custom().setConnectionRequestTimeout(60000).setConnectTimeout(10000).setSocketTimeout(10000).build()).build();
	
	private Gson gson;
	
	/**
	 * Gson comes from the injected builder, so whatever is registered on that builder applies both
	 * to request bodies and to parsed replies.
	 */
	public SDCClient(GsonBuilder gsonBuilder) {
		gson = gsonBuilder.create();
	}

	/**
	 * Only transport failures are mapped here. Protocol errors get a generic communication
	 * message, and other I/O errors, such as a refused connection or a timeout, get a message
	 * asking to check that the local service is running. HTTP error statuses pass through, and
	 * callers inspect them.
	 */
	private HttpResponse executeRestCall(HttpUriRequest request) throws SDCException {
		try {
			return client.execute(request);
		} catch (ClientProtocolException e) {
			throw new SDCException("Greška u komunikaciji", e);
		} catch (IOException e) {
			throw new SDCException("Nije uspelo povezivanje sa L-PFR servisom. Proverite da li je servis aktivan.", e);
		} 
		
	}
	
	/**
	 * Reads the entity as UTF-8 JSON into the given type, then closes the stream, which releases
	 * the connection. Malformed JSON and read errors both become SDCException.
	 */
	private <T> T deserialize(HttpEntity entity, Class<T> type) throws SDCException {
		try(InputStream is = entity.getContent(); InputStreamReader reader = new InputStreamReader(is, StandardCharsets.UTF_8)) {
			return gson.fromJson(reader, type);
		} catch (JsonSyntaxException | JsonIOException | IOException e) {
			e.printStackTrace();
			throw new SDCException("Greska prilikom čitanja primljenih podataka", e);
		}		
	}
	
	
	/**
	 * Posts the PIN as the raw body and returns the message stored for the code the service
	 * answers with; a reply of 2100, for example, becomes the wrong-PIN text. Only the body is
	 * checked, not the HTTP status.
	 */
	public String verifyPIN(String pin) throws SDCException {
		String uri = agentApi("/pin");

		HttpPost post = new HttpPost(uri);
		post.addHeader("Content-Type", "application/json");
		
		try {
			// The single-argument StringEntity constructor declares UnsupportedEncodingException,
			// which is why the catch below is needed.
			post.setEntity(new StringEntity(pin));
			HttpResponse httpResponse = executeRestCall(post);
			
			String lpfrStatus = readResponseCode(httpResponse);
			
			return statusMap.getOrDefault(lpfrStatus, lpfrStatus);

		} catch (UnsupportedEncodingException e) {
			throw new SDCException("Nepoznata greska", e);
		}
		
		
	}
	
	/**
	 * The map gives 1500 as "operation needs a PIN first", so only that attention code, quoted or
	 * not, counts as PIN required.
	 */
	public boolean isPinRequired() throws SDCException {
		String code = attention().replace("\"", "");
		
		return "1500".equals(code);
	}
	

	/**
	 * Returns the attention body as text with any quotes kept; callers such as isPinRequired strip
	 * them.
	 */
	public String  attention() throws SDCException {
		String uri = agentApi("/attention");

		return readResponse(executeRestCall(new HttpGet(uri)));
	}
	
	public List<TaxGroup.TaxCategory.TaxRate> getTaxRates() throws SDCException {
		String uri = agentApi("/status");
		
		HttpResponse httpResponse = executeRestCall(new HttpGet(uri));
		
		// Only the current tax rates of the status reply are used. Each category's rates are
		// appended in the order given, which yields one flat list across all categories.
		StatusResponse response = deserialize(httpResponse.getEntity(), StatusResponse.class);
		
		List<TaxGroup.TaxCategory.TaxRate> rates= new ArrayList<>();
		for (TaxGroup.TaxCategory cat : response.getCurrentTaxRates().getTaxCategories()) {
			rates.addAll(cat.getTaxRates());
		}
		
		return rates;

	}
	
	public Report getDailyReport(boolean closeDay) throws SDCException {

		String uri = extensionApi("/reports/daily");
		
		HttpGet get = new HttpGet(uri);
		// The flag is sent as the header text true or false. This reads the report from the
		// extension path, while printDailyReport sends the same header to the agent path.
		get.addHeader("CloseDay", String.valueOf(closeDay));
		
		HttpResponse response = executeRestCall(get);

		return deserialize(response.getEntity(), Report.class);
		
	}
	
	public Report printDailyReport(boolean closeDay) throws SDCException {

		String uri = agentApi("/reports/daily");
		
		HttpGet get = new HttpGet(uri);
		get.addHeader("CloseDay", String.valueOf(closeDay));
		
		HttpResponse response = executeRestCall(get);

		return deserialize(response.getEntity(), Report.class);
		
	}
	
	public Report getPeriodicReport(LocalDate startDate, LocalDate endDate) throws SDCException {

		String uri = extensionApi("/reports/periodic");
		
		HttpGet get = new HttpGet(uri);
		
		// A null start date falls back to today, so Optional.or always yields a value and the
		// header is always sent, in ISO-8601 form.
		Optional.ofNullable(startDate)
			.or(() -> Optional.of(LocalDate.now()))
			.ifPresent(date -> get.addHeader("StartDate", date.toString()));

		// The end date is defaulted the same way, so with both arguments null both headers carry
		// today's date.
		Optional.ofNullable(endDate)
		.or(() -> Optional.of(LocalDate.now()))
		.ifPresent(date -> get.addHeader("EndDate", date.toString()));

		HttpResponse response = executeRestCall(get);

		return deserialize(response.getEntity(), Report.class);
	}
	

	public Report printPeriodicReport(LocalDate startDate, LocalDate endDate) throws SDCException {

		// Sends the same headers as getPeriodicReport, but to the agent path instead of the
		// extension path.
		String uri = agentApi("/reports/periodic");
		
		HttpGet get = new HttpGet(uri);
		
		Optional.ofNullable(startDate)
			.or(() -> Optional.of(LocalDate.now()))
			.ifPresent(date -> get.addHeader("StartDate", date.toString()));

		Optional.ofNullable(endDate)
		.or(() -> Optional.of(LocalDate.now()))
		.ifPresent(date -> get.addHeader("EndDate", date.toString()));

		HttpResponse response = executeRestCall(get);

		return deserialize(response.getEntity(), Report.class);
	}

	
	/**
	 * Only the request's entity is serialized as the body. The request id goes in the RequestId
	 * header and is used again afterwards to fetch the receipt image.
	 */
	public InvoiceResponse createInvoice(InvoiceRequest request) throws SDCException {
		InvoiceRequestEntity entity = request.getEntity();
		
		String json = gson.toJson(entity);
		
		HttpPost post = new HttpPost(agentApi("invoices"));
		post.addHeader("Content-Type","application/json");
		post.addHeader("RequestId", request.getId());
		post.setEntity(new StringEntity(json, StandardCharsets.UTF_8));
		
		HttpResponse httpResponse = executeRestCall(post);
		
		// Every branch either reads or consumes the body so the pooled connection is released. A
		// 400 adds the service's text to the message, a 423 body holds a status code, and 406 and
		// all other statuses get fixed messages.
		int status = httpResponse.getStatusLine().getStatusCode();
		
		if (status == 400) {
			throw new SDCException("Greska! Podaci nisu dobro formatirani.\r\n"
					+ readResponse(httpResponse)); 
		} else if (status == 423) {
			String lpfrStatus = readResponseCode(httpResponse);
			// The 423 body is a status code. One missing from the map gives the raw code as the
			// message.
			throw new SDCException(statusMap.getOrDefault(lpfrStatus, lpfrStatus));
		} else if (status == 406) {
			EntityUtils.consumeQuietly(httpResponse.getEntity());
			throw new SDCException("Jezik nije podržan");
		} else if (status == 200) {

			// The signed result is kept even if the image fetch fails. That failure is only
			// logged, and the response is then built without an image.
			InvoiceResponse.InvoiceResponseBuilder responseBuilder = InvoiceResponse.builder();
			responseBuilder.entity(deserialize(httpResponse.getEntity(), InvoiceResponseEntity.class));
			
			try {
				responseBuilder.image(getInvoiceImage(request.getId()));
			} catch (Exception e) {
				LOGGER.error("Neuspelo preuzimanje slike racuna", e);
			}
			
			return responseBuilder.build();
		} else {
			EntityUtils.consumeQuietly(httpResponse.getEntity());
			throw new SDCException("Potpisivanje računa nije uspelo usled neočekivane greške");
		}
		
	}
	
	private BufferedImage getInvoiceImage(String requestId) throws SDCException, IOException {
		
		// The receipt image is addressed by the same request id that was sent with the invoice.
		String uri = agentApi("receipts/" + requestId);
		
		HttpGet get = new HttpGet(uri);
		
		HttpResponse httpResponse = executeRestCall(get);

		
		// Closing the content stream after decoding releases the connection.
		try (InputStream is = httpResponse.getEntity().getContent()) {
			
			BufferedImage image = ImageIO.read(is);

		    // draw the receipt onto a white background
		    BufferedImage receipt = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
		    
		    Graphics2D g2d = (Graphics2D) receipt.getGraphics();
		    g2d.setBackground(Color.WHITE);
		    // clearRect fills the area with the background colour, so transparent pixels of the
		    // source come out white once drawImage composites over it.
		    g2d.clearRect(0, 0, image.getWidth(), image.getHeight());
		    g2d.drawImage(image, 0, 0, null);
		    g2d.dispose();

		    return receipt;
		}
		
	}
	
	/**
	 * Joins lines without separators, so a multi-line body comes back as a single line. Any
	 * failure, including a missing entity, is wrapped as SDCException.
	 */
	private String readResponse(HttpResponse response) throws SDCException {
		try(BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), StandardCharsets.UTF_8))) {
	        StringBuffer buffer = new StringBuffer();
	        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
	          buffer.append(line);
	        }
	        
	        return buffer.toString();
			
		} catch(Exception e) {
			throw new SDCException("Nije uspelo čitanje odgovora od L-PFR-a", e);
		}

	}
	
	/**
	 * Status codes arrive as JSON strings, so a quoted body such as "1500" becomes 1500 before it
	 * is looked up in statusMap.
	 */
	private String readResponseCode(HttpResponse response) throws SDCException {
		return readResponse(response).replace("\"", "");
	}

	

	/**
	 * Maps four-digit status codes, held as strings, to messages. It is filled once in the static
	 * block below and only read afterwards.
	 */
	private static final Map<String, String> statusMap = new HashMap<>();
	
	static {
		statusMap.put("0210", "Internet je dostupan");
		statusMap.put("0220", "Internet nije dostupan. Daljinsko i\u0161\u010ditavanje nemogu\u0107e.");
		statusMap.put("1100", "Suvi\u0161e malo slobodnog prostora na disku. Neophodna akcija korisnika.");
		statusMap.put("1300", "Smart kartica nije prisutna. Dalji rad nemogu\u0107.");
		statusMap.put("1400", "Upozorenje! I\u0161\u010ditavanje je neophodno. Suma na kartici je pre\u0161la 75% od dozvoljenog limita.");
		statusMap.put("1500", "Operacija se ne mo\u017ee izvr\u0161iti bez prethodno unetog PIN koda.");
		statusMap.put("1999", "Nedefinisana gre\u0161ka");
		statusMap.put("2100", "Pogre\u0161an PIN kod.");
		statusMap.put("2110", "Smart kartica je zaklju\u010dana. Suvi\u0161e pogre\u0161nih poku\u0161aja unosa PIN koda.");
		statusMap.put("2130", "Licenca za upotrebu softvera nije prona\u0111ena");
		statusMap.put("2131", "Licenca za upotrebu softvera je istekla");
		statusMap.put("2132", "Neispravna licenca za upotrebu softvera");
		statusMap.put("2210", "Bezbednosni element je zaklju\u010dan. Neophodno i\u0161\u010ditavanje za nastavak rada.");
		statusMap.put("2220", "Gre\u0161ka prilikom komunikacije sa bezbednosnim elementom.");
		statusMap.put("2240", "Ra\u010dun ne mo\u017ee biti potpisan jer vreme ure\u0111aja nije logi\u010dno!");
		statusMap.put("2250", "Operacija se ne mo\u017ee izvr\u0161iti. Suvi\u0161e malo slobodnog prostora na disku.");
		statusMap.put("2251", "Operacija se ne mo\u017ee izvr\u0161iti. Suvi\u0161e malo slobodne memorije.");
		statusMap.put("2260", "Aplikacija se a\u017eurira. Molimo, sa\u010dekajte.");
		statusMap.put("2400", "LPFR nije konfigurisan. Neophodan unos PIN koda za nastavak rada.");
		
	}

	/**
	 * Unlike the callers above, this returns null for a code not in the map instead of returning
	 * the code itself.
	 */
	public static String getMessage(String lpfrStatus) {
		return statusMap.get(lpfrStatus);
	}
	
}
