package newsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The detail and comment paths of the stand-in news server: article, picture and special details
 * (data/detail.json "detail/contents"; the HTML is built with the text size asked for), their
 * statistics (support from the data, views counted from the detail requests served), votes and comments.
 * Comments start from data/detail.json "detail/comments" (topic 1003 gets 25 more, for paging); posted comments,
 * replies and votes are kept in memory.
 */
public class DetailRoutes {

    private static final String[] SIZES = {"small", "middle", "large", "extremely"};

    /** topicId -> master comments, newest first; each holds its replies in "children". */
    public static final Map<String, List<JsonObject>> comments = Collections.synchronizedMap(new HashMap<String, List<JsonObject>>());
    /** contentId -> option ids voted, one per vote. */
    public static final Map<String, List<String>> votes = Collections.synchronizedMap(new HashMap<String, List<String>>());
    private static int nextId = 900;

    public static void register(final NewsServer server) {
        final JsonObject contents = server.data.get("detail/contents").getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : server.data.get("detail/comments").getAsJsonObject().entrySet()) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement c : e.getValue().getAsJsonArray()) list.add(c.getAsJsonObject());
            comments.put(e.getKey(), list);
        }
        for (int i = 25; i >= 1; i--) {
            topic("1003").add(comment("1003", "第" + i + "条评论", "读者" + i, "0", "0"));
        }

        server.route("content/detailApp", req -> NewsServer.ok(detail(contents, req.param("contentId"), req.param("size"))));
        server.route("content/detail", req -> NewsServer.ok(detail(contents, req.param("contentId"), "middle")));
        server.route("content/stat", req -> {
            JsonObject content = find(contents, req.param("contentId"));
            int count = 0;
            for (JsonObject master : topic(content.get("topicId").getAsString())) {
                count += 1 + master.getAsJsonArray("children").size();
            }
            JsonObject stat = new JsonObject();
            stat.addProperty("comments", String.valueOf(count));
            int pv = 0;
            for (String path : new String[]{"content/detailApp", "content/detail"}) {
                for (NewsServer.Req r : server.received(path)) if (req.param("contentId").equals(r.param("contentId"))) pv++;
            }
            stat.addProperty("support", content.get("support").getAsString());
            stat.addProperty("pv", String.valueOf(pv));
            return NewsServer.ok(stat);
        });
        server.route("content/vote", req -> {
            server.member(req);
            find(contents, req.param("contentid"));
            synchronized (votes) {
                if (!votes.containsKey(req.param("contentid"))) votes.put(req.param("contentid"), new ArrayList<String>());
                votes.get(req.param("contentid")).add(req.param("optionid"));
            }
            return NewsServer.ok(null);
        });
        server.route("comment/lists", req -> {
            List<JsonObject> all = topic(req.param("topicId"));
            int page = Integer.parseInt(req.param("page"));
            int size = Integer.parseInt(req.param("pagesize"));
            JsonArray items = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) items.add(all.get(i));
            return NewsServer.flow(items, page * size < all.size(), 0);
        });
        server.route("comment/mcommentId", req -> {
            JsonObject master = master(req.param("McommentId"));
            return NewsServer.flow(master == null ? new JsonArray() : master.getAsJsonArray("children"), false, 0);
        });
        server.route("comment/add", req -> {
            JsonObject member = server.member(req);
            String content = req.param("content");
            if (content == null || content.trim().isEmpty()) throw new NewsServer.Fail(2001, "评论内容不能为空");
            String name = member.has("nickName") ? member.get("nickName").getAsString() : "网友";
            String followId = req.param("followId") == null ? "0" : req.param("followId");
            JsonObject master = master(req.param("mCommentId"));
            if (master == null) {
                topic(req.param("topicId")).add(0, comment(req.param("topicId"), content, name, "0", "0"));
            } else {
                JsonObject reply = comment(req.param("topicId"), content, name, followId, master.get("commentid").getAsString());
                JsonObject followed = followId.equals(master.get("commentid").getAsString()) ? master : null;
                for (JsonElement child : master.getAsJsonArray("children")) {
                    if (child.getAsJsonObject().get("commentid").getAsString().equals(followId)) followed = child.getAsJsonObject();
                }
                reply.addProperty("reply_username", followed == null ? "" : followed.get("createdby_username").getAsString());
                master.getAsJsonArray("children").add(reply);
            }
            JsonObject info = new JsonObject();
            info.addProperty("msg", "评论成功");
            return NewsServer.ok(info);
        });
    }

    /** The content's detail, with its HTML built for the text size asked for (small/middle/large/extremely). */
    static JsonObject detail(JsonObject contents, String contentId, String size) {
        JsonObject detail = find(contents, contentId).deepCopy();
        int index = java.util.Arrays.asList(SIZES).indexOf(size);
        int px = 14 + 2 * (index < 0 ? 1 : index);
        String body = detail.has("body") ? detail.remove("body").getAsString() : "";
        detail.addProperty("html", "<html><head><meta charset=\"utf-8\"><script>function chuli(token){}</script></head>"
                + "<body class=\"size-" + SIZES[index < 0 ? 1 : index] + "\" style=\"font-size:" + px + "px\">" + body + "</body></html>");
        return detail;
    }

    static JsonObject find(JsonObject contents, String contentId) {
        if (contentId == null || !contents.has(contentId)) throw new NewsServer.Fail(2002, "内容不存在");
        return contents.getAsJsonObject(contentId);
    }

    static List<JsonObject> topic(String topicId) {
        synchronized (comments) {
            if (!comments.containsKey(topicId)) comments.put(topicId, new ArrayList<JsonObject>());
            return comments.get(topicId);
        }
    }

    /** The master comment with this id, in any topic; null for none ("0" or empty). */
    static JsonObject master(String commentId) {
        synchronized (comments) {
            for (List<JsonObject> list : comments.values()) {
                for (JsonObject c : list) if (c.get("commentid").getAsString().equals(commentId)) return c;
            }
        }
        return null;
    }

    static synchronized JsonObject comment(String topicId, String content, String name, String followId, String mCommentId) {
        JsonObject c = new JsonObject();
        c.addProperty("commentid", String.valueOf(++nextId));
        c.addProperty("topicid", topicId);
        c.addProperty("content", content);
        c.addProperty("createdby_username", name);
        c.addProperty("created_format", "刚刚");
        c.addProperty("avatar", "");
        c.addProperty("followid", followId);
        c.addProperty("mcommentid", mCommentId);
        c.add("children", new JsonArray());
        return c;
    }
}
