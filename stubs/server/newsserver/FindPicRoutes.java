package newsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

/**
 * Picture and find tab paths of the stand-in news server: the picture list and the activity, vote and survey lists
 * (content/otherList/ by model), the live list, the activity sign-up page, the we-media search,
 * the photo upload and the activity sign-up. Lists come from data/findpic.json under the same
 * path; uploads and sign-ups are kept here.
 */
public class FindPicRoutes {

    /** Photos the app uploaded: {url, bytes (length), member}. */
    public static final List<JsonObject> uploads = Collections.synchronizedList(new ArrayList<JsonObject>());
    /** Activity sign-ups: {contentId, userId, signData (the posted array)}. */
    public static final List<JsonObject> signUps = Collections.synchronizedList(new ArrayList<JsonObject>());

    public static void register(final NewsServer server) {
        server.route("content/otherList/", req -> {
            JsonObject lists = server.data.get("content/otherList/").getAsJsonObject();
            JsonArray list = lists.has(req.param("model")) ? lists.getAsJsonArray(req.param("model")) : new JsonArray();
            JsonArray page = page(list, req);
            return NewsServer.flow(page, end(list, req) < list.size(), 0);
        });
        server.route("content/liveList", req -> {
            JsonArray page = page(server.data.get("content/liveList").getAsJsonArray(), req).deepCopy();
            // a live's address is a page of this server
            for (JsonElement e : page) {
                JsonObject extend = e.getAsJsonObject().getAsJsonObject("extend");
                extend.addProperty("url", server.baseUrl + "/" + extend.get("url").getAsString());
            }
            return NewsServer.ok(page);
        });
        server.route("weMedia/lists", req -> {
            JsonObject all = server.data.get("weMedia/lists").getAsJsonObject();
            String keyword = req.param("keyword") == null ? "" : req.param("keyword");
            JsonArray found = new JsonArray();
            for (JsonElement e : all.getAsJsonArray("commend")) {
                if (e.getAsJsonObject().get("name").getAsString().contains(keyword)) found.add(e);
            }
            JsonObject lists = new JsonObject();
            lists.add("hot", all.get("hot"));
            lists.add("commend", page(found, req));
            lists.addProperty("isNextPage", end(found, req) < found.size());
            return NewsServer.ok(lists);
        });
        server.route("member/upload", req -> {
            JsonObject member = server.member(req);
            // avatar = encodeURIComponent("data:image/jpeg;base64," + base64), form-decoded once by the server
            String avatar = java.net.URLDecoder.decode(req.param("avatar"), "UTF-8");
            byte[] bytes = Base64.getMimeDecoder().decode(avatar.substring(avatar.indexOf(',') + 1));
            JsonObject upload = new JsonObject();
            upload.addProperty("url", server.keep(server.uploads.size() + ".jpg", bytes));
            upload.addProperty("bytes", bytes.length);
            upload.add("member", member.get("userId"));
            uploads.add(upload);
            JsonObject reply = new JsonObject();
            reply.add("avatar", upload.get("url"));
            return NewsServer.ok(reply);
        });
        server.route("activity/sign", req -> {
            JsonObject member = server.member(req);
            JsonObject signUp = new JsonObject();
            signUp.addProperty("contentId", req.param("contentId"));
            signUp.add("userId", member.get("userId"));
            signUp.add("signData", new JsonParser().parse(req.param("signData")));
            signUps.add(signUp);
            return NewsServer.ok("");
        });
    }

    private static int end(JsonArray list, NewsServer.Req req) {
        int page = Integer.parseInt(req.param("page"));
        int size = Integer.parseInt(req.param("pagesize"));
        return Math.min(list.size(), page * size);
    }

    private static JsonArray page(JsonArray list, NewsServer.Req req) {
        int size = Integer.parseInt(req.param("pagesize"));
        JsonArray page = new JsonArray();
        for (int i = (Integer.parseInt(req.param("page")) - 1) * size; i < end(list, req); i++) {
            page.add(list.get(i));
        }
        return page;
    }
}
