/*
 * Stand-in for the public weather query service that WeatherFetchTask asks, which can't be had
 * here. It answers GET or POST /v1/public/yql?format=json&q=<query> from the small table of places
 * below: the place in text="..." is matched by name, or "(lat, lon)" by the nearest place;
 * u="c" asks for Celsius, else Fahrenheit. An unknown place gives count 0.
 *
 * Run: java stubs/WeatherStub.java <port>   (listens on 127.0.0.1)
 * Point the app at it with -Dsaowidget.weather.service=http://127.0.0.1:<port>
 */
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeatherStub {

	/** name, latitude, longitude, condition code, temperature in Celsius, humidity % */
	static final Object[][] PLACES = {
		{"Tokyo", 35.68, 139.69, "30", 21.4, 61.0},
		{"London", 51.51, -0.13, "11", 9.6, 83.0},
		{"New York", 40.71, -74.01, "32", 27.0, 48.0},
		{"Sydney", -33.87, 151.21, "28", 17.8, 70.0},
		{"Reykjavik", 64.15, -21.94, "16", -3.2, 77.0},
	};

	static final Pattern TEXT = Pattern.compile("text=\"([^\"]*)\"");
	static final Pattern LAT_LON = Pattern.compile("\\(\\s*(-?[\\d.]+)\\s*,\\s*(-?[\\d.]+)\\s*\\)");

	public static HttpServer start(int port) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/v1/public/yql", exchange -> {
			String rawQuery = exchange.getRequestURI().getRawQuery();
			String q = "";
			for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
				if (pair.startsWith("q=")) {
					q = URLDecoder.decode(pair.substring(2), StandardCharsets.UTF_8);
				}
			}
			byte[] body = answer(q).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	/** The JSON answer to one query */
	static String answer(String q) {
		Object[] place = null;
		Matcher text = TEXT.matcher(q);
		if (text.find()) {
			Matcher latLon = LAT_LON.matcher(text.group(1));
			place = latLon.matches()
					? nearest(Double.parseDouble(latLon.group(1)), Double.parseDouble(latLon.group(2)))
					: named(text.group(1).trim());
		}
		if (place == null) {
			return "{\"query\":{\"count\":0,\"results\":null}}";
		}
		double temp = (Double) place[4];
		if (!q.contains("u=\"c\"")) {
			temp = temp * 9 / 5 + 32;
		}
		return String.format(Locale.US, "{\"query\":{\"count\":1,\"results\":{\"channel\":{"
				+ "\"atmosphere\":{\"humidity\":\"%.0f\"},"
				+ "\"item\":{\"condition\":{\"code\":\"%s\",\"temp\":\"%.1f\"}}}}}}",
				place[5], place[3], temp);
	}

	static Object[] named(String name) {
		for (Object[] place : PLACES) {
			if (((String) place[0]).equalsIgnoreCase(name)) {
				return place;
			}
		}
		return null;
	}

	static Object[] nearest(double lat, double lon) {
		Object[] best = null;
		double bestDistance = Double.MAX_VALUE;
		for (Object[] place : PLACES) {
			double dLat = lat - (Double) place[1];
			double dLon = lon - (Double) place[2];
			double distance = dLat * dLat + dLon * dLon;
			if (distance < bestDistance) {
				bestDistance = distance;
				best = place;
			}
		}
		return best;
	}

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		start(port);
		System.out.println("WeatherStub listening on 127.0.0.1:" + port);
	}
}
