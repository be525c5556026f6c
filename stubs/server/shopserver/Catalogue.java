// Part of the stand-in shop server (see ShopServer): the catalogue of the data file and the shop
// API calls over it (categories, product_search, products, images, set_products, promotions) and
// the pipeline's Search-GetJsonSuggestions. Results are computed from the data on each call.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

class Catalogue {

    static class Category {
        String id;
        String name;
        boolean showInMenu;
        Category parent;
        List<Category> children = new ArrayList<>();
    }

    /** A product (master with colour x size variants) or a product set (look). */
    static class Product {
        String id;
        String name;
        String brand;
        String ean;
        boolean set;
        double listPrice;
        double salePrice;
        List<String> categories = new ArrayList<>();
        List<String[]> colors = new ArrayList<>();
        List<String> sizes = new ArrayList<>();
        List<String> promotions = new ArrayList<>();
        List<String> members = new ArrayList<>();
        JsonObject raw;
    }

    static class Variant {
        String id;
        Product master;
        String color;
        String colorName;
        String size;
        int stock;
    }

    private static final String[] REFINED = {"cgid", "brand", "c_refinementColor", "c_size", "price"};

    private final ShopServer server;
    private final JsonObject data;
    final Category root = new Category();
    private final Map<String, Category> categories = new LinkedHashMap<>();
    final Map<String, Product> products = new LinkedHashMap<>();
    final Map<String, Variant> variants = new LinkedHashMap<>();
    final Map<String, JsonObject> promotions = new LinkedHashMap<>();

    Catalogue(ShopServer server, JsonObject data) {
        this.server = server;
        this.data = data;
        root.id = "root";
        root.name = "Root";
        root.showInMenu = true;
        categories.put("root", root);
        for (JsonElement child : data.getAsJsonArray("categories")) {
            root.children.add(readCategory(child.getAsJsonObject(), root));
        }
        for (JsonElement promotion : data.getAsJsonArray("promotions")) {
            promotions.put(promotion.getAsJsonObject().get("id").getAsString(), promotion.getAsJsonObject());
        }
        for (JsonElement element : data.getAsJsonArray("products")) {
            JsonObject raw = element.getAsJsonObject();
            Product p = readProduct(raw);
            p.listPrice = raw.get("list_price").getAsDouble();
            p.salePrice = raw.has("sale_price") ? raw.get("sale_price").getAsDouble() : p.listPrice;
            p.ean = raw.get("ean").getAsString();
            p.brand = raw.get("brand").getAsString();
            for (JsonElement color : raw.getAsJsonArray("colors")) {
                JsonObject c = color.getAsJsonObject();
                p.colors.add(new String[]{c.get("value").getAsString(), c.get("name").getAsString()});
            }
            for (JsonElement size : raw.getAsJsonArray("sizes")) {
                p.sizes.add(size.getAsString());
            }
            if (raw.has("promotions")) {
                for (JsonElement promotion : raw.getAsJsonArray("promotions")) {
                    p.promotions.add(promotion.getAsString());
                }
            }
            JsonObject stock = raw.has("stock") ? raw.getAsJsonObject("stock") : new JsonObject();
            for (String[] color : p.colors) {
                for (String size : p.sizes) {
                    Variant v = new Variant();
                    v.id = p.id + "-" + color[0] + "-" + size;
                    v.master = p;
                    v.color = color[0];
                    v.colorName = color[1];
                    v.size = size;
                    v.stock = stock.has(v.id) ? stock.get(v.id).getAsInt() : 10;
                    variants.put(v.id, v);
                }
            }
        }
        for (JsonElement element : data.getAsJsonArray("sets")) {
            JsonObject raw = element.getAsJsonObject();
            Product set = readProduct(raw);
            set.set = true;
            set.brand = "";
            for (JsonElement member : raw.getAsJsonArray("products")) {
                Product p = master(member.getAsString());
                set.members.add(member.getAsString());
                set.listPrice = ShopServer.round2(set.listPrice + p.listPrice);
                set.salePrice = ShopServer.round2(set.salePrice + p.salePrice);
            }
        }
    }

    private Category readCategory(JsonObject raw, Category parent) {
        Category c = new Category();
        c.id = raw.get("id").getAsString();
        c.name = raw.get("name").getAsString();
        c.showInMenu = raw.has("c_showInMenu") && raw.get("c_showInMenu").getAsBoolean();
        c.parent = parent;
        categories.put(c.id.toLowerCase(Locale.ROOT), c);
        if (raw.has("categories")) {
            for (JsonElement child : raw.getAsJsonArray("categories")) {
                c.children.add(readCategory(child.getAsJsonObject(), c));
            }
        }
        return c;
    }

    private Product readProduct(JsonObject raw) {
        Product p = new Product();
        p.raw = raw;
        p.id = raw.get("id").getAsString();
        p.name = raw.get("name").getAsString();
        for (JsonElement category : raw.getAsJsonArray("categories")) {
            p.categories.add(category.getAsString());
        }
        products.put(p.id, p);
        return p;
    }

    /** The product of a master or variant id, or null. */
    Product master(String id) {
        Variant v = variants.get(id);
        return v != null ? v.master : products.get(id);
    }

    ShopServer.Res route(ShopServer.Req req, String[] s) {
        if (!"GET".equals(req.method)) {
            throw new ShopServer.Fault(405, "MethodNotAllowedException", "Method " + req.method + " is not allowed.");
        }
        switch (s[0]) {
            case "categories":
                return new ShopServer.Res(200, categoryJson(category(s.length > 1 ? s[1] : ""), Integer.parseInt(req.q("levels", "1")), true));
            case "product_search":
                return new ShopServer.Res(200, search(req));
            case "promotions":
                JsonObject promotion = s.length > 1 ? promotions.get(s[1]) : null;
                if (promotion == null) {
                    throw new ShopServer.Fault(404, "NotFoundException", "No promotion with ID '" + (s.length > 1 ? s[1] : "") + "' could be found.");
                }
                JsonObject json = promotion.deepCopy();
                json.addProperty("_type", "promotion");
                json.remove("percent");
                return new ShopServer.Res(200, json);
            default:
                break;
        }
        // products/{id}, products/({id},{id}), products/{id}/images, products/{id}/set_products
        String id = s.length > 1 ? s[1] : "";
        Set<String> expand = new HashSet<>(Arrays.asList(req.q("expand", "").split(",")));
        if (id.startsWith("(") && id.endsWith(")")) {
            JsonArray list = new JsonArray();
            for (String one : id.substring(1, id.length() - 1).split(",")) {
                if (master(one) != null) {
                    list.add(productJson(one, expand));
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("_type", "product_result");
            result.addProperty("count", list.size());
            result.add("data", list);
            result.addProperty("total", list.size());
            return new ShopServer.Res(200, result);
        }
        Product p = master(id);
        if (p == null) {
            throw new ShopServer.Fault(404, "ProductNotFoundException", "No product with ID '" + id + "' could be found.");
        }
        if (s.length > 2 && "images".equals(s[2])) {
            JsonObject result = new JsonObject();
            result.addProperty("_type", "product");
            result.addProperty("id", id);
            result.add("image_groups", imageGroups(p));
            return new ShopServer.Res(200, result);
        }
        if (s.length > 2 && "set_products".equals(s[2])) {
            JsonObject result = productJson(id, expand);
            JsonArray members = new JsonArray();
            for (String member : p.members) {
                members.add(productJson(member, new HashSet<>(Arrays.asList("prices", "variations"))));
            }
            result.add("set_products", members);
            return new ShopServer.Res(200, result);
        }
        return new ShopServer.Res(200, productJson(id, expand));
    }

    // ------------------------------------------------------------------------- categories

    private Category category(String id) {
        Category c = categories.get(id.toLowerCase(Locale.ROOT));
        if (c == null) {
            throw new ShopServer.Fault(404, "CategoryNotFoundException", "No category with ID '" + id + "' could be found.");
        }
        return c;
    }

    private JsonObject categoryJson(Category c, int levels, boolean top) {
        JsonObject json = new JsonObject();
        json.addProperty("_type", "category");
        json.addProperty("id", c.id);
        json.addProperty("name", c.name);
        json.addProperty("description", "");
        json.addProperty("c_showInMenu", c.showInMenu);
        if (c.parent != null) {
            json.addProperty("parent_category_id", c.parent.id);
        }
        if (levels > 0 && !c.children.isEmpty() || top) {
            JsonArray children = new JsonArray();
            if (levels > 0) {
                for (Category child : c.children) {
                    children.add(categoryJson(child, levels - 1, false));
                }
            }
            json.add("categories", children);
        }
        return json;
    }

    /** True when the product is assigned to the category or to one below it. */
    private boolean inCategory(Product p, String categoryId) {
        for (String assigned : categoryIds(p)) {
            if (assigned.equalsIgnoreCase(categoryId)) {
                return true;
            }
        }
        return false;
    }

    /** The product's categories and all their parents. */
    private Set<String> categoryIds(Product p) {
        Set<String> ids = new LinkedHashSet<>();
        for (String assigned : p.categories) {
            for (Category c = categories.get(assigned.toLowerCase(Locale.ROOT)); c != null && c != root; c = c.parent) {
                ids.add(c.id);
            }
        }
        return ids;
    }

    // ---------------------------------------------------------------------------- search

    private boolean matchesQuery(Product p, String q) {
        String query = q.trim().toLowerCase(Locale.ROOT);
        if (query.isEmpty() || p.id.equalsIgnoreCase(query) || query.equals(p.ean)) {
            return true;
        }
        for (Variant v : variants.values()) {
            if (v.master == p && v.id.equalsIgnoreCase(query)) {
                return true;
            }
        }
        StringBuilder text = new StringBuilder(p.id + " " + p.name + " " + p.brand);
        for (String id : categoryIds(p)) {
            text.append(' ').append(categories.get(id.toLowerCase(Locale.ROOT)).name);
        }
        for (String[] color : p.colors) {
            text.append(' ').append(color[1]);
        }
        String all = text.toString().toLowerCase(Locale.ROOT);
        for (String word : query.split("\\s+")) {
            if (!all.contains(word)) {
                return false;
            }
        }
        return true;
    }

    /** The product's values of a refinement attribute. */
    private Set<String> values(Product p, String attribute) {
        Set<String> values = new LinkedHashSet<>();
        switch (attribute) {
            case "cgid":
                values.addAll(categoryIds(p));
                break;
            case "brand":
                if (!p.set) {
                    values.add(p.brand);
                }
                break;
            case "c_refinementColor":
                for (String[] color : p.colors) {
                    values.add(color[1]);
                }
                break;
            case "c_size":
                values.addAll(p.sizes);
                break;
            default:
                break;
        }
        return values;
    }

    /** attribute=v1|v2: the product has one of the values; price=(a..b): a <= price < b. */
    private boolean matchesRefine(Product p, String refine) {
        String[] pair = refine.split("=", 2);
        if (pair.length < 2 || !Arrays.asList(REFINED).contains(pair[0])) {
            return true;
        }
        for (String value : pair[1].split("\\|")) {
            if ("price".equals(pair[0])) {
                String[] range = value.replace("(", "").replace(")", "").split("\\.\\.");
                if (range.length == 2 && p.salePrice >= Double.parseDouble(range[0]) && p.salePrice < Double.parseDouble(range[1])) {
                    return true;
                }
            } else {
                for (String own : values(p, pair[0])) {
                    if (own.equalsIgnoreCase(value)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Products matching q and every refine, leaving out the refines of one attribute. */
    private List<Product> filter(String q, List<String> refines, String leaveOut) {
        List<Product> hits = new ArrayList<>();
        for (Product p : products.values()) {
            boolean match = matchesQuery(p, q);
            for (String refine : refines) {
                if (match && !refine.startsWith(leaveOut + "=")) {
                    match = matchesRefine(p, refine);
                }
            }
            if (match) {
                hits.add(p);
            }
        }
        return hits;
    }

    private JsonObject search(ShopServer.Req req) {
        String q = req.q("q", "");
        int start = Integer.parseInt(req.q("start", "0"));
        int count = Math.min(200, Integer.parseInt(req.q("count", "25")));
        List<Product> hits = filter(q, req.refines, "\u0000");
        String sort = req.q("sort", "");
        if ("price-low-to-high".equals(sort)) {
            hits.sort(Comparator.comparingDouble(p -> p.salePrice));
        } else if ("price-high-to-low".equals(sort)) {
            hits.sort(Comparator.comparingDouble((Product p) -> p.salePrice).reversed());
        } else if ("product-name-ascending".equals(sort)) {
            hits.sort(Comparator.comparing((Product p) -> p.name.toLowerCase(Locale.ROOT)));
        }
        JsonObject result = new JsonObject();
        result.addProperty("_type", "product_search_result");
        JsonArray hitArray = new JsonArray();
        for (int i = start; i < hits.size() && i < start + count; i++) {
            hitArray.add(hitJson(hits.get(i)));
        }
        result.addProperty("count", hitArray.size());
        result.add("hits", hitArray);
        result.addProperty("query", q);
        result.add("refinements", refinements(q, req.refines));
        JsonObject selected = new JsonObject();
        for (String refine : req.refines) {
            String[] pair = refine.split("=", 2);
            if (pair.length == 2) {
                selected.addProperty(pair[0], pair[1]);
            }
        }
        result.add("selected_refinements", selected);
        if (!sort.isEmpty()) {
            result.addProperty("selected_sorting_option", sort);
        }
        result.add("sorting_options", data.get("sorting_options"));
        result.addProperty("start", start);
        result.addProperty("total", hits.size());
        return result;
    }

    /** Each attribute's values with the hits they would give, among the other filters' hits. */
    private JsonArray refinements(String q, List<String> refines) {
        JsonObject labels = data.getAsJsonObject("refinement_labels");
        JsonArray result = new JsonArray();
        for (String attribute : REFINED) {
            List<Product> base = filter(q, refines, attribute);
            JsonArray values = new JsonArray();
            if ("cgid".equals(attribute)) {
                values = categoryValues(root, base);
            } else if ("price".equals(attribute)) {
                for (JsonElement range : data.getAsJsonArray("price_ranges")) {
                    int from = range.getAsJsonArray().get(0).getAsInt();
                    int to = range.getAsJsonArray().get(1).getAsInt();
                    String value = "(" + from + ".." + to + ")";
                    int hits = 0;
                    for (Product p : base) {
                        hits += matchesRefine(p, "price=" + value) ? 1 : 0;
                    }
                    addValue(values, value, "\u20AC " + from + " - " + to, hits);
                }
            } else {
                Map<String, Integer> counts = new LinkedHashMap<>();
                for (Product p : base) {
                    for (String value : values(p, attribute)) {
                        counts.merge(value, 1, Integer::sum);
                    }
                }
                for (Map.Entry<String, Integer> entry : counts.entrySet()) {
                    addValue(values, entry.getKey(), entry.getKey(), entry.getValue());
                }
            }
            if (values.size() > 0) {
                JsonObject refinement = new JsonObject();
                refinement.addProperty("attribute_id", attribute);
                refinement.addProperty("label", labels.get(attribute).getAsString());
                refinement.add("values", values);
                result.add(refinement);
            }
        }
        return result;
    }

    private JsonArray categoryValues(Category parent, List<Product> base) {
        JsonArray values = new JsonArray();
        for (Category c : parent.children) {
            int hits = 0;
            for (Product p : base) {
                hits += inCategory(p, c.id) ? 1 : 0;
            }
            JsonObject value = addValue(values, c.id, c.name, hits);
            if (value != null && !c.children.isEmpty()) {
                value.add("values", categoryValues(c, base));
            }
        }
        return values;
    }

    private static JsonObject addValue(JsonArray values, String value, String label, int hits) {
        if (hits == 0) {
            return null;
        }
        JsonObject json = new JsonObject();
        json.addProperty("hit_count", hits);
        json.addProperty("label", label);
        json.addProperty("value", value);
        values.add(json);
        return json;
    }

    private JsonObject hitJson(Product p) {
        JsonObject hit = new JsonObject();
        hit.addProperty("_type", "product_search_hit");
        hit.addProperty("product_id", p.id);
        hit.addProperty("product_name", p.name);
        hit.addProperty("c_brand", p.brand);
        hit.addProperty("currency", "EUR");
        hit.addProperty("link", server.getUri() + ShopServer.API + "products/" + p.id + "?client_id=YOUR_CLIENT_ID");
        JsonObject image = new JsonObject();
        image.addProperty("link", imageLink(p, p.set ? null : p.colors.get(0)[0], "large", 1));
        image.addProperty("alt", p.name);
        hit.add("image", image);
        addPrices(hit, p);
        if (!p.set) {
            JsonArray colorValues = new JsonArray();
            for (String[] color : p.colors) {
                JsonObject value = new JsonObject();
                value.addProperty("value", color[0]);
                value.addProperty("name", color[1]);
                JsonObject colorImage = new JsonObject();
                colorImage.addProperty("link", imageLink(p, color[0], "small", 1));
                value.add("image", colorImage);
                JsonObject swatch = new JsonObject();
                swatch.addProperty("link", imageLink(p, color[0], "swatch", 1));
                value.add("image_swatch", swatch);
                colorValues.add(value);
            }
            JsonObject colorAttribute = new JsonObject();
            colorAttribute.addProperty("id", "color");
            colorAttribute.addProperty("name", "Kleur");
            colorAttribute.add("values", colorValues);
            JsonArray attributes = new JsonArray();
            attributes.add(colorAttribute);
            hit.add("variation_attributes", attributes);
        }
        JsonArray hitPromotions = new JsonArray();
        for (String id : p.promotions) {
            JsonObject promotion = new JsonObject();
            promotion.addProperty("calloutMarkup", promotions.get(id).get("callout_msg").getAsString());
            promotion.addProperty("imageUrl", promotions.get(id).get("image").getAsString());
            hitPromotions.add(promotion);
        }
        hit.add("c_promotions", hitPromotions);
        JsonObject type = new JsonObject();
        type.addProperty(p.set ? "set" : "master", true);
        hit.add("product_type", type);
        return hit;
    }

    // --------------------------------------------------------------------------- products

    private void addPrices(JsonObject json, Product p) {
        JsonObject prices = new JsonObject();
        prices.addProperty("MAWSAP-eur-list-prices", p.listPrice);
        prices.addProperty("MAWSAP-eur-sale-prices", p.salePrice);
        json.add("prices", prices);
        json.addProperty("price", p.salePrice);
        json.addProperty("c_minPrice", p.salePrice);
        json.addProperty("c_maxPrice", p.listPrice);
    }

    String imageLink(Product p, String color, String viewType, int n) {
        return server.getUri() + "/images/" + (p.set ? "looks/" + p.id : "products/" + p.id + "/" + color) + "/" + viewType + "-" + n + ".png";
    }

    private JsonArray imageGroups(Product p) {
        JsonArray groups = new JsonArray();
        for (String viewType : new String[]{"large", "small", "swatch"}) {
            if (p.set) {
                if (!"swatch".equals(viewType)) {
                    groups.add(imageGroup(p, null, viewType));
                }
                continue;
            }
            for (String[] color : p.colors) {
                groups.add(imageGroup(p, color, viewType));
            }
        }
        return groups;
    }

    private JsonObject imageGroup(Product p, String[] color, String viewType) {
        JsonObject group = new JsonObject();
        group.addProperty("_type", "image_group");
        group.addProperty("view_type", viewType);
        JsonArray images = new JsonArray();
        for (int n = 1; n <= ("large".equals(viewType) ? 2 : 1); n++) {
            JsonObject image = new JsonObject();
            image.addProperty("link", imageLink(p, color == null ? null : color[0], viewType, n));
            image.addProperty("alt", p.name);
            images.add(image);
        }
        group.add("images", images);
        if (color != null) {
            JsonObject value = new JsonObject();
            value.addProperty("value", color[0]);
            value.addProperty("name", color[1]);
            JsonArray values = new JsonArray();
            values.add(value);
            JsonObject attribute = new JsonObject();
            attribute.addProperty("id", "color");
            attribute.add("values", values);
            JsonArray attributes = new JsonArray();
            attributes.add(attribute);
            group.add("variation_attributes", attributes);
        }
        return group;
    }

    /** The product document of a master, variant or set id, with the parts named in expand. */
    JsonObject productJson(String id, Set<String> expand) {
        Product p = master(id);
        Variant self = variants.get(id);
        JsonObject json = new JsonObject();
        json.addProperty("_type", "product");
        json.addProperty("id", id);
        json.addProperty("name", p.name);
        json.addProperty("brand", p.brand);
        json.addProperty("currency", "EUR");
        json.addProperty("ean", p.set ? "" : p.ean);
        for (String key : new String[]{"short_description", "long_description", "c_retSeason", "c_retCollection"}) {
            json.addProperty(key, p.raw.has(key) ? p.raw.get(key).getAsString() : "");
        }
        json.add("c_fabric_specifications", p.raw.has("c_fabric_specifications") ? p.raw.get("c_fabric_specifications") : new JsonArray());
        json.addProperty("c_isPurchasable", !p.set);
        json.addProperty("c_isGiftCard", false);
        JsonObject type = new JsonObject();
        type.addProperty(p.set ? "set" : self != null ? "variant" : "master", true);
        json.add("type", type);
        addPrices(json, p);
        if (self != null) {
            JsonObject master = new JsonObject();
            master.addProperty("master_id", p.id);
            master.addProperty("orderable", true);
            json.add("master", master);
            JsonObject values = new JsonObject();
            values.addProperty("color", self.color);
            values.addProperty("variantSize", self.size);
            json.add("variation_values", values);
        }
        if (p.set) {
            JsonArray members = new JsonArray();
            for (String member : p.members) {
                JsonObject link = new JsonObject();
                link.addProperty("id", member);
                members.add(link);
            }
            json.add("set_products", members);
        } else {
            JsonArray variantPrices = new JsonArray();
            JsonArray variantArray = new JsonArray();
            int ats = 0;
            for (Variant v : variants.values()) {
                if (v.master != p) {
                    continue;
                }
                variantPrices.add(v.id + "|" + p.salePrice + "|" + p.listPrice);
                JsonObject variant = new JsonObject();
                variant.addProperty("_type", "variant");
                variant.addProperty("product_id", v.id);
                variant.addProperty("price", p.salePrice);
                variant.addProperty("orderable", v.stock > 0);
                variant.addProperty("c_in_store_only", false);
                JsonObject values = new JsonObject();
                values.addProperty("color", v.color);
                values.addProperty("variantSize", v.size);
                variant.add("variation_values", values);
                variantArray.add(variant);
                ats += self == null || self == v ? v.stock : 0;
            }
            json.add("c_variantPrices", variantPrices);
            if (expand.contains("variations")) {
                json.add("variants", variantArray);
                json.add("variation_attributes", variationAttributes(p));
            }
            if (expand.contains("availability")) {
                JsonObject inventory = new JsonObject();
                inventory.addProperty("id", "inventory_m");
                inventory.addProperty("ats", ats);
                inventory.addProperty("orderable", ats > 0);
                inventory.addProperty("stock_level", ats);
                json.add("inventory", inventory);
            }
        }
        if (expand.contains("images")) {
            json.add("image_groups", imageGroups(p));
        }
        if (expand.contains("promotions") && !p.promotions.isEmpty()) {
            JsonArray productPromotions = new JsonArray();
            for (String promotionId : p.promotions) {
                JsonObject promotion = new JsonObject();
                promotion.addProperty("promotion_id", promotionId);
                promotion.addProperty("callout_msg", promotions.get(promotionId).get("callout_msg").getAsString());
                promotion.addProperty("link", server.getUri() + ShopServer.API + "promotions/" + promotionId + "?client_id=YOUR_CLIENT_ID");
                productPromotions.add(promotion);
            }
            json.add("product_promotions", productPromotions);
        }
        return json;
    }

    private JsonArray variationAttributes(Product p) {
        JsonArray colorValues = new JsonArray();
        for (String[] color : p.colors) {
            JsonObject value = new JsonObject();
            value.addProperty("value", color[0]);
            value.addProperty("name", color[1]);
            value.addProperty("orderable", true);
            colorValues.add(value);
        }
        JsonArray sizeValues = new JsonArray();
        for (String size : p.sizes) {
            JsonObject value = new JsonObject();
            value.addProperty("value", size);
            value.addProperty("name", size);
            value.addProperty("orderable", true);
            sizeValues.add(value);
        }
        JsonArray attributes = new JsonArray();
        attributes.add(attribute("color", "Kleur", colorValues));
        attributes.add(attribute("variantSize", "Maat", sizeValues));
        return attributes;
    }

    private static JsonObject attribute(String id, String name, JsonArray values) {
        JsonObject attribute = new JsonObject();
        attribute.addProperty("id", id);
        attribute.addProperty("name", name);
        attribute.add("values", values);
        return attribute;
    }

    /**
     * A basket or order line of a variant: unit price from the catalogue, the line price, the
     * product's promotions as item price adjustments and the price after them.
     */
    JsonObject lineItem(String itemId, String productId, int quantity, boolean storePurchase) {
        Variant v = variants.get(productId);
        Product p = v.master;
        double price = ShopServer.round2(p.salePrice * quantity);
        double after = price;
        JsonArray adjustments = new JsonArray();
        for (String promotionId : p.promotions) {
            JsonObject promotion = promotions.get(promotionId);
            double discount = -ShopServer.round2(price * promotion.get("percent").getAsDouble() / 100);
            JsonObject adjustment = new JsonObject();
            adjustment.addProperty("_type", "price_adjustment");
            adjustment.addProperty("item_text", promotion.get("callout_msg").getAsString());
            adjustment.addProperty("price", discount);
            adjustment.addProperty("promotion_id", promotionId);
            adjustment.addProperty("reason_code", "PROMOTION");
            adjustments.add(adjustment);
            after = ShopServer.round2(after + discount);
        }
        JsonObject item = new JsonObject();
        item.addProperty("_type", "product_item");
        item.addProperty("item_id", itemId);
        item.addProperty("product_id", v.id);
        item.addProperty("product_name", p.name);
        item.addProperty("item_text", p.name);
        item.addProperty("quantity", quantity);
        item.addProperty("base_price", p.salePrice);
        item.addProperty("price", price);
        item.addProperty("price_after_item_discount", after);
        item.addProperty("c_isStorePurchase", storePurchase);
        item.addProperty("link", imageLink(p, v.color, "small", 1));
        if (adjustments.size() > 0) {
            item.add("price_adjustments", adjustments);
        }
        return item;
    }

    // ------------------------------------------------------------------------ suggestions

    ShopServer.Res suggestions(ShopServer.Req req) {
        String term = req.q("q", "").trim().toLowerCase(Locale.ROOT);
        JsonObject result = new JsonObject();
        JsonArray terms = new JsonArray();
        JsonArray found = new JsonArray();
        JsonArray foundCategories = new JsonArray();
        JsonArray phrases = new JsonArray();
        if (!term.isEmpty()) {
            Set<String> vocabulary = new LinkedHashSet<>();
            for (Product p : products.values()) {
                vocabulary.addAll(Arrays.asList((p.name + " " + p.brand).toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")));
            }
            for (Category c : categories.values()) {
                vocabulary.addAll(Arrays.asList(c.name.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")));
            }
            String[] words = term.split("\\s+");
            String last = words[words.length - 1];
            String replacement = null;
            boolean completed = false;
            boolean corrected = false;
            if (!vocabulary.contains(last)) {
                for (String word : vocabulary) {
                    if (word.startsWith(last) && (replacement == null || word.length() < replacement.length())) {
                        replacement = word;
                        completed = true;
                    }
                }
                if (replacement == null && filter(term, new ArrayList<>(), "").isEmpty()) {
                    int best = 3;
                    for (String word : vocabulary) {
                        int distance = distance(word, last);
                        if (word.length() > 2 && distance < best) {
                            best = distance;
                            replacement = word;
                            corrected = true;
                        }
                    }
                }
            }
            if (replacement != null) {
                words[words.length - 1] = replacement;
                term = String.join(" ", words);
                last = replacement;
            }
            List<Product> hits = filter(term, new ArrayList<>(), "");
            for (int i = 0; i < hits.size() && i < 5; i++) {
                Product p = hits.get(i);
                JsonObject product = new JsonObject();
                product.addProperty("productId", p.id);
                product.addProperty("productName", p.name);
                product.addProperty("productBrand", p.brand);
                product.addProperty("productImage", imageLink(p, p.set ? null : p.colors.get(0)[0], "large", 1));
                product.addProperty("productSet", p.set);
                product.addProperty("minPrice", p.salePrice);
                product.addProperty("maxPrice", p.listPrice);
                found.add(product);
            }
            if (!hits.isEmpty() || replacement != null) {
                JsonObject suggested = new JsonObject();
                suggested.addProperty("value", term);
                suggested.addProperty("isCompleted", completed);
                suggested.addProperty("isCorrected", corrected);
                suggested.addProperty("isExactMatch", replacement == null && !hits.isEmpty());
                terms.add(suggested);
            }
            for (Category c : categories.values()) {
                if (c != root && foundCategories.size() < 5 && c.name.toLowerCase(Locale.ROOT).contains(last)) {
                    Category top = c;
                    while (top.parent != root) {
                        top = top.parent;
                    }
                    JsonObject category = new JsonObject();
                    category.addProperty("categoryId", c.id);
                    category.addProperty("categoryName", c.name);
                    category.addProperty("topCategoryName", top.name);
                    foundCategories.add(category);
                }
            }
            Set<String> brands = new LinkedHashSet<>();
            for (Product p : products.values()) {
                if (!p.set && p.brand.toLowerCase(Locale.ROOT).contains(last)) {
                    brands.add(p.brand);
                }
            }
            for (String brand : brands) {
                JsonObject phrase = new JsonObject();
                phrase.addProperty("phrase", brand);
                phrases.add(phrase);
            }
        }
        result.add("terms", terms);
        result.add("products", found);
        result.add("categories", foundCategories);
        result.add("phrases", phrases);
        return new ShopServer.Res(200, result);
    }

    private static int distance(String a, String b) {
        int[][] d = new int[a.length() + 1][b.length() + 1];
        for (int i = 0; i <= a.length(); i++) {
            for (int j = 0; j <= b.length(); j++) {
                d[i][j] = i == 0 ? j : j == 0 ? i : Math.min(Math.min(d[i - 1][j] + 1, d[i][j - 1] + 1),
                        d[i - 1][j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
            }
        }
        return d[a.length()][b.length()];
    }
}
