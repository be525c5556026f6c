// Part of the stand-in shop server (see ShopServer): customers with their passwords, logins and
// tokens (customers/auth), registration, password resets, profiles, sessions, product lists
// (wish lists), orders (seeded per customer in the data file) and the loyalty card with its
// vouchers (Spaaza-GetSpaazaCardAndLogin, get-card.json, create-voucher.json, delete-voucher.json).
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps the shop's customers, seeded from the data object with profile fields, an optional loyalty
 * card, orders and a wish list, and answers requests about them. route dispatches on the first
 * path segment to sessions, product lists, orders or the customers paths, checks the method and
 * token through ShopServer, and throws ShopServer.Fault on errors. auth issues tokens and, for a
 * customer with a loyalty card, a session key held in loyaltySessions. loyalty needs that key with
 * the matching session_user_id header to read the card or to create and delete vouchers, and
 * returns its errors as JSON bodies. List, item and voucher ids share one counter.
 */
class Accounts {

    static class Customer {
        String id;
        String no;
        String email;
        String password;
        JsonObject profile;
        Loyalty loyalty;
        List<JsonObject> orders = new ArrayList<>();
    }

    static class Loyalty {
        String userId;
        String cardCode;
        String currencySymbol;
        double balance;
        List<JsonObject> vouchers = new ArrayList<>();
    }

    static class ProductList {
        String id;
        String owner;
        String type;
        List<JsonObject> items = new ArrayList<>();
    }

    private final ShopServer server;
    private final Map<String, Customer> customers = new LinkedHashMap<>();
    private final Map<String, ProductList> lists = new LinkedHashMap<>();
    private final Map<String, String> loyaltySessions = new HashMap<>();
    final List<String> passwordResets = new ArrayList<>();
    private int counter = 0;

    Accounts(ShopServer server, JsonObject data) {
        this.server = server;
        for (JsonElement element : data.getAsJsonArray("customers")) {
            JsonObject raw = element.getAsJsonObject();
            Customer customer = new Customer();
            customer.id = raw.get("customer_id").getAsString();
            customer.no = raw.get("customer_no").getAsString();
            customer.email = raw.get("email").getAsString();
            customer.password = raw.get("password").getAsString();
            customer.profile = new JsonObject();
            for (String key : new String[]{"first_name", "last_name", "birthday", "gender", "c_newsletterSubscriber", "c_spaazaOptIn"}) {
                customer.profile.add(key, raw.get(key));
            }
            if (raw.has("loyalty")) {
                JsonObject loyalty = raw.getAsJsonObject("loyalty");
                customer.loyalty = new Loyalty();
                customer.loyalty.userId = loyalty.get("user_id").getAsString();
                customer.loyalty.cardCode = loyalty.get("card_code").getAsString();
                customer.loyalty.balance = loyalty.get("balance").getAsDouble();
                customer.loyalty.currencySymbol = loyalty.get("currency_symbol").getAsString();
            }
            for (JsonElement order : raw.getAsJsonArray("orders")) {
                customer.orders.add(order.getAsJsonObject());
            }
            JsonArray wishlist = raw.getAsJsonArray("wishlist");
            if (wishlist.size() > 0) {
                ProductList list = newList(customer.id, "wish_list");
                for (JsonElement productId : wishlist) {
                    addListItem(list, productId.getAsString(), 1, 10);
                }
            }
            customers.put(customer.id, customer);
        }
    }

    ShopServer.Res route(ShopServer.Req req, String[] s) {
        switch (s[0]) {
            case "sessions":
                requireMethod(req, "POST");
                return server.startSession(server.requireToken(req));
            case "product_lists":
                return productLists(req, s);
            case "orders":
                requireMethod(req, "GET");
                ShopServer.Token token = server.requireCustomer(req, null);
                for (JsonObject order : customers.get(token.subject).orders) {
                    if (s.length > 1 && order.get("order_no").getAsString().equals(s[1])) {
                        return new ShopServer.Res(200, orderJson(customers.get(token.subject), order));
                    }
                }
                throw new ShopServer.Fault(404, "OrderNotFoundException", "No order with number '" + (s.length > 1 ? s[1] : "") + "' could be found.");
            default:
                break;
        }
        // customers
        if (s.length == 1) {
            requireMethod(req, "POST");
            return register(req);
        }
        if ("auth".equals(s[1])) {
            requireMethod(req, "POST");
            return auth(req);
        }
        if ("password_reset".equals(s[1])) {
            requireMethod(req, "POST");
            JsonObject body = req.json().getAsJsonObject();
            String email = body.has("identification") ? body.get("identification").getAsString() : "";
            if (byEmail(email) == null) {
                throw new ShopServer.Fault(400, "CustomerNotFoundException", "No customer with login '" + email + "' could be found.");
            }
            passwordResets.add(email);
            return new ShopServer.Res(204, null);
        }
        requireMethod(req, "GET");
        server.requireCustomer(req, s[1]);
        Customer customer = customers.get(s[1]);
        if (s.length == 2) {
            return new ShopServer.Res(200, profile(customer));
        }
        if (s.length == 3 && "orders".equals(s[2])) {
            List<JsonObject> sorted = new ArrayList<>(customer.orders);
            sorted.sort((a, b) -> b.get("creation_date").getAsString().compareTo(a.get("creation_date").getAsString()));
            JsonArray data = new JsonArray();
            for (JsonObject order : sorted) {
                data.add(orderJson(customer, order));
            }
            JsonObject result = new JsonObject();
            result.addProperty("_type", "customer_order_result");
            result.addProperty("count", data.size());
            result.add("data", data);
            result.addProperty("start", 0);
            result.addProperty("total", data.size());
            return new ShopServer.Res(200, result);
        }
        throw new ShopServer.Fault(404, "ResourcePathNotFoundException", "No resource at '" + req.path + "'.");
    }

    private static void requireMethod(ShopServer.Req req, String method) {
        if (!method.equals(req.method)) {
            throw new ShopServer.Fault(405, "MethodNotAllowedException", "Method " + req.method + " is not allowed here.");
        }
    }

    private Customer byEmail(String email) {
        for (Customer customer : customers.values()) {
            if (customer.email.equalsIgnoreCase(email)) {
                return customer;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------------ auth, register

    /** {"type":"credentials"} with Basic e-mail:password, {"type":"guest"} or {"type":"refresh"}. */
    private ShopServer.Res auth(ShopServer.Req req) {
        JsonElement body = req.json();
        String type = body != null && body.isJsonObject() && body.getAsJsonObject().has("type") ? body.getAsJsonObject().get("type").getAsString() : "";
        ShopServer.Token token;
        if ("credentials".equals(type)) {
            Customer customer = null;
            List<String> values = req.headers.get("Authorization");
            for (String value : values == null ? new ArrayList<String>() : values) {
                if (value.startsWith("Basic ")) {
                    String[] pair = new String(Base64.getDecoder().decode(value.substring(6).trim()), StandardCharsets.ISO_8859_1).split(":", 2);
                    Customer candidate = byEmail(pair[0]);
                    if (candidate != null && pair.length == 2 && candidate.password.equals(pair[1])) {
                        customer = candidate;
                    }
                }
            }
            if (customer == null) {
                throw new ShopServer.Fault(401, "AuthenticationFailedException", "Authentication failed for the given credentials.");
            }
            token = server.issueToken(customer.id, false);
        } else if ("guest".equals(type)) {
            token = server.newGuestToken();
        } else if ("refresh".equals(type)) {
            ShopServer.Token old = server.requireToken(req);
            token = server.issueToken(old.subject, old.guest);
        } else {
            throw new ShopServer.Fault(400, "InvalidAuthTypeException", "Unknown auth type '" + type + "'.");
        }
        JsonObject json;
        if (token.guest) {
            json = new JsonObject();
            json.addProperty("_type", "customer");
            json.addProperty("auth_type", "guest");
            json.addProperty("customer_id", token.subject);
        } else {
            Customer customer = customers.get(token.subject);
            json = profile(customer);
            if (customer.loyalty != null) {
                String key = UUID.randomUUID().toString().replace("-", "");
                loyaltySessions.put(key, customer.id);
                json.addProperty("c_spaaza_session_key", key);
            }
        }
        return new ShopServer.Res(200, json).header("Authorization", token.value);
    }

    private ShopServer.Res register(ShopServer.Req req) {
        server.requireToken(req);
        JsonObject body = req.json().getAsJsonObject();
        JsonObject fields = body.getAsJsonObject("customer");
        String email = fields.has("email") ? fields.get("email").getAsString() : "";
        String login = fields.has("login") ? fields.get("login").getAsString() : email;
        String password = body.has("password") ? body.get("password").getAsString() : "";
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ShopServer.Fault(400, "InvalidEmailException", "The e-mail address '" + email + "' is invalid.");
        }
        if (password.length() < 8) {
            throw new ShopServer.Fault(400, "InvalidPasswordException", "The password does not meet the requirements.");
        }
        if (byEmail(login) != null || byEmail(email) != null) {
            throw new ShopServer.Fault(400, "LoginAlreadyInUseException", "The login '" + login + "' is already in use.");
        }
        Customer customer = new Customer();
        int n = customers.size() + 1;
        customer.id = String.format("cust-%04d", n);
        customer.no = String.format("0000%04d", 1000 + n);
        customer.email = email;
        customer.password = password;
        customer.profile = new JsonObject();
        for (String key : new String[]{"first_name", "last_name", "birthday", "gender", "c_newsletterSubscriber", "c_newsletterSubscriptions", "c_spaazaOptIn"}) {
            if (fields.has(key)) {
                customer.profile.add(key, fields.get(key));
            }
        }
        if (fields.has("c_spaazaOptIn") && fields.get("c_spaazaOptIn").getAsBoolean()) {
            customer.loyalty = new Loyalty();
            customer.loyalty.userId = "SPZ-" + (5000 + n);
            customer.loyalty.cardCode = String.format("29000000%04d0", 5000 + n);
            customer.loyalty.currencySymbol = "\u20AC";
        }
        customers.put(customer.id, customer);
        return new ShopServer.Res(200, profile(customer));
    }

    private JsonObject profile(Customer customer) {
        JsonObject json = customer.profile.deepCopy();
        json.addProperty("_type", "customer");
        json.addProperty("auth_type", "registered");
        json.addProperty("customer_id", customer.id);
        json.addProperty("customer_no", customer.no);
        json.addProperty("email", customer.email);
        json.addProperty("login", customer.email);
        if (customer.loyalty != null) {
            json.addProperty("c_spaazaUserEntityCardCode", customer.loyalty.cardCode);
            json.addProperty("c_spaazaUserID", customer.loyalty.userId);
        }
        return json;
    }

    // ------------------------------------------------------------------------ product lists

    private ShopServer.Res productLists(ShopServer.Req req, String[] s) {
        ShopServer.Token token = server.requireToken(req);
        if (s.length == 1 && "GET".equals(req.method)) {
            Customer owner = byEmail(req.q("email", ""));
            JsonArray data = new JsonArray();
            for (ProductList list : lists.values()) {
                if (owner != null && list.owner.equals(owner.id)) {
                    JsonObject link = new JsonObject();
                    link.addProperty("_type", "product_list_link");
                    link.addProperty("link", server.getUri() + ShopServer.API + "product_lists/" + list.id + "?client_id=YOUR_CLIENT_ID");
                    link.addProperty("public", false);
                    link.addProperty("title", "Wishlist");
                    link.addProperty("type", list.type);
                    data.add(link);
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("_type", "product_list_result");
            result.addProperty("count", data.size());
            result.add("data", data);
            result.addProperty("total", data.size());
            return new ShopServer.Res(200, result);
        }
        if (s.length == 1 && "POST".equals(req.method)) {
            server.requireCustomer(req, null);
            JsonElement body = req.json();
            String type = body != null && body.isJsonObject() && body.getAsJsonObject().has("type") ? body.getAsJsonObject().get("type").getAsString() : "wish_list";
            return new ShopServer.Res(200, listJson(newList(token.subject, type)));
        }
        ProductList list = lists.get(s[1]);
        if (list == null || !list.owner.equals(token.subject)) {
            throw new ShopServer.Fault(404, "ProductListNotFoundException", "No product list with ID '" + s[1] + "' could be found.");
        }
        if (s.length == 2 && "DELETE".equals(req.method)) {
            lists.remove(list.id);
            return new ShopServer.Res(204, null);
        }
        if (s.length == 2 && "GET".equals(req.method)) {
            return new ShopServer.Res(200, listJson(list));
        }
        if (s.length == 3 && "GET".equals(req.method)) {
            JsonObject result = new JsonObject();
            result.addProperty("_type", "customer_product_list_item_result");
            result.addProperty("count", list.items.size());
            JsonArray data = new JsonArray();
            for (JsonObject item : list.items) {
                data.add(item);
            }
            result.add("data", data);
            result.addProperty("total", list.items.size());
            return new ShopServer.Res(200, result);
        }
        if (s.length == 3 && "POST".equals(req.method)) {
            JsonObject body = req.json().getAsJsonObject();
            String productId = body.getAsJsonObject("product_details_link").get("product_id").getAsString();
            if (server.catalogue.master(productId) == null) {
                throw new ShopServer.Fault(400, "ProductNotFoundException", "No product with ID '" + productId + "' could be found.");
            }
            int quantity = body.has("quantity") ? body.get("quantity").getAsInt() : 1;
            int priority = body.has("priority") ? body.get("priority").getAsInt() : 0;
            return new ShopServer.Res(200, addListItem(list, productId, quantity, priority));
        }
        if (s.length == 4 && "DELETE".equals(req.method)) {
            for (JsonObject item : list.items) {
                if (item.get("id").getAsString().equals(s[3])) {
                    list.items.remove(item);
                    return new ShopServer.Res(204, null);
                }
            }
            throw new ShopServer.Fault(404, "ProductListItemNotFoundException", "No item with ID '" + s[3] + "' could be found.");
        }
        throw new ShopServer.Fault(405, "MethodNotAllowedException", "Method " + req.method + " is not allowed here.");
    }

    private ProductList newList(String owner, String type) {
        ProductList list = new ProductList();
        list.id = "pl" + (++counter) + Long.toHexString(System.nanoTime() & 0xffffff);
        list.owner = owner;
        list.type = type;
        lists.put(list.id, list);
        return list;
    }

    private JsonObject listJson(ProductList list) {
        JsonObject json = new JsonObject();
        json.addProperty("_type", "customer_product_list");
        json.addProperty("id", list.id);
        json.addProperty("type", list.type);
        json.addProperty("public", false);
        JsonArray items = new JsonArray();
        for (JsonObject item : list.items) {
            items.add(item);
        }
        json.add("customer_product_list_items", items);
        return json;
    }

    /** One item per product: adding a product already on the list adds to its quantity. */
    private JsonObject addListItem(ProductList list, String productId, int quantity, int priority) {
        for (JsonObject item : list.items) {
            if (item.get("product_id").getAsString().equals(productId)) {
                item.addProperty("quantity", item.get("quantity").getAsInt() + quantity);
                return item;
            }
        }
        JsonObject link = new JsonObject();
        link.addProperty("_type", "product_simple_link");
        link.addProperty("link", server.getUri() + ShopServer.API + "products/" + productId + "?client_id=YOUR_CLIENT_ID");
        link.addProperty("product_id", productId);
        link.addProperty("title", server.catalogue.master(productId).name);
        JsonObject item = new JsonObject();
        item.addProperty("_type", "customer_product_list_item");
        item.addProperty("id", "pli" + (++counter));
        item.addProperty("priority", priority);
        item.add("product_details_link", link);
        item.addProperty("product_id", productId);
        item.addProperty("public", false);
        item.addProperty("purchased_quantity", 0);
        item.addProperty("quantity", quantity);
        item.addProperty("type", "product");
        list.items.add(item);
        return item;
    }

    // ---------------------------------------------------------------------------- orders

    /** An order of the data file, its lines priced from the catalogue, with its totals. */
    private JsonObject orderJson(Customer customer, JsonObject raw) {
        JsonObject json = new JsonObject();
        json.addProperty("_type", "order");
        for (String key : new String[]{"order_no", "creation_date", "confirmation_status", "payment_status", "shipping_status"}) {
            json.add(key, raw.get(key));
        }
        json.addProperty("currency", "EUR");
        JsonObject info = new JsonObject();
        info.addProperty("customer_id", customer.id);
        info.addProperty("customer_no", customer.no);
        info.addProperty("email", customer.email);
        json.add("customer_info", info);
        JsonArray items = new JsonArray();
        double subTotal = 0;
        int n = 0;
        for (JsonElement element : raw.getAsJsonArray("items")) {
            JsonObject line = element.getAsJsonObject();
            JsonObject item = server.catalogue.lineItem(raw.get("order_no").getAsString() + "-" + (++n),
                    line.get("product_id").getAsString(), line.get("quantity").getAsInt(), false);
            subTotal = ShopServer.round2(subTotal + item.get("price_after_item_discount").getAsDouble());
            items.add(item);
        }
        json.add("product_items", items);
        double productTotal = subTotal;
        for (JsonElement adjustment : raw.getAsJsonArray("order_price_adjustments")) {
            productTotal = ShopServer.round2(productTotal + adjustment.getAsJsonObject().get("price").getAsDouble());
        }
        json.add("order_price_adjustments", raw.get("order_price_adjustments"));
        JsonObject shipping = raw.getAsJsonObject("shipping");
        double shippingTotal = shipping.get("price").getAsDouble();
        for (JsonElement adjustment : shipping.getAsJsonArray("price_adjustments")) {
            shippingTotal = ShopServer.round2(shippingTotal + adjustment.getAsJsonObject().get("price").getAsDouble());
        }
        JsonObject shippingItem = new JsonObject();
        shippingItem.addProperty("_type", "shipping_item");
        shippingItem.addProperty("item_id", raw.get("order_no").getAsString() + "-shipping");
        shippingItem.addProperty("item_text", "Verzending");
        shippingItem.add("price", shipping.get("price"));
        shippingItem.add("price_adjustments", shipping.get("price_adjustments"));
        JsonArray shippingItems = new JsonArray();
        shippingItems.add(shippingItem);
        json.add("shipping_items", shippingItems);
        json.addProperty("product_sub_total", subTotal);
        json.addProperty("product_total", productTotal);
        json.addProperty("shipping_total", shippingTotal);
        json.addProperty("order_total", ShopServer.round2(productTotal + shippingTotal));
        return json;
    }

    // --------------------------------------------------------------------------- loyalty

    /** The loyalty login of the customer of the session cookies. */
    ShopServer.Res spaazaCardAndLogin(ShopServer.Req req) {
        Customer customer = customers.get(server.sessionSubject(req));
        JsonObject json = new JsonObject();
        if (customer == null) {
            json.addProperty("httpStatus", "401");
            json.addProperty("message", "No customer logged in for this session.");
        } else if (customer.loyalty == null || !customer.profile.has("c_spaazaOptIn") || !customer.profile.get("c_spaazaOptIn").getAsBoolean()) {
            json.addProperty("httpStatus", "404");
            json.addProperty("message", "The customer has no loyalty card.");
        } else {
            String key = UUID.randomUUID().toString().replace("-", "");
            loyaltySessions.put(key, customer.id);
            json.addProperty("httpStatus", "200");
            json.addProperty("spaaza_cashback_total_balance", customer.loyalty.balance);
            json.addProperty("spaaza_cashback_currency_symbol", customer.loyalty.currencySymbol);
            json.addProperty("spaaza_user_session_key", key);
            json.addProperty("spaazaUserID", customer.loyalty.userId);
        }
        return new ShopServer.Res(200, json);
    }

    /** get-card.json, create-voucher.json and delete-voucher.json with session_user_id/session_key. */
    ShopServer.Res loyalty(ShopServer.Req req, String endpoint) {
        Customer customer = customers.get(loyaltySessions.get(String.valueOf(req.header("session_key"))));
        if (customer == null || customer.loyalty == null || !customer.loyalty.userId.equals(req.header("session_user_id"))) {
            return new ShopServer.Res(401, loyaltyError("not_authorised", "The session is not valid.", 401));
        }
        Loyalty loyalty = customer.loyalty;
        JsonObject json = new JsonObject();
        JsonObject result = new JsonObject();
        result.addProperty("status", "ok");
        json.add("result", result);
        if ("get-card.json".equals(endpoint) && "GET".equals(req.method)) {
            JsonObject wallet = new JsonObject();
            wallet.addProperty("total_amount", loyalty.balance);
            wallet.addProperty("currency_symbol", loyalty.currencySymbol);
            JsonObject card = new JsonObject();
            card.addProperty("code", loyalty.cardCode);
            JsonArray vouchers = new JsonArray();
            for (JsonObject voucher : loyalty.vouchers) {
                vouchers.add(voucher);
            }
            JsonObject results = new JsonObject();
            results.add("wallet", wallet);
            results.add("user_entity_card", card);
            results.add("basket_vouchers", vouchers);
            results.addProperty("unlocked_amount", loyalty.balance);
            json.add("results", results);
            return new ShopServer.Res(200, json);
        }
        Map<String, String> form = req.form();
        if ("create-voucher.json".equals(endpoint) && "POST".equals(req.method)) {
            double amount;
            try {
                amount = ShopServer.round2(Double.parseDouble(form.getOrDefault("voucher_amount", "").replace(',', '.')));
            } catch (NumberFormatException e) {
                amount = 0;
            }
            double available = loyalty.balance;
            if ("true".equals(form.get("delete_existing"))) {
                for (JsonObject voucher : loyalty.vouchers) {
                    available = ShopServer.round2(available + voucher.get("voucher_amount").getAsDouble());
                }
            }
            if (amount <= 0 || amount > available) {
                return new ShopServer.Res(200, loyaltyError("invalid_voucher_amount", "The amount must be above 0 and at most " + available + ".", 400));
            }
            if ("true".equals(form.get("delete_existing"))) {
                loyalty.vouchers.clear();
            }
            loyalty.balance = ShopServer.round2(available - amount);
            JsonObject voucher = new JsonObject();
            voucher.addProperty("voucher_id", ++counter);
            voucher.addProperty("voucher_key", UUID.randomUUID().toString().replace("-", ""));
            voucher.addProperty("voucher_status", "true".equals(form.get("set_claimed")) ? "claimed" : "generated");
            voucher.addProperty("voucher_amount", amount);
            voucher.addProperty("campaign_id", Integer.parseInt(form.getOrDefault("campaign_id", "0")));
            loyalty.vouchers.add(voucher);
            json.add("results", voucher);
            return new ShopServer.Res(200, json);
        }
        if ("delete-voucher.json".equals(endpoint) && ("DELETE".equals(req.method) || "POST".equals(req.method))) {
            String key = req.query.containsKey("voucher_key") ? req.query.get("voucher_key") : form.get("voucher_key");
            for (JsonObject voucher : loyalty.vouchers) {
                if (voucher.get("voucher_key").getAsString().equals(key)) {
                    loyalty.vouchers.remove(voucher);
                    loyalty.balance = ShopServer.round2(loyalty.balance + voucher.get("voucher_amount").getAsDouble());
                    return new ShopServer.Res(200, json);
                }
            }
            return new ShopServer.Res(200, loyaltyError("voucher_not_found", "No voucher with key '" + key + "'.", 404));
        }
        return new ShopServer.Res(405, loyaltyError("method_not_allowed", "Method " + req.method + " is not allowed here.", 405));
    }

    private static JsonObject loyaltyError(String name, String description, int code) {
        JsonObject error = new JsonObject();
        error.addProperty("name", name);
        error.addProperty("description", description);
        error.addProperty("code", code);
        JsonObject errors = new JsonObject();
        errors.add(name, error);
        JsonObject result = new JsonObject();
        result.addProperty("status", "error");
        result.addProperty("code", code);
        JsonObject json = new JsonObject();
        json.add("result", result);
        json.add("errors", errors);
        return json;
    }
}
