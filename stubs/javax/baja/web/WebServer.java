/*
 * Stand-in for the host framework's (javax.baja) station web server: an HTTP
 * server on 127.0.0.1 answering the requests EasClientSession posts (command
 * storeFile keeps the sent bytes in a folder and answers their file name) and
 * serving the stored files under /eas/download/ with their mime type.
 */
package javax.baja.web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tridium.eas.api.EasClientSession;
import com.tridium.eas.xml.XmlMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Hashtable;

public class WebServer
  implements HttpHandler
{
  public static final String DOWNLOAD = "/eas/download/";

  /**
   * A server storing files in the folder.
   */
  public WebServer(File folder)
  {
    this.folder = folder;
  }

  /**
   * Serves on the port; 0 takes any free one.
   */
  public void start(int port)
    throws IOException
  {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext(EasClientSession.PATH, this);
    server.createContext(DOWNLOAD, this);
    server.start();
  }

  public int getPort()
  {
    return server.getAddress().getPort();
  }

  public void stop()
  {
    server.stop(0);
  }

  public void handle(HttpExchange exchange)
    throws IOException
  {
    try
    {
      String path = exchange.getRequestURI().getPath();
      if (path.startsWith(DOWNLOAD))
      {
        // Only stored files have a mime type, so no other file is served.
        String fileName = path.substring(DOWNLOAD.length());
        String mimeType = (String)mimeTypes.get(fileName);
        if (mimeType == null)
          throw new FileNotFoundException(fileName);
        reply(exchange, mimeType, Files.readAllBytes(new File(folder, fileName).toPath()));
      }
      else
      {
        XmlMessage request = XmlMessage.read(exchange.getRequestBody());
        if (!request.getString("command").equals("storeFile"))
          throw new IllegalArgumentException("Unknown command " + request.getString("command"));
        File file = File.createTempFile("eas", "." + request.getString("extension"), folder);
        Files.write(file.toPath(), request.getBytes("data"));
        mimeTypes.put(file.getName(), request.getString("mimeType"));

        XmlMessage response = new XmlMessage("storeFile");
        response.add("fileName", file.getName());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        response.write(out);
        reply(exchange, "text/xml", out.toByteArray());
      }
    }
    catch (Exception e)
    {
      // Unknown files and commands, and requests that cannot be read
      exchange.sendResponseHeaders(404, -1);
    }
    exchange.close();
  }

  private static void reply(HttpExchange exchange, String mimeType, byte[] body)
    throws IOException
  {
    exchange.getResponseHeaders().set("Content-Type", mimeType);
    exchange.sendResponseHeaders(200, body.length);
    exchange.getResponseBody().write(body);
  }

  private File folder;
  private HttpServer server;
  private Hashtable mimeTypes = new Hashtable();
}
