// Part of the stand-in shop server (see ShopServer): the shop API's baskets. A basket belongs to
// the subject of the token that created it (guest or customer), keeps its items and answers its
// prices from the catalogue; every change gives it a new ETag, and a change sent with an
// If-Match other than the current ETag is refused.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Baskets {

    static class Basket {
        String id;
        String owner;
        String etag;
        List<Item> items = new ArrayList<>();
    }

    static class Item {
        String itemId;
        String productId;
        int quantity;
        boolean storePurchase;
    }

    private final ShopServer server;
    private final Map<String, Basket> baskets = new LinkedHashMap<>();
    private int counter = 0;

    Baskets(ShopServer server) {
        this.server = server;
    }

    ShopServer.Res route(ShopServer.Req req, String[] s) {
        ShopServer.Token token = server.requireToken(req);
        if (s.length == 1 && "POST".equals(req.method)) {
            // a new basket, empty (body null) or filled from {"basket_id":..,"product_items":[..]}
            Basket basket = new Basket();
            basket.id = "bsk" + (++counter) + Long.toHexString(System.nanoTime() & 0xffffff);
            basket.owner = token.subject;
            JsonElement body = req.json();
            if (body != null && body.isJsonObject() && body.getAsJsonObject().has("product_items")) {
                basket.items = addItems(basket, body.getAsJsonObject().get("product_items"));
            }
            baskets.put(basket.id, basket);
            return changed(basket);
        }
        Basket basket = s.length > 1 ? baskets.get(s[1]) : null;
        if (basket == null || !basket.owner.equals(token.subject)) {
            throw new ShopServer.Fault(404, "BasketNotFoundException", "No basket with ID '" + (s.length > 1 ? s[1] : "") + "' could be found.");
        }
        if (s.length == 2 && "GET".equals(req.method)) {
            return answer(basket);
        }
        String ifMatch = req.header("If-Match");
        if (ifMatch != null && !ifMatch.equals(basket.etag)) {
            throw new ShopServer.Fault(412, "PreconditionFailedException", "The If-Match value '" + ifMatch + "' does not match the basket's ETag.");
        }
        if (s.length == 2 && "DELETE".equals(req.method)) {
            baskets.remove(basket.id);
            return new ShopServer.Res(204, null);
        }
        if (s.length == 3 && "items".equals(s[2]) && "POST".equals(req.method)) {
            basket.items = addItems(basket, req.json());
            return changed(basket);
        }
        if (s.length == 4 && "items".equals(s[2])) {
            Item item = null;
            for (Item one : basket.items) {
                if (one.itemId.equals(s[3])) {
                    item = one;
                }
            }
            if (item == null) {
                throw new ShopServer.Fault(404, "ItemNotFoundException", "No item with ID '" + s[3] + "' in basket '" + basket.id + "'.");
            }
            if ("DELETE".equals(req.method)) {
                basket.items.remove(item);
                return changed(basket);
            }
            if ("PATCH".equals(req.method)) {
                JsonObject body = req.json() == null ? new JsonObject() : req.json().getAsJsonObject();
                if (body.has("quantity")) {
                    int quantity = (int) body.get("quantity").getAsDouble();
                    if (quantity <= 0) {
                        basket.items.remove(item);
                    } else {
                        checkStock(item.productId, quantity);
                        item.quantity = quantity;
                    }
                }
                if (body.has("c_isStorePurchase")) {
                    item.storePurchase = body.get("c_isStorePurchase").getAsBoolean();
                }
                return changed(basket);
            }
        }
        throw new ShopServer.Fault(405, "MethodNotAllowedException", "Method " + req.method + " is not allowed here.");
    }

    /** GET customers/{id}/baskets: the customer's baskets. */
    ShopServer.Res customerBaskets(ShopServer.Req req, String customerId) {
        server.requireCustomer(req, customerId);
        JsonArray list = new JsonArray();
        for (Basket basket : baskets.values()) {
            if (basket.owner.equals(customerId)) {
                list.add(json(basket));
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("_type", "baskets_result");
        result.add("baskets", list);
        result.addProperty("total", list.size());
        return new ShopServer.Res(200, result);
    }

    /** The basket's items with {"product_id","quantity","c_isStorePurchase"} (one or an array) added. */
    private List<Item> addItems(Basket basket, JsonElement body) {
        List<Item> items = new ArrayList<>();
        for (Item item : basket.items) {
            Item copy = new Item();
            copy.itemId = item.itemId;
            copy.productId = item.productId;
            copy.quantity = item.quantity;
            copy.storePurchase = item.storePurchase;
            items.add(copy);
        }
        JsonArray added = new JsonArray();
        if (body != null && body.isJsonArray()) {
            added = body.getAsJsonArray();
        } else if (body != null && body.isJsonObject()) {
            added.add(body);
        }
        for (JsonElement element : added) {
            JsonObject one = element.getAsJsonObject();
            String productId = one.has("product_id") ? one.get("product_id").getAsString() : "";
            int quantity = one.has("quantity") ? (int) one.get("quantity").getAsDouble() : 1;
            boolean storePurchase = one.has("c_isStorePurchase") && one.get("c_isStorePurchase").getAsBoolean();
            Item item = null;
            for (Item existing : items) {
                if (existing.productId.equals(productId) && existing.storePurchase == storePurchase) {
                    item = existing;
                }
            }
            if (item == null) {
                item = new Item();
                item.itemId = "itm" + (++counter);
                item.productId = productId;
                item.storePurchase = storePurchase;
                items.add(item);
            }
            checkStock(productId, item.quantity + quantity);
            item.quantity += quantity;
        }
        return items;
    }

    private void checkStock(String productId, int quantity) {
        Catalogue.Variant variant = server.catalogue.variants.get(productId);
        if (variant == null) {
            throw new ShopServer.Fault(400, "InvalidProductItemException", "Product '" + productId + "' is not orderable.");
        }
        if (quantity > variant.stock) {
            throw new ShopServer.Fault(400, "ProductItemNotAvailableException", "Product '" + productId + "' is not available for quantity " + quantity + ".");
        }
    }

    private ShopServer.Res changed(Basket basket) {
        basket.etag = "\"" + basket.id + "-" + (++counter) + "\"";
        return answer(basket);
    }

    private ShopServer.Res answer(Basket basket) {
        return new ShopServer.Res(200, json(basket)).header("ETag", basket.etag);
    }

    private JsonObject json(Basket basket) {
        JsonObject json = new JsonObject();
        json.addProperty("_type", "basket");
        json.addProperty("basket_id", basket.id);
        // The currency is fixed at EUR in this stub, whatever the request or site, while the real
        // shop API takes a basket's currency from the site or session it was created in.
        json.addProperty("currency", "EUR");
        JsonObject customer = new JsonObject();
        customer.addProperty("customer_id", basket.owner);
        json.add("customer_info", customer);
        JsonArray items = new JsonArray();
        double total = 0;
        for (Item item : basket.items) {
            JsonObject line = server.catalogue.lineItem(item.itemId, item.productId, item.quantity, item.storePurchase);
            total = ShopServer.round2(total + line.get("price_after_item_discount").getAsDouble());
            items.add(line);
        }
        json.add("product_items", items);
        json.addProperty("product_sub_total", total);
        json.addProperty("product_total", total);
        return json;
    }
}
