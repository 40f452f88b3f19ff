// Stand-in for the game's servers: one small HTTP program that answers the master's calls
// (/master) and the node's calls (/node), each a form POST whose field "cm" names the action, with
// the JSON of the app's own response classes. Its state lives in memory (see Node). It is not the
// real game server: it keeps only what the client reads back.
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class GameServer
{
	private static final Gson GSON = new Gson();

	public final Node node;
	private final HttpServer http;

	/** Listens on host:port; the master hands out the same address for the node. */
	public GameServer(String host, int port) throws IOException
	{
		node = new Node(host + ":" + port);
		http = HttpServer.create(new InetSocketAddress(host, port), 0);
		http.createContext("/master", exchange -> answer(exchange, true));
		http.createContext("/node", exchange -> answer(exchange, false));
		http.start();
	}

	public void stop()
	{
		http.stop(0);
	}

	private void answer(HttpExchange exchange, boolean master) throws IOException
	{
		Map<String, String> form = form(read(exchange.getRequestBody()));
		Object response;
		try
		{
			response = master ? node.master(form) : node.handle(form);
		}
		catch( RuntimeException e )
		{
			e.printStackTrace();
			response = null;
		}
		byte[] body = (response == null ? "" : GSON.toJson(response)).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(response == null ? 400 : 200, body.length);
		try( OutputStream out = exchange.getResponseBody() )
		{
			out.write(body);
		}
	}

	private static String read(InputStream in) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for( int n; (n = in.read(buffer)) > 0; )
			bytes.write(buffer, 0, n);
		return bytes.toString("UTF-8");
	}

	static Map<String, String> form(String body) throws UnsupportedEncodingException
	{
		Map<String, String> form = new HashMap<>();
		for( String pair : body.split("&") )
		{
			int eq = pair.indexOf('=');
			if( eq > 0 )
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return form;
	}

	/** Runs the stand-in alone: GameServer [port], on this machine. */
	public static void main(String[] args) throws IOException
	{
		new GameServer("localhost", args.length > 0 ? Integer.parseInt(args[0]) : 8390);
		System.out.println("Game server stand-in on localhost:" + (args.length > 0 ? args[0] : "8390"));
	}
}
