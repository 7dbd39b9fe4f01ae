// Replacement for the Fast Operator web service (FastOperator.asmx: form fields in, XML out) a
// brand on Fast Operator reaches at its domain, written for this project from the app's
// IFastOperatorApi (both versions): the brand's menu, customers and their loyalty cards, orders
// priced from the menu and listed back by phone, departments by street, streets by city. Its
// menu, departments and streets come from fastoperator-data.json; customers and orders are what it
// receives.
package fastoperator;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import replacements.Server;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class FastOperatorServer extends Server {
    private static final String PREFIX = "/FastOperator.asmx/";
    private final JsonObject data = resource("/fastoperator-data.json");
    /** Customers by login (the phone's digits): their attributes. */
    private final Map<String, Map<String, String>> customers = new LinkedHashMap<>();
    /** Orders: their attributes, the customer's login and their lines. */
    private final List<Map<String, Object>> orders = new ArrayList<>();

    public synchronized List<Map<String, Object>> orders() {
        return new ArrayList<>(orders);
    }

    @Override
    protected void handle(HttpExchange exchange, String path, byte[] body) throws IOException {
        if (!path.startsWith(PREFIX)) {
            answer(exchange, 404, "text/plain", "not found");
            return;
        }
        Map<String, String> fields = form(body);
        switch (path.substring(PREFIX.length())) {
            case "GetProductList":
                if (!data.get("brand").getAsString().equals(fields.get("Brand"))) throw new IllegalArgumentException("unknown brand");
                answer(exchange, 200, "text/xml", "<Menu><Path Parts=\"" + data.get("pictures").getAsString() + "\"/>" + categories(data) + "</Menu>");
                break;
            case "IsCustomerExists":
                answer(exchange, 200, "text/plain", String.valueOf(customers.containsKey(digits(fields.get("Phone")))));
                break;
            case "CreateCustomer":
                createCustomer(fields.get("Customer"));
                answer(exchange, 200, "text/plain", "true");
                break;
            case "v2/CreateCustomer":
                answer(exchange, 200, "text/xml", "<Result Result=\"" + createCustomer(fields.get("Customer")).get("Code") + "\"/>");
                break;
            case "GetCustomer":
                answer(exchange, 200, "text/xml", customer(fields));
                break;
            case "v2/GetCustomer":
                answer(exchange, 200, "text/xml", "<Result>" + customer(fields) + "</Result>");
                break;
            case "v2/GetCard": {
                Map<String, String> customer = customers.get(digits(element(fields.get("Card")).getAttribute("Login")));
                if (customer == null) throw new IllegalArgumentException("no card");
                answer(exchange, 200, "text/xml", "<Card Balance=\"" + customer.get("Balance") + "\"/>");
                break;
            }
            case "AddOrder":
                answer(exchange, 200, "text/xml", "<Order Code=\"" + addOrder(element(fields.get("Order")), fields.get("OrderText")) + "\"/>");
                break;
            case "GetOrders":
                answer(exchange, 200, "text/xml", orders(digits(fields.get("Phone"))));
                break;
            case "GetDepartment": {
                Element address = element(fields.get("Address"));
                JsonObject department = data.getAsJsonObject("departments").getAsJsonObject(address.getAttribute("StreetName"));
                answer(exchange, 200, "text/xml", department == null
                        ? "<xml Error=\"The street is out of delivery\" Department=\"\" DeliverySum=\"\"/>"
                        : "<xml Department=\"" + department.get("department").getAsString() + "\" DeliverySum=\"" + department.get("deliverySum").getAsString()
                        + "\" MinSum=\"" + department.get("minSum").getAsString() + "\" DeliveryTime=\"" + department.get("deliveryTime").getAsString()
                        + "\" MaxDeliveryTime=\"" + department.get("maxDeliveryTime").getAsString() + "\"/>");
                break;
            }
            case "GetStreets": {
                StringBuilder xml = new StringBuilder("<Streets>");
                JsonElement streets = data.getAsJsonObject("streets").get(String.valueOf(fields.get("CityCode")));
                if (streets != null) for (JsonElement name : streets.getAsJsonArray()) xml.append("<Street Name=\"").append(escape(name.getAsString())).append("\"/>");
                answer(exchange, 200, "text/xml", xml.append("</Streets>").toString());
                break;
            }
            default:
                answer(exchange, 404, "text/plain", "no such method");
        }
    }

    private Map<String, String> createCustomer(String xml) {
        Element element = element(xml);
        Map<String, String> customer = new LinkedHashMap<>();
        String login = digits(element.getAttribute("Login"));
        if (login.isEmpty()) throw new IllegalArgumentException("a customer without login");
        Map<String, String> known = customers.get(login);
        customer.put("Login", login);
        customer.put("FIO", element.getAttribute("FIO"));
        customer.put("DateOfBirth", element.getAttribute("DateOfBirth"));
        customer.put("Code", known == null ? String.valueOf(1000 + customers.size()) : known.get("Code"));
        customer.put("Balance", known == null ? data.get("cardBalance").getAsString() : known.get("Balance"));
        customers.put(login, customer);
        return customer;
    }

    private String customer(Map<String, String> fields) {
        Map<String, String> customer = customers.get(digits(fields.get("Login")));
        if (customer == null) throw new IllegalArgumentException("no such customer");
        return "<Customer Login=\"" + customer.get("Login") + "\" FIO=\"" + escape(customer.get("FIO")) + "\" Code=\"" + customer.get("Code")
                + "\" DateOfBirth=\"" + customer.get("DateOfBirth") + "\"/>";
    }

    /** Prices the lines (and their modifiers) from the menu; spent bonuses (Debt) leave the card. */
    private String addOrder(Element order, String text) {
        String login = digits(((Element) order.getElementsByTagName("Customer").item(0)).getAttribute("Login"));
        Map<String, String> customer = customers.get(login);
        if (customer == null) throw new IllegalArgumentException("no such customer");
        NodeList products = order.getElementsByTagName("Product");
        if (products.getLength() == 0) throw new IllegalArgumentException("an order without products");
        StringBuilder lines = new StringBuilder();
        double total = 0;
        for (int i = 0; i < products.getLength(); i++) {
            Element product = (Element) products.item(i);
            JsonObject item = item(data, product.getAttribute("Code"));
            if (item == null) throw new IllegalArgumentException("unknown product " + product.getAttribute("Code"));
            double qty = Double.parseDouble(product.getAttribute("Qty"));
            total += item.get("price").getAsDouble() * qty;
            StringBuilder modifiers = new StringBuilder();
            NodeList chosen = product.getElementsByTagName("Modificator");
            for (int j = 0; j < chosen.getLength(); j++) {
                Element modifier = (Element) chosen.item(j);
                JsonObject modifierItem = item(data, modifier.getAttribute("Code"));
                if (modifierItem == null) throw new IllegalArgumentException("unknown modifier " + modifier.getAttribute("Code"));
                total += modifierItem.get("price").getAsDouble() * Double.parseDouble(modifier.getAttribute("Qty")) * qty;
                modifiers.append("<Modificator Code=\"").append(modifier.getAttribute("Code")).append("\" Name=\"").append(escape(modifierItem.get("name").getAsString()))
                        .append("\" Price=\"").append(modifierItem.get("price").getAsString()).append("\" Qty=\"").append(modifier.getAttribute("Qty")).append("\"/>");
            }
            if (product.getParentNode().getNodeName().equals("Products")) {
                lines.append("<Product Code=\"").append(product.getAttribute("Code")).append("\" Name=\"").append(escape(item.get("name").getAsString()))
                        .append("\" Price=\"").append(item.get("price").getAsString()).append("\" Qty=\"").append(product.getAttribute("Qty"))
                        .append("\"><Modificators>").append(modifiers).append("</Modificators></Product>");
            }
        }
        double debt = order.getAttribute("Debt").isEmpty() ? 0 : Double.parseDouble(order.getAttribute("Debt"));
        customer.put("Balance", String.valueOf(Double.parseDouble(customer.get("Balance")) - debt));
        Map<String, Object> stored = new LinkedHashMap<>();
        stored.put("Code", String.valueOf(orders.size() + 1));
        stored.put("Login", login);
        stored.put("Text", text);
        stored.put("Department", order.getAttribute("Department"));
        stored.put("PayMethod", order.getAttribute("PayMethod"));
        stored.put("DateCreate", new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date()));
        stored.put("TotalClearAmount", String.valueOf(total));
        stored.put("Products", lines.toString());
        orders.add(stored);
        return (String) stored.get("Code");
    }

    /** A new order is state 1 ("New"). */
    private String orders(String login) {
        StringBuilder xml = new StringBuilder("<Orders>");
        for (Map<String, Object> order : orders) {
            if (!order.get("Login").equals(login)) continue;
            xml.append("<Order DateCreate=\"").append(order.get("DateCreate")).append("\" TotalClearAmount=\"").append(order.get("TotalClearAmount"))
                    .append("\" StateCode=\"1\" State=\"New\"><Products>").append(order.get("Products")).append("</Products></Order>");
        }
        return xml.append("</Orders>").toString();
    }

    private static String categories(JsonObject parent) {
        if (!parent.has("categories")) return "";
        StringBuilder xml = new StringBuilder("<Categories>");
        for (JsonElement element : parent.getAsJsonArray("categories")) {
            JsonObject category = element.getAsJsonObject();
            xml.append("<Category Code=\"").append(category.get("code").getAsString()).append("\" Name=\"").append(escape(category.get("name").getAsString()))
                    .append("\" Visible=\"").append(category.get("visible").getAsString()).append("\"><Items>");
            for (JsonElement itemElement : category.getAsJsonArray("items")) {
                JsonObject item = itemElement.getAsJsonObject();
                xml.append("<Item Code=\"").append(item.get("code").getAsString()).append("\" Name=\"").append(escape(item.get("name").getAsString()))
                        .append("\" Price=\"").append(item.get("price").getAsString()).append("\" Recommended=\"0\" CodePicture=\"")
                        .append(item.has("picture") ? item.get("picture").getAsString() : "").append("\" Description=\"")
                        .append(escape(item.has("description") ? item.get("description").getAsString() : "")).append("\" Sort=\"").append(item.get("sort").getAsString())
                        .append("\"><Modificators>");
                if (item.has("modificators")) for (JsonElement code : item.getAsJsonArray("modificators")) xml.append("<Modificator Code=\"").append(code.getAsString()).append("\"/>");
                xml.append("</Modificators></Item>");
            }
            xml.append("</Items>").append(categories(category)).append("</Category>");
        }
        return xml.append("</Categories>").toString();
    }

    private static JsonObject item(JsonObject parent, String code) {
        if (!parent.has("categories")) return null;
        for (JsonElement category : parent.getAsJsonArray("categories")) {
            for (JsonElement item : category.getAsJsonObject().getAsJsonArray("items"))
                if (item.getAsJsonObject().get("code").getAsString().equals(code)) return item.getAsJsonObject();
            JsonObject found = item(category.getAsJsonObject(), code);
            if (found != null) return found;
        }
        return null;
    }

    private static Element element(String xml) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        } catch (Exception e) {
            throw new IllegalArgumentException("not XML: " + xml);
        }
    }

    private static String digits(String phone) {
        return String.valueOf(phone).replaceAll("\\D", "");
    }

    private static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    @Override
    protected Object error(String description) {
        return description;
    }
}
