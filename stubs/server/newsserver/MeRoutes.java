package newsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The "me" area's paths of the stand-in news server: members (log-in by password or social account, register,
 * reset password, bind phone by SMS code, account info, avatar, profile), we-media detail, follows, its articles
 * and circle, order records, feedback. Seed data: the "_me/..." entries of data/me.json. What the app sends is
 * kept in memory: members, SMS codes (the code "sent" to each phone), follows, orders, feedback, uploads.
 */
public class MeRoutes {
    public static final List<JsonObject> members = Collections.synchronizedList(new ArrayList<JsonObject>());
    /** phone -> the last code "sent" to it */
    public static final Map<String, String> codes = Collections.synchronizedMap(new HashMap<String, String>());
    /** userAuth -> we-media ids followed */
    public static final Map<String, Set<String>> follows = Collections.synchronizedMap(new HashMap<String, Set<String>>());
    public static final List<JsonObject> orders = Collections.synchronizedList(new ArrayList<JsonObject>());
    public static final List<JsonObject> feedback = Collections.synchronizedList(new ArrayList<JsonObject>());

    private static final Random random = new Random();
    private static NewsServer server;
    private static JsonObject weMedia;

    public static void register(NewsServer s) {
        server = s;
        for (JsonElement m : s.data.get("_me/members").getAsJsonArray()) members.add(m.getAsJsonObject().deepCopy());
        for (JsonElement o : s.data.get("_me/orders").getAsJsonArray()) orders.add(o.getAsJsonObject().deepCopy());
        weMedia = s.data.get("_me/weMedia").getAsJsonObject();

        s.route("member/login", req -> {
            JsonObject m = find("username", req.param("username"));
            if (m == null) m = find("mobile", req.param("username"));
            if (m == null || !m.get("password").getAsString().equals(req.param("password")))
                throw new NewsServer.Fail(1002, "用户名或密码错误");
            return NewsServer.ok(token(m));
        });
        s.route("member/thirdParty", req -> {
            String source = req.param("source");
            String openId = req.param("unionid");
            JsonObject m = null;
            synchronized (members) {
                for (JsonObject x : members)
                    if (x.has("source") && x.get("source").getAsString().equals(source) && x.get("unionid").getAsString().equals(openId)) m = x;
            }
            if (m == null) {
                m = newMember("", "");
                m.addProperty("source", source);
                m.addProperty("unionid", openId);
                m.addProperty("nickName", req.param("nickname"));
                m.addProperty("avatar", req.param("avatar"));
                m.addProperty("sex", req.param("sex"));
                m.addProperty("mobileAuth", "noBind");
            }
            return NewsServer.ok(token(m));
        });
        s.route("member/accountInfo", req -> NewsServer.ok(view(server.member(req))));
        s.route("member/sendMobileMessage", req -> {
            String mobile = req.param("mobile");
            if (mobile == null || !mobile.matches("1\\d{10}")) throw new NewsServer.Fail(1001, "手机号码格式不正确");
            JsonObject m = find("mobile", mobile);
            String check = req.param("checkMobile");
            if ("notExists".equals(check) && m == null) throw new NewsServer.Fail(1004, "该手机号尚未注册");
            if ("exists".equals(check) && m != null) throw new NewsServer.Fail(1004, "该手机号已注册");
            if ("bind".equals(check) && m != null) throw new NewsServer.Fail(1004, "该手机号已绑定其他账号");
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(mobile, code);
            return NewsServer.ok(new JsonObject());
        });
        s.route("member/register", req -> {
            String mobile = req.param("mobile");
            checkCode(mobile, req.param("mobileCode"));
            if (find("mobile", mobile) != null) throw new NewsServer.Fail(1004, "该手机号已注册");
            JsonObject m = newMember(mobile, req.param("password"));
            JsonObject reply = view(m);
            reply.addProperty("token", server.newToken(m));
            return NewsServer.ok(reply);
        });
        s.route("member/resetPassword", req -> {
            String mobile = req.param("mobile");
            checkCode(mobile, req.param("mobileCode"));
            JsonObject m = find("mobile", mobile);
            if (m == null) throw new NewsServer.Fail(1004, "该手机号尚未注册");
            m.addProperty("password", req.param("password"));
            return NewsServer.ok(view(m));
        });
        s.route("member/bindMobile", req -> {
            JsonObject m = server.member(req);
            String mobile = req.param("mobile");
            checkCode(mobile, req.param("mobileCode"));
            JsonObject other = find("mobile", mobile);
            if (other != null && other != m) throw new NewsServer.Fail(1004, "该手机号已绑定其他账号");
            m.addProperty("mobile", mobile);
            m.addProperty("mobileAuth", "bind");
            return NewsServer.ok(view(m));
        });
        s.route("member/avatar", req -> {
            JsonObject m = byTokenOrAuth(req);
            byte[] bytes = req.files.get("avatar");
            if (bytes == null) {
                String uri = req.param("avatar");
                if (uri == null) throw new NewsServer.Fail(1006, "请选择头像");
                uri = java.net.URLDecoder.decode(uri, "UTF-8");
                bytes = Base64.getDecoder().decode(uri.substring(uri.indexOf(',') + 1));
            }
            m.addProperty("avatar", server.keep("avatar/" + m.get("userId").getAsInt() + "-" + server.uploads.size() + ".png", bytes));
            return NewsServer.ok(view(m));
        });
        s.route("member/updateData", req -> {
            JsonObject m = byTokenOrAuth(req);
            for (String key : new String[]{"nickName", "userAddress", "position", "company", "email"}) {
                String value = req.param(key);
                if (value != null) m.addProperty(key, value);
            }
            m.addProperty("userIsOneLogin", "0");
            return NewsServer.ok(view(m));
        });
        s.route("member/follow", req -> {
            JsonObject m = byAuth(req.param("userAuth"));
            String id = req.param("userId");
            if (!weMedia.has(id)) throw new NewsServer.Fail(1005, "自媒体不存在");
            Set<String> set = followed(m);
            if ("cancel".equals(req.param("exec"))) set.remove(id); else set.add(id);
            JsonObject msg = new JsonObject();
            msg.addProperty("msg", "cancel".equals(req.param("exec")) ? "已取消关注" : "关注成功");
            return NewsServer.ok(msg);
        });
        s.route("weMedia/detail", req -> {
            String id = req.param("weMediaId");
            if (!weMedia.has(id)) throw new NewsServer.Fail(1005, "自媒体不存在");
            JsonObject info = weMedia.getAsJsonObject(id).deepCopy();
            info.remove("articles");
            info.remove("circle");
            int fans = info.get("followMy").getAsInt();
            synchronized (follows) {
                for (Set<String> set : follows.values()) if (set.contains(id)) fans++;
            }
            info.addProperty("followMy", fans);
            JsonObject m = req.param("userAuth") == null ? null : find("userAuth", req.param("userAuth"));
            info.addProperty("isFollow", m != null && followed(m).contains(id));
            return NewsServer.ok(info);
        });
        s.route("weMedia/circleLists", req -> {
            String id = req.param("weMediaId");
            JsonArray list = weMedia.has(id) ? weMedia.getAsJsonObject(id).getAsJsonArray("circle") : new JsonArray();
            return NewsServer.flow(page(list, req), nextPage(list, req), 0);
        });
        // the articles of a we-media account: <id>/<page>.json on the api host, signed, 10 a page (the app's page size,
        // which the path does not carry); other paths under it answer from the data files
        s.route("content/otherList/*", req -> {
            String[] rest = req.path.substring("content/otherList/".length()).split("/");
            if (rest.length == 2 && rest[1].endsWith(".json") && weMedia.has(rest[0])) {
                req.params.put("page", rest[1].substring(0, rest[1].length() - ".json".length()));
                req.params.put("pagesize", "10");
                return server.signed(page(weMedia.getAsJsonObject(rest[0]).getAsJsonArray("articles"), req), null);
            }
            if (server.data.containsKey(req.path)) return NewsServer.ok(server.data.get(req.path));
            throw new NewsServer.Fail(404, "no such path: " + req.path);
        });
        s.route("order/lists", req -> {
            String auth = byAuth(req.param("userAuth")).get("userAuth").getAsString();
            JsonArray list = new JsonArray();
            synchronized (orders) {
                for (JsonObject o : orders)
                    if (o.get("userAuth").getAsString().equals(auth) && o.get("typeId").getAsString().equals(req.param("typeId"))) list.add(o);
            }
            return NewsServer.flow(page(list, req), nextPage(list, req), 0);
        });
        s.route("order/delete", req -> {
            String auth = byAuth(req.param("userAuth")).get("userAuth").getAsString();
            synchronized (orders) {
                for (JsonObject o : orders) {
                    if (o.get("orderId").getAsString().equals(req.param("orderId")) && o.get("userAuth").getAsString().equals(auth)) {
                        orders.remove(o);
                        JsonObject msg = new JsonObject();
                        msg.addProperty("msg", "删除成功");
                        return NewsServer.ok(msg);
                    }
                }
            }
            throw new NewsServer.Fail(1005, "订单不存在");
        });
        s.route("index/feedback", req -> {
            JsonObject f = new JsonObject();
            f.addProperty("email", req.param("email"));
            f.addProperty("content", req.param("content"));
            feedback.add(f);
            JsonObject msg = new JsonObject();
            msg.addProperty("msg", "反馈成功");
            return NewsServer.ok(msg);
        });
    }

    public static JsonObject find(String key, String value) {
        if (value == null) return null;
        synchronized (members) {
            for (JsonObject m : members) if (m.has(key) && value.equals(m.get(key).getAsString())) return m;
        }
        return null;
    }

    private static JsonObject newMember(String mobile, String password) {
        JsonObject m = new JsonObject();
        int id = members.size() + 1;
        m.addProperty("userId", id);
        m.addProperty("username", mobile);
        m.addProperty("mobile", mobile);
        m.addProperty("password", password);
        m.addProperty("nickName", "");
        m.addProperty("avatar", "");
        m.addProperty("userAuth", "auth-" + id);
        m.addProperty("mobileAuth", "bind");
        m.addProperty("userIsOneLogin", "1");
        members.add(m);
        return m;
    }

    private static JsonObject token(JsonObject m) {
        JsonObject t = new JsonObject();
        t.addProperty("token", server.newToken(m));
        return t;
    }

    /** The member as the app sees it (no password). */
    private static JsonObject view(JsonObject m) {
        JsonObject v = m.deepCopy();
        v.remove("password");
        return v;
    }

    private static void checkCode(String mobile, String code) {
        if (mobile == null || code == null || !code.equals(codes.get(mobile))) throw new NewsServer.Fail(1004, "验证码错误");
        codes.remove(mobile);
    }

    private static JsonObject byAuth(String auth) {
        JsonObject m = find("userAuth", auth);
        if (m == null) throw new NewsServer.Fail(1003, "请您先登录");
        return m;
    }

    private static JsonObject byTokenOrAuth(NewsServer.Req req) {
        return req.token != null || req.param("userAuth") == null ? server.member(req) : byAuth(req.param("userAuth"));
    }

    private static Set<String> followed(JsonObject m) {
        return follows.computeIfAbsent(m.get("userAuth").getAsString(), k -> Collections.synchronizedSet(new HashSet<String>()));
    }

    private static JsonArray page(JsonArray list, NewsServer.Req req) {
        int size = Integer.parseInt(req.params.getOrDefault("pagesize", "20"));
        int at = Integer.parseInt(req.params.getOrDefault("page", "1"));
        JsonArray page = new JsonArray();
        for (int i = (at - 1) * size; i < Math.min(list.size(), at * size); i++) page.add(list.get(i));
        return page;
    }

    private static boolean nextPage(JsonArray list, NewsServer.Req req) {
        return Integer.parseInt(req.params.getOrDefault("page", "1")) * Integer.parseInt(req.params.getOrDefault("pagesize", "20")) < list.size();
    }
}
