// Stands in for the watch-together room service and its push (CIM) relay, as long-poll HTTP.
package server;

import com.base.model.proto.ChatRoomProto;
import com.base.model.proto.UserProto;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

final class Rooms {

    private static final class Room {
        long id, creatorId, videoId, progress, adjustTime;
        String title, des, password, cover, playSource, creatorHeadImg;
        int videoNum, pause = 1;
        final Map<Long, String> members = new LinkedHashMap<>();
    }

    private final Map<Long, Room> rooms = new LinkedHashMap<>();
    private final Map<Long, LinkedBlockingQueue<Map<String, Object>>> queues = new ConcurrentHashMap<>();
    private final AtomicLong nextRoom = new AtomicLong(1001);
    private final AtomicLong nextMessage = new AtomicLong(1);
    private volatile boolean closed;

    void close() {
        closed = true;
    }

    void handle(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        if (path.equals("/relay/poll")) {
            poll(ex, StubServer.longParam(p, "uid", -1), StubServer.intParam(p, "timeout", 25000));
            return;
        }
        synchronized (this) {
            switch (path) {
                case "/relay/bind":
                    queue(StubServer.longParam(p, "uid", -1));
                    StubServer.json(ex, 200, reply("client_bind", "200", "ok"));
                    return;
                case "/relay/send": {
                    Map<String, String> data = new LinkedHashMap<>();
                    if (p.containsKey("data")) {
                        JsonParser.parseString(p.get("data")).getAsJsonObject().entrySet()
                                .forEach(e -> data.put(e.getKey(), e.getValue().getAsString()));
                    }
                    StubServer.json(ex, 200, send(StubServer.longParam(p, "uid", -1), p.getOrDefault("key", ""), data));
                    return;
                }
                case "/room/create": {
                    long uid = StubServer.longParam(p, "userId", -1);
                    if (uid < 0 || StubServer.catalog.drama(StubServer.intParam(p, "videoId", -1)) == null) {
                        StubServer.protoError(ex, 400, "参数错误");
                        return;
                    }
                    Room r = new Room();
                    r.id = nextRoom.getAndIncrement();
                    r.creatorId = uid;
                    r.creatorHeadImg = p.getOrDefault("userHeadImg", StubServer.community.avatar(uid));
                    r.title = p.getOrDefault("title", "");
                    r.des = p.getOrDefault("des", "");
                    r.password = p.getOrDefault("password", "");
                    r.videoId = StubServer.longParam(p, "videoId", 0);
                    r.cover = p.getOrDefault("cover", "");
                    r.playSource = p.getOrDefault("playSource", "");
                    r.videoNum = StubServer.intParam(p, "videoNum", 1);
                    r.adjustTime = System.currentTimeMillis();
                    r.members.put(uid, r.creatorHeadImg);
                    rooms.put(r.id, r);
                    StubServer.proto(ex, vo(r));
                    return;
                }
                case "/room/detail": {
                    Room r = rooms.get(StubServer.longParam(p, "roomId", -1));
                    if (r == null) StubServer.protoError(ex, 404, "房间不存在");
                    else StubServer.proto(ex, vo(r));
                    return;
                }
                case "/room/join":
                case "/room/exit":
                case "/room/dissolve": {
                    String key = "room_" + path.substring("/room/".length());
                    Map<String, String> data = new LinkedHashMap<>(p);
                    Map<String, Object> reply = send(StubServer.longParam(p, "userId", -1), key, data);
                    Room r = rooms.get(StubServer.longParam(p, "roomId", -1));
                    if (!"200".equals(reply.get("code"))) StubServer.protoError(ex, Long.parseLong((String) reply.get("code")), (String) reply.get("message"));
                    else StubServer.proto(ex, r != null ? vo(r) : ChatRoomProto.ChatRoomVO.newBuilder().setId(StubServer.longParam(p, "roomId", -1)).build());
                    return;
                }
                default:
                    StubServer.json(ex, 404, StubServer.error(404, "no route " + path));
            }
        }
    }

    /** One push request (a CIM SentBody) from uid; returns the ReplyBody. */
    private Map<String, Object> send(long uid, String key, Map<String, String> data) {
        if (uid < 0) return reply(key, "400", "uid required");
        queue(uid);
        if (key.equals("client_bind") || key.equals("heartbeat")) return reply(key, "200", "ok");
        Room r = rooms.get(StubServer.longParam(data, "roomId", -1));
        if (r == null) return reply(key, "404", "房间不存在");
        switch (key) {
            case "room_join": {
                if (!r.password.isEmpty() && !r.password.equals(data.get("password")) && uid != r.creatorId) {
                    return reply(key, "403", "房间密码错误");
                }
                String img = data.getOrDefault("userHeadImg", StubServer.community.avatar(uid));
                boolean isNew = !r.members.containsKey(uid);
                r.members.put(uid, img);
                if (isNew) relay(r, uid, "newcomer", extra("uid", uid, "userHeadImg", img, "roomId", r.id));
                return reply(key, "200", "ok");
            }
            case "room_exit":
                if (r.members.remove(uid) != null) relay(r, uid, "user_exit", extra("uid", uid, "roomId", r.id));
                return reply(key, "200", "ok");
            case "room_dissolve":
                if (uid != r.creatorId) return reply(key, "403", "只有房主可以解散房间");
                relay(r, uid, "dissolve", extra("uid", uid, "roomId", r.id));
                rooms.remove(r.id);
                return reply(key, "200", "ok");
            case "room_sync":
            case "room_episode": {
                if (!r.members.containsKey(uid)) return reply(key, "403", "不在房间内");
                if (uid == r.creatorId) {
                    if (data.containsKey("playSource")) r.playSource = data.get("playSource");
                    r.videoNum = StubServer.intParam(data, "videoNum", r.videoNum);
                    if (key.equals("room_episode")) {
                        r.progress = 0;
                        r.adjustTime = System.currentTimeMillis();
                    } else {
                        r.progress = StubServer.longParam(data, "videoProgress", r.progress);
                        r.adjustTime = StubServer.longParam(data, "videoAdjustTime", System.currentTimeMillis());
                        r.pause = StubServer.intParam(data, "pause", r.pause);
                    }
                }
                if (key.equals("room_episode") || "true".equals(data.get("broadcast"))) {
                    relay(r, uid, "video_control", extra("uid", uid, "videoAdjustTime", r.adjustTime,
                            "videoProgress", StubServer.longParam(data, "videoProgress", r.progress),
                            "playSource", r.playSource, "videoId", r.videoId, "videoNum", r.videoNum, "roomId", r.id,
                            "pause", StubServer.intParam(data, "pause", r.pause), "userHeadImg", r.members.get(uid),
                            "updateProgress", data.getOrDefault("updateProgress", "0")));
                }
                return reply(key, "200", "ok");
            }
            default:
                return reply(key, "400", "unknown key " + key);
        }
    }

    private void poll(HttpExchange ex, long uid, int timeout) throws IOException {
        List<Map<String, Object>> out = new ArrayList<>();
        if (uid >= 0) {
            LinkedBlockingQueue<Map<String, Object>> q = queue(uid);
            try {
                long end = System.currentTimeMillis() + Math.max(0, Math.min(timeout, 60000));
                Map<String, Object> first = null;
                while (first == null && !closed && System.currentTimeMillis() < end) {
                    first = q.poll(Math.min(500, Math.max(1, end - System.currentTimeMillis())), TimeUnit.MILLISECONDS);
                }
                if (first != null) {
                    out.add(first);
                    q.drainTo(out);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        StubServer.json(ex, 200, out);
    }

    private LinkedBlockingQueue<Map<String, Object>> queue(long uid) {
        return queues.computeIfAbsent(uid, k -> new LinkedBlockingQueue<>());
    }

    private void relay(Room r, long sender, String action, Map<String, String> extra) {
        for (long member : r.members.keySet()) {
            if (member == sender) continue;
            queue(member).add(StubServer.map("id", nextMessage.getAndIncrement(), "action", action, "content", "",
                    "extra", StubServer.GSON.toJson(extra), "sender", String.valueOf(sender),
                    "receiver", String.valueOf(member), "timestamp", System.currentTimeMillis()));
        }
    }

    private static Map<String, String> extra(Object... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], String.valueOf(kv[i + 1]));
        return m;
    }

    private static Map<String, Object> reply(String key, String code, String message) {
        return StubServer.map("key", key, "code", code, "message", message, "data", new LinkedHashMap<>(),
                "timestamp", System.currentTimeMillis());
    }

    /** The room now: progress advanced by the time played since it was measured. */
    private ChatRoomProto.ChatRoomVO vo(Room r) {
        long progress = r.progress + (r.pause == 0 ? (System.currentTimeMillis() - r.adjustTime) / 1000 : 0);
        UserProto.UserListVO.Builder users = UserProto.UserListVO.newBuilder();
        r.members.forEach((uid, img) -> {
            if (uid != r.creatorId) users.addUser(UserProto.UserVO.newBuilder().setUserId(uid).setUserHeadImg(img));
        });
        ChatRoomProto.ChatRoomVO.Builder b = ChatRoomProto.ChatRoomVO.newBuilder().setId(r.id).setTitle(r.title).setDes(r.des)
                .setCreatorId(r.creatorId).setUserHeadImg(r.creatorHeadImg).setVideoId(r.videoId).setCover(r.cover)
                .setPlaySource(r.playSource).setVideoNum(r.videoNum).setVideoProgress(progress)
                .setVideoAdjustTime(System.currentTimeMillis()).setPause(r.pause).setHasPassword(!r.password.isEmpty());
        if (users.getUserCount() > 0) b.addUserList(users);
        return b.build();
    }
}
