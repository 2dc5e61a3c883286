/*
 * Stand-in for the online-discounts web service of the company's back office, which the basket's
 * online-discounts button asks (J6, CalculateOnlineDiscountsJob). It is a host, not part of the
 * app: a small HTTP server on loopback. Point the app at it through the app's own configuration,
 * the url of <model><onlinediscounts><webservice url="..."/> in the user's 'salesconfig', e.g.
 * getUrl().
 *
 * It holds a table of discounts (addDiscount) and computes its answer from the lines of each
 * request, the way the real service prices an order:
 * - REST (webservicetype="rest"): GET /discount?<request>, the request text URL-encoded in the
 *   query; the answer is a JSON string holding the answer text.
 * - SOAP (webservicetype="soap"): POST of the request text to any path; the answer is the answer
 *   text itself (XML in a SOAP envelope, or JSON).
 * The request text is JSON {"customer":"C1","lines":[{"lineno":1,"code":"P1","qty":3},...]} or
 * XML (any envelope) holding <customer>C1</customer> and <line><lineno>1</lineno><code>P1</code>
 * <qty>3</qty></line> elements. The answer is in the same form, one entry per line a discount
 * applies to: {"lines":[{"lineno":1,"disc1pcnt":"10"}]} or
 * <lines><line><lineno>1</lineno><disc1pcnt>10</disc1pcnt></line></lines>.
 */
package standins.discountserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

public class DiscountServerStandIn {

    /** One row of the discount table. */
    private static final class Discount {
        final String customer;
        final String productCode;
        final BigDecimal minQuantity;
        final BigDecimal disc1Pcnt;

        Discount(String customer, String productCode, BigDecimal minQuantity, BigDecimal disc1Pcnt) {
            this.customer = customer;
            this.productCode = productCode;
            this.minQuantity = minQuantity;
            this.disc1Pcnt = disc1Pcnt;
        }
    }

    /** One line of a request. */
    private static final class Line {
        final String lineNo;
        final String code;
        final BigDecimal quantity;

        Line(String lineNo, String code, BigDecimal quantity) {
            this.lineNo = lineNo;
            this.code = code;
            this.quantity = quantity;
        }
    }

    private ServerSocket mServerSocket;
    private final List<Discount> mDiscounts = Collections.synchronizedList(new ArrayList<Discount>());
    private final List<String> mRequests = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Starts listening on a free loopback port and returns that port.
     */
    public int start() throws IOException {
        mServerSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                serve();
            }
        }, "DiscountServerStandIn");
        thread.setDaemon(true);
        thread.start();
        return mServerSocket.getLocalPort();
    }

    public void stop() throws IOException {
        if (mServerSocket != null) {
            mServerSocket.close();
        }
    }

    /**
     * Address for the configuration's url attribute (REST requests go to its /discount).
     */
    public String getUrl() {
        return "http://127.0.0.1:" + mServerSocket.getLocalPort() + "/";
    }

    /**
     * A discount of disc1Pcnt percent on productCode from minQuantity on, for customer (its code)
     * or, when customer is null, for every customer. Of the rows that apply to a line, the one
     * with the highest minimum quantity counts.
     */
    public void addDiscount(String customer, String productCode, String minQuantity, String disc1Pcnt) {
        mDiscounts.add(new Discount(customer, productCode, new BigDecimal(minQuantity), new BigDecimal(disc1Pcnt)));
    }

    /**
     * The request texts received so far (decoded).
     */
    public List<String> getRequests() {
        synchronized (mRequests) {
            return new ArrayList<>(mRequests);
        }
    }

    // ---------------------------------------------------------------------------------------
    // HTTP
    // ---------------------------------------------------------------------------------------

    private void serve() {
        while (!mServerSocket.isClosed()) {
            // Each accepted connection carries exactly one request and is closed after the answer.
            // A standard HTTP/1.1 server keeps connections open by default; this stub never does,
            // and its Connection: close header tells the client so.
            try (Socket socket = mServerSocket.accept()) {
                handle(socket);
            } catch (IOException e) {
                if (mServerSocket.isClosed()) {
                    return;
                }
            }
        }
    }

    private void handle(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        String requestLine = readLine(in);
        if (requestLine == null || requestLine.isEmpty()) {
            return;
        }
        int contentLength = 0;
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Content-Length")) {
                // Only a Content-Length body is read. HTTP/1.1 also allows a chunked request body,
                // which this stub does not decode: contentLength stays 0, so the POST text is
                // empty. answer("") then fails to parse as XML and the client gets a 400.
                contentLength = Integer.parseInt(line.substring(colon + 1).trim());
            }
        }
        String[] parts = requestLine.split(" ");
        String method = parts[0];
        String target = parts.length > 1 ? parts[1] : "/";

        try {
            if (method.equals("GET")) {
                int q = target.indexOf('?');
                String path = q >= 0 ? target.substring(0, q) : target;
                // Only the end of the path is matched, so any path ending in /discount is
                // accepted, for example /a/b/discount. A GET to that path with no query gets 404
                // rather than 400.
                if (!path.endsWith("/discount") || q < 0) {
                    respond(socket, 404, "text/plain", "Not found");
                    return;
                }
                // '+' is kept as it is: the request text has no spaces.
                String request = URLDecoder.decode(target.substring(q + 1).replace("+", "%2B"), "UTF-8");
                mRequests.add(request);
                String answer = answer(request);
                respond(socket, 200, "application/json; charset=utf-8", new JsonPrimitive(answer).toString());
            } else if (method.equals("POST")) {
                byte[] body = new byte[contentLength];
                int read = 0;
                while (read < contentLength) {
                    int n = in.read(body, read, contentLength - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
                String request = new String(body, 0, read, StandardCharsets.UTF_8);
                mRequests.add(request);
                String answer = answer(request);
                boolean json = answer.startsWith("{");
                respond(socket, 200, json ? "application/json; charset=utf-8" : "text/xml; charset=utf-8", answer);
            } else {
                respond(socket, 405, "text/plain", "Method not allowed");
            }
        } catch (IllegalArgumentException e) {
            respond(socket, 400, "text/plain", "Bad request: " + e.getMessage());
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            if (b == '\n') {
                break;
            }
            if (b != '\r') {
                out.write(b);
            }
        }
        if (b == -1 && out.size() == 0) {
            return null;
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void respond(Socket socket, int code, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // Every status other than 200 gets the reason phrase "Error" instead of the standard
        // phrase for its code, such as "Not Found" for 404 or "Method Not Allowed" for 405.
        // Clients that read only the numeric code are not affected.
        String head = "HTTP/1.1 " + code + (code == 200 ? " OK" : " Error") + "\r\n"
                + "Content-Type: " + contentType + "\r\n"
                + "Content-Length: " + bytes.length + "\r\n"
                + "Connection: close\r\n\r\n";
        OutputStream out = socket.getOutputStream();
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
        out.flush();
    }

    // ---------------------------------------------------------------------------------------
    // Discounts
    // ---------------------------------------------------------------------------------------

    /**
     * The answer to a request text, in the request's form (JSON or XML).
     */
    private String answer(String request) {
        String text = request.trim();
        if (text.startsWith("{")) {
            JsonObject root;
            try {
                root = JsonParser.parseString(text).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new IllegalArgumentException("the request is not JSON");
            }
            String customer = root.has("customer") ? root.get("customer").getAsString() : null;
            List<Line> lines = new ArrayList<>();
            JsonArray array = root.has("lines") ? root.getAsJsonArray("lines") : new JsonArray();
            for (JsonElement element : array) {
                JsonObject o = element.getAsJsonObject();
                lines.add(new Line(o.get("lineno").getAsString(), o.get("code").getAsString(), o.get("qty").getAsBigDecimal()));
            }
            JsonArray answerLines = new JsonArray();
            for (Line line : lines) {
                Discount discount = find(customer, line);
                if (discount != null) {
                    JsonObject o = new JsonObject();
                    o.addProperty("lineno", line.lineNo);
                    o.addProperty("disc1pcnt", discount.disc1Pcnt.toPlainString());
                    answerLines.add(o);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("lines", answerLines);
            return answer.toString();
        }

        Document document;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(false);
            document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(text)));
        } catch (Exception e) {
            throw new IllegalArgumentException("the request is neither JSON nor XML");
        }
        NodeList customers = document.getElementsByTagName("customer");
        String customer = customers.getLength() > 0 ? customers.item(0).getTextContent().trim() : null;
        StringBuilder answer = new StringBuilder();
        answer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>")
                .append("<DiscountsResponse><lines>");
        NodeList lineNodes = document.getElementsByTagName("line");
        for (int i = 0; i < lineNodes.getLength(); i++) {
            Element element = (Element) lineNodes.item(i);
            Line line = new Line(childText(element, "lineno"), childText(element, "code"), new BigDecimal(childText(element, "qty")));
            Discount discount = find(customer, line);
            if (discount != null) {
                answer.append("<line><lineno>").append(escapeXml(line.lineNo)).append("</lineno><disc1pcnt>")
                        .append(discount.disc1Pcnt.toPlainString()).append("</disc1pcnt></line>");
            }
        }
        answer.append("</lines></DiscountsResponse></soap:Body></soap:Envelope>");
        return answer.toString();
    }

    /**
     * The discount row for the line: same product (codes compared ignoring case), for this
     * customer or every customer, minimum quantity reached; the highest such minimum wins.
     */
    private Discount find(String customer, Line line) {
        Discount best = null;
        synchronized (mDiscounts) {
            for (Discount d : mDiscounts) {
                if (!d.productCode.toLowerCase(Locale.ROOT).equals(line.code.toLowerCase(Locale.ROOT))) {
                    continue;
                }
                if (d.customer != null && !d.customer.equals(customer)) {
                    continue;
                }
                if (line.quantity.compareTo(d.minQuantity) < 0) {
                    continue;
                }
                if (best == null || d.minQuantity.compareTo(best.minQuantity) > 0) {
                    best = d;
                }
            }
        }
        return best;
    }

    private static String childText(Element element, String name) {
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals(name)) {
                return child.getTextContent().trim();
            }
        }
        throw new IllegalArgumentException("a line without " + name);
    }

    private static String escapeXml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
