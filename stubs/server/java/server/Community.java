// Stands in for the app server's users, comments/danmu and stats endpoints; what is posted is kept in memory.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

final class Community {

    private static final class User {
        long id;
        String username, nickname, avatar;
        int level;
        long points;
    }

    private static final class Comment {
        long id, movieId, userId, createTime, time;
        String movieKey, content;
        int type, commentUp;
    }

    private final Map<Long, User> users = new ConcurrentHashMap<>();
    private final Map<String, Long> devices = new ConcurrentHashMap<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<Map<String, String>> events = new ArrayList<>();
    private final List<String> avatars = new ArrayList<>();
    private final AtomicLong nextUser = new AtomicLong(20001);
    private final AtomicLong nextComment = new AtomicLong(1);

    Community() {
        JsonObject data = StubServer.data("users.json").getAsJsonObject();
        data.getAsJsonArray("avatars").forEach(e -> avatars.add(e.getAsString()));
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = o.get("id").getAsLong();
            u.username = o.get("username").getAsString();
            u.nickname = o.get("nickname").getAsString();
            u.avatar = o.get("avatar").getAsString();
            u.level = o.get("level").getAsInt();
            users.put(u.id, u);
        }
        for (JsonElement e : StubServer.data("comments.json").getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            Comment c = new Comment();
            c.id = nextComment.getAndIncrement();
            c.movieId = o.get("movieId").getAsLong();
            c.movieKey = o.get("movieKey").getAsString();
            c.userId = o.get("userId").getAsLong();
            c.content = o.get("content").getAsString();
            c.commentUp = o.get("commentUp").getAsInt();
            c.createTime = o.get("createTime").getAsLong();
            comments.add(c);
        }
    }

    synchronized void handle(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        switch (path) {
            case "/api/comment/getMovieCommentList.do": {
                int page = StubServer.page(p), size = StubServer.pageSize(p, 20);
                Comparator<Comment> order = "comment_up".equals(p.get("orderBy"))
                        ? Comparator.comparingInt((Comment c) -> c.commentUp).thenComparingLong(c -> c.createTime)
                        : Comparator.comparingLong((Comment c) -> c.createTime).thenComparingLong(c -> c.id);
                if (!"false".equals(p.get("desc"))) order = order.reversed();
                List<Comment> found = of(p, 0);
                JsonObject body = StubServer.ok(null);
                body.remove("data");
                body.add("list", StubServer.GSON.toJsonTree(found.stream().sorted(order)
                        .skip((long) (page - 1) * size).limit(size).map(this::json).collect(Collectors.toList())));
                body.addProperty("total", found.size());
                StubServer.json(ex, 200, body);
                break;
            }
            case "/api/comment/getMovieCommentCount.do":
                StubServer.json(ex, 200, StubServer.ok(of(p, 0).size()));
                break;
            case "/api/comment/getDanmuList.do":
                StubServer.json(ex, 200, StubServer.ok(of(p, 1).stream().sorted(Comparator.comparingLong(c -> c.time))
                        .map(this::json).collect(Collectors.toList())));
                break;
            case "/api/comment/addComment.do": {
                User u = users.get(StubServer.longParam(p, "userId", -1));
                String content = p.getOrDefault("content", "").trim();
                long movieId = StubServer.longParam(p, "movieId", -1);
                if (u == null) {
                    StubServer.json(ex, 200, StubServer.error(403, "请先登录"));
                } else if (content.isEmpty() || StubServer.catalog.drama((int) movieId) == null || !p.containsKey("movieKey")) {
                    StubServer.json(ex, 200, StubServer.error(400, "评论内容不能为空"));
                } else {
                    Comment c = new Comment();
                    c.id = nextComment.getAndIncrement();
                    c.movieId = movieId;
                    c.movieKey = p.get("movieKey");
                    c.userId = u.id;
                    c.content = content;
                    c.type = StubServer.intParam(p, "type", 0);
                    c.time = StubServer.longParam(p, "time", 0);
                    c.createTime = System.currentTimeMillis();
                    comments.add(c);
                    u.points += 1;
                    StubServer.json(ex, 200, StubServer.ok(json(c)));
                }
                break;
            }
            case "/api/comment/upComment.do": {
                long id = StubServer.longParam(p, "id", -1);
                Comment c = comments.stream().filter(o -> o.id == id).findFirst().orElse(null);
                if (c != null) c.commentUp++;
                StubServer.json(ex, 200, c == null ? StubServer.error(404, "评论不存在") : StubServer.ok(json(c)));
                break;
            }
            case "/api/user/login.do": {
                String device = p.getOrDefault("deviceId", "");
                if (device.isEmpty()) {
                    StubServer.json(ex, 200, StubServer.error(400, "deviceId required"));
                    break;
                }
                long id = devices.computeIfAbsent(device, k -> {
                    User u = new User();
                    u.id = nextUser.getAndIncrement();
                    u.username = "u" + u.id;
                    u.nickname = "用户" + u.id;
                    u.avatar = avatars.get((int) (u.id % avatars.size()));
                    u.level = 1;
                    users.put(u.id, u);
                    return u.id;
                });
                StubServer.json(ex, 200, StubServer.ok(userResp(users.get(id))));
                break;
            }
            case "/api/user/getUserInfo.do":
            case "/api/user/update.do": {
                User u = users.get(StubServer.longParam(p, "userId", -1));
                if (u != null && path.endsWith("update.do")) {
                    if (p.containsKey("nickname") && !p.get("nickname").trim().isEmpty()) u.nickname = p.get("nickname").trim();
                    if (p.containsKey("avatar") && avatars.contains(p.get("avatar"))) u.avatar = p.get("avatar");
                }
                StubServer.json(ex, 200, u == null ? StubServer.error(404, "用户不存在") : StubServer.ok(userResp(u)));
                break;
            }
            case "/api/user/getAvatarList.do":
                StubServer.json(ex, 200, StubServer.ok(StubServer.map("enable", true, "list", avatars)));
                break;
            case "/api/stats/report.do":
                events.add(p);
                StubServer.json(ex, 200, StubServer.ok(events.size()));
                break;
            default:
                StubServer.json(ex, 404, StubServer.error(404, "no route " + path));
        }
    }

    /** User avatar of a member, for rooms. */
    synchronized String avatar(long userId) {
        User u = users.get(userId);
        return u == null ? "" : u.avatar;
    }

    private List<Comment> of(Map<String, String> p, int type) {
        long movieId = StubServer.longParam(p, "movieId", -1);
        String key = p.get("movieKey");
        return comments.stream().filter(c -> c.type == type && c.movieId == movieId && (key == null || key.equals(c.movieKey)))
                .collect(Collectors.toList());
    }

    private Map<String, Object> json(Comment c) {
        User u = users.get(c.userId);
        return StubServer.map("id", c.id, "movieId", c.movieId, "movieKey", c.movieKey, "type", c.type,
                "content", c.content, "userId", c.userId, "nickname", u == null ? "" : u.nickname,
                "avatar", u == null ? "" : u.avatar, "commentUp", c.commentUp, "createTime", c.createTime, "time", c.time);
    }

    private static Map<String, Object> userResp(User u) {
        return StubServer.map("user", StubServer.map("id", u.id, "username", u.username, "nickname", u.nickname),
                "userDetail", StubServer.map("avatar", u.avatar),
                "pointResult", StubServer.map("level", u.level, "points", u.points));
    }
}
