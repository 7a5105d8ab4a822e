// Stands in for the app's servers (OSS lookup, API, rooms and their push relay, media) on 127.0.0.1.
//
// Port: system property stub.port (default 18080). Data: stubs/server/data/*.json, "${base}" = http://127.0.0.1:<port>.
// Params come from the query string and from a form-encoded or JSON-object body, alike. Paging: page (from 1),
// pagesize or pageSize (default 20). JSON replies are {"code":200,"msg":"ok","data":…}; "proto" replies are an
// ApiResultProto.ApiResult (Content-Type application/x-protobuf) whose data is the message named. Errors: code 404/403/400.
// Drama JSON = {id,name,coverImage{path,thumbnailPath},typeId1,cateType2,remarks,score,year,area,actor,director,content,
//   tags,hits,hitsDay,hitsWeek,hitsMonth,updateTime,videos[],downloads[]}; video = {dramaId,episode,title,titleOld,path,source,sourceCn}
//   (title = episode key "01", titleOld = "第1集"); DramaProto.DramaVO carries the same fields. orderBy: vod_time (default),
//   vod_id, vod_hits, vod_hits_day, vod_hits_week, vod_hits_month; desc=false reverses. Sources: lzm3u8 (direct mp4 paths),
//   yunparse (paths "yun://<id>/<ep>", resolved by /api/v3/drama/parseUrl). Config keys: see data/config.json.
//
// GET  /oss/domain.json                              -> {"enabled":true,"domain":base,"domain2":base+"/h5"}
// POST /api/plugin/getPlugin.do  key                 -> data {kName, kValue: JSON string}; watchTogether kValue
//        {enable,watchSearchHttpUrl: base+"/room",watchSearchSocketUrl: base+"/relay"}, pointService {enable,serviceUrl: base}
// GET  /api/v2/config/getConfigList.do  brief        -> data [{keyName,keyValue(string; objects JSON-encoded),ext}]
// GET  /api/config/clearCacheConfig                  -> data {keyName:"clearCache",keyValue:<server start ms>,ext}
// GET  /api/proto/v5/key/secondary                   -> proto SecondaryKeyVO{key,createTime} (key made fresh at start)
// GET  /api/v3/index/cateList                        -> data [CateBean{id,name,mode(0 normal,1 category),typeId,enable,
//        enableThemeColor,bannerList[{id,title,dramaId,image,headerColor}],horBannerStyle,borderRadius,bannerRate,autoPlay,
//        playInterval,sections[{sectionName,cardStyle,vodList[drama]}],enableFooterView,footerListText}]
// GET  /api/v3/drama/list  typeId1,area,year,orderBy,desc,vodIds(comma ids, keeps their order),searchKeys,brief(default true:
//        no videos/downloads/content), paging       -> data {list[drama],page,pageSize,total}
// GET  /api/v3/drama/getShortVideo  typeId(40),orderBy,paging -> data {list[drama with videos],page,pageSize,total}
// GET  /api/v3/drama/detail  id                      -> data drama (full)
// GET  /api/proto/v5/drama/detail  id                -> proto DramaVO (full); 404 when unknown
// GET  /api/proto/v5/drama/search  typeId1,searchKeys(name/actor/tags),orderBy,paging -> proto DramaListVO
// GET  /api/proto/v5/drama/recommend  id,paging(default 9) -> proto DramaListVO (same typeId1, by hits, not id)
// GET  /api/v2/rank/getRankConfig.do                 -> data [{id,name,sortIndex}]
// GET  /api/proto/v5/rank/dramaList  id,paging       -> proto DramaListVO (the rank's typeId1/orderBy)
// GET  /api/v3/drama/parseUrl  source,path           -> data {parseUrl,headers{}} (direct source: parseUrl = path)
// GET  /api/comment/getMovieCommentList.do  movieId,movieKey,orderBy(comment_up|time),desc(default true),refreshCache,paging
//        -> {"code":200,"msg":"ok","list":[comment],"total":n}; comment = {id,movieId,movieKey,type(0 comment,1 danmu),
//        content,userId,nickname,avatar,commentUp,createTime}; danmus are not listed
// GET  /api/comment/getMovieCommentCount.do  movieId,movieKey -> data <int>
// POST /api/comment/addComment.do  movieId,movieKey,content,userId,type(0|1),time(danmu ms) -> data comment (kept in memory)
// GET  /api/comment/getDanmuList.do  movieId,movieKey -> data [comment type 1, with time]
// POST /api/comment/upComment.do  id                -> data comment with commentUp+1
// POST /api/user/login.do  deviceId                  -> data UserResp{user{id,username,nickname},userDetail{avatar},
//        pointResult{level,points}}; the same device gets the same user
// GET  /api/user/getUserInfo.do  userId              -> data UserResp
// POST /api/user/update.do  userId,nickname?,avatar? -> data UserResp
// GET  /api/user/getAvatarList.do                    -> data {enable:true,list:[url]}
// POST /api/stats/report.do  event,…                 -> data <events received so far>
// POST /room/create  userId,title,des,videoId,cover,playSource,videoNum,password -> proto ChatRoomVO (creator is a member)
// GET  /room/detail  roomId                          -> proto ChatRoomVO (videoProgress advanced while playing;
//        userList[0].user = members other than the creator)
// POST /room/join  roomId,userId,userHeadImg,password -> proto ChatRoomVO; relays "newcomer" to the other members
// POST /room/exit  roomId,userId                     -> proto ChatRoomVO; relays "user_exit"
// POST /room/dissolve  roomId,userId (creator only)  -> proto ChatRoomVO; relays "dissolve", the room is gone
// Relay (push): POST /relay/bind uid -> ReplyBody; POST /relay/send JSON {uid,key,data{}} -> ReplyBody;
//        GET /relay/poll uid,timeout(ms, default 25000) -> [Message] as soon as any is queued for uid, else [] at timeout.
//        ReplyBody = {key,code:"200",message,data{},timestamp}; Message = {id,action,content,extra(JSON string of strings),
//        sender,receiver,timestamp}. send keys: client_bind, heartbeat, room_join{roomId,userHeadImg,password},
//        room_exit{roomId}, room_dissolve{roomId}, room_sync{roomId,videoProgress(s),pause(0|1),videoAdjustTime(ms),
//        playSource,videoNum,updateProgress,broadcast("true")}, room_episode{roomId,playSource,videoNum}.
//        Actions relayed: newcomer{uid,userHeadImg,roomId}, user_exit{uid,roomId}, dissolve{uid,roomId},
//        video_control{uid,videoAdjustTime,videoProgress,playSource,videoId,videoNum,roomId,pause,userHeadImg,updateProgress}.
// GET  /h5/<page>                                    -> a small HTML page (the H5 domain, the security jumpUrl)
// GET  /media/image/<name>.png  w,h                  -> a generated PNG; GET|HEAD /media/video/<name>.mp4 -> small bytes (Range ok)
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static HttpServer server;
    private static ExecutorService pool;
    private static int port;
    static String base;
    static long startTime;
    static Catalog catalog;
    static Community community;
    static Rooms rooms;

    private StubServer() {
    }

    public static synchronized void start() {
        if (server != null) return;
        try {
            port = Integer.getInteger("stub.port", 18080);
            base = "http://127.0.0.1:" + port;
            startTime = System.currentTimeMillis();
            catalog = new Catalog();
            community = new Community();
            rooms = new Rooms();
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            s.setExecutor(pool);
            s.createContext("/", StubServer::handle);
            s.start();
            server = s;
        } catch (IOException e) {
            throw new IllegalStateException("stub server cannot bind port " + port, e);
        }
    }

    public static synchronized void stop() {
        if (server == null) return;
        rooms.close();
        server.stop(0);
        pool.shutdownNow();
        server = null;
    }

    public static int port() {
        return port;
    }

    public static String baseUrl() {
        return base;
    }

    /** Reads a data file, with ${base} replaced by this server's address. */
    static JsonElement data(String name) {
        try {
            Path file = Paths.get("stubs", "server", "data", name);
            String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
            return JsonParser.parseString(text.replace("${base}", base));
        } catch (IOException e) {
            throw new IllegalStateException("missing data file " + name, e);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            Map<String, String> p = params(ex);
            if (path.startsWith("/media/")) Media.serve(ex, path, p);
            else if (path.startsWith("/h5/")) send(ex, 200, "text/html; charset=utf-8",
                    ("<html><body><h1>WPW</h1><p>" + path + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
            else if (path.startsWith("/room/") || path.startsWith("/relay/")) rooms.handle(ex, path, p);
            else if (path.startsWith("/api/comment/") || path.startsWith("/api/user/") || path.startsWith("/api/stats/"))
                community.handle(ex, path, p);
            else if (!catalog.handle(ex, path, p)) json(ex, 404, error(404, "no route " + path));
        } catch (RuntimeException e) {
            json(ex, 500, error(500, String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        String body = read(ex.getRequestBody());
        if (!body.isEmpty()) {
            String trimmed = body.trim();
            if (trimmed.startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(trimmed).getAsJsonObject().entrySet()) {
                    JsonElement v = e.getValue();
                    p.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            } else {
                parseForm(trimmed, p);
            }
        }
        return p;
    }

    private static void parseForm(String raw, Map<String, String> p) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("msg", "ok");
        o.add("data", GSON.toJsonTree(data));
        return o;
    }

    static JsonObject error(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    static void json(HttpExchange ex, int status, Object body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    static void proto(HttpExchange ex, com.google.protobuf.MessageLite data) throws IOException {
        protoResult(ex, 200, "ok", data.toByteString());
    }

    static void protoResult(HttpExchange ex, long code, String msg, com.google.protobuf.ByteString data) throws IOException {
        com.base.model.proto.ApiResultProto.ApiResult r = com.base.model.proto.ApiResultProto.ApiResult.newBuilder()
                .setCode(code).setMsg(msg).setData(data).build();
        send(ex, 200, "application/x-protobuf", r.toByteArray());
    }

    static void protoError(HttpExchange ex, long code, String msg) throws IOException {
        protoResult(ex, code, msg, com.google.protobuf.ByteString.EMPTY);
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    static int intParam(Map<String, String> p, String key, int def) {
        String v = p.get(key);
        try {
            return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static long longParam(Map<String, String> p, String key, long def) {
        String v = p.get(key);
        try {
            return v == null || v.isEmpty() ? def : Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static int page(Map<String, String> p) {
        return Math.max(1, intParam(p, "page", 1));
    }

    static int pageSize(Map<String, String> p, int def) {
        return Math.max(1, intParam(p, "pagesize", intParam(p, "pageSize", def)));
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
