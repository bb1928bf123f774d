package newsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Home area paths of the stand-in news server. The channels, theme and sliders come from data/home.json (the cities
 * from start.json);
 * content/category builds each channel's (or city's) news list, ITEMS items paged by page/pagesize, and the
 * keyword search over all of them (the app searches on the same path with "keyword" instead of "catId").
 * Item n of a list came out n - 1 hours before the server started; a refresh's newData counts the items that came
 * out after its lastRequestTime (the requestTime, in seconds, of the reply it refreshes).
 */
public class HomeRoutes {
    public static final int ITEMS = 15;
    private static final String[] MODELS = {"article", "article", "picture", "video", "vote"};

    private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private static final long START = System.currentTimeMillis() / 60000 * 60000;

    public static void register(NewsServer server) {
        server.route("content/category", req -> {
            JsonArray all = new JsonArray();
            String keyword = req.param("keyword");
            for (JsonElement channel : channels(server)) {
                String id = channel.getAsJsonObject().get("id").getAsString();
                String name = channel.getAsJsonObject().get("name").getAsString();
                if (keyword == null && !id.equals(req.param("catId"))) continue;
                for (int n = 1; n <= ITEMS; n++) {
                    JsonObject item = item(server.baseUrl, id, name, n);
                    if (keyword == null || item.get("title").getAsString().contains(keyword)) all.add(item);
                }
            }
            int page = Integer.parseInt(req.param("page"));
            int size = Integer.parseInt(req.param("pagesize"));
            JsonArray items = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(page * size, all.size()); i++) items.add(all.get(i));
            String last = req.param("lastRequestTime");
            long since = last == null || last.isEmpty() ? Long.MAX_VALUE : Long.parseLong(last);
            int newData = 0;
            for (JsonElement item : all) {
                if (TIME.parse(item.getAsJsonObject().get("published").getAsString()).getTime() / 1000 > since) newData++;
            }
            return NewsServer.flow(items, page * size < all.size(), newData);
        });
    }

    // the channels and the cities: a city's id is the category of its city channel
    private static JsonArray channels(NewsServer server) {
        JsonArray all = new JsonArray();
        all.addAll(server.data.get("index/category").getAsJsonArray());
        all.addAll(server.data.get("index/getCityList").getAsJsonArray());
        return all;
    }

    private static JsonObject item(String base, String catId, String name, int n) {
        String model = MODELS[n % MODELS.length];
        JsonObject item = new JsonObject();
        item.addProperty("contentId", catId + "-" + n);
        item.addProperty("topicId", "t" + catId + "-" + n);
        item.addProperty("model", model);
        item.addProperty("title", name + "新闻" + n);
        item.addProperty("published", TIME.format(new Date(START - (n - 1) * 3600000L)));
        item.addProperty("source", name + "频道");
        item.addProperty("comments", n);
        item.addProperty("stick", n == 1 ? 1 : 0);
        item.addProperty("url", "");
        JsonArray thumb = new JsonArray();
        for (int i = 0; model.equals("picture") && i < 3; i++) thumb.add(base + "/thumb/" + catId + "-" + n + "-" + i + ".png");
        item.add("thumb", thumb);
        JsonObject extend = new JsonObject();
        extend.addProperty("startTime", "2026-12-18");
        extend.addProperty("endTime", "2026-12-31");
        extend.addProperty("status", true);
        extend.addProperty("playtime", "125");
        extend.addProperty("pv", "10");
        item.add("extend", extend);
        return item;
    }
}
