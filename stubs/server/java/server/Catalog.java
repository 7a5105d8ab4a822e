// Stands in for the app server's catalogue: config, plugins, categories, drama lists, search, ranks, detail, play URLs.
package server;

import com.base.model.proto.ApiResultProto;
import com.base.model.proto.DramaProto;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

final class Catalog {

    private static final String[] FIELDS = {"id", "name", "typeId1", "cateType2", "remarks", "score", "year", "area",
            "actor", "director", "content", "tags", "hits", "hitsDay", "hitsWeek", "hitsMonth", "updateTime"};

    private final List<JsonObject> dramas = new ArrayList<>();
    private final Map<Integer, JsonObject> byId = new LinkedHashMap<>();
    private final Map<String, JsonObject> sources = new LinkedHashMap<>();
    private final JsonArray categories = StubServer.data("categories.json").getAsJsonArray();
    private final JsonArray ranks = StubServer.data("ranks.json").getAsJsonArray();
    private final JsonObject config = StubServer.data("config.json").getAsJsonObject();
    private final JsonObject plugins = StubServer.data("plugins.json").getAsJsonObject();
    private final JsonElement ossDomain = StubServer.data("oss_domain.json");
    private final String secondaryKey;

    Catalog() {
        for (JsonElement e : StubServer.data("dramas.json").getAsJsonArray()) {
            JsonObject d = e.getAsJsonObject();
            dramas.add(d);
            byId.put(d.get("id").getAsInt(), d);
        }
        for (JsonElement e : StubServer.data("sources.json").getAsJsonArray()) {
            sources.put(e.getAsJsonObject().get("source").getAsString(), e.getAsJsonObject());
        }
        byte[] key = new byte[32];
        new SecureRandom().nextBytes(key);
        secondaryKey = Base64.getEncoder().encodeToString(key);
    }

    boolean handle(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        switch (path) {
            case "/oss/domain.json":
                StubServer.json(ex, 200, ossDomain);
                return true;
            case "/api/plugin/getPlugin.do": {
                String key = p.getOrDefault("key", "");
                if (!plugins.has(key)) {
                    StubServer.json(ex, 200, StubServer.error(404, "no plugin " + key));
                } else {
                    StubServer.json(ex, 200, StubServer.ok(StubServer.map("kName", key, "kValue", plugins.get(key).toString())));
                }
                return true;
            }
            case "/api/v2/config/getConfigList.do":
                StubServer.json(ex, 200, StubServer.ok(configList("true".equals(p.get("brief")))));
                return true;
            case "/api/config/clearCacheConfig":
                StubServer.json(ex, 200, StubServer.ok(StubServer.map("keyName", "clearCache",
                        "keyValue", String.valueOf(StubServer.startTime), "ext", "")));
                return true;
            case "/api/proto/v5/key/secondary":
                StubServer.proto(ex, ApiResultProto.SecondaryKeyVO.newBuilder().setKey(secondaryKey)
                        .setCreateTime(StubServer.startTime).build());
                return true;
            case "/api/v3/index/cateList":
                StubServer.json(ex, 200, StubServer.ok(cateList()));
                return true;
            case "/api/v3/drama/list": {
                List<JsonObject> found = query(p, p.get("typeId1"));
                StubServer.json(ex, 200, StubServer.ok(jsonPage(found, p, !"false".equals(p.get("brief")))));
                return true;
            }
            case "/api/v3/drama/getShortVideo":
                StubServer.json(ex, 200, StubServer.ok(jsonPage(query(p, p.getOrDefault("typeId", "40")), p, false)));
                return true;
            case "/api/v3/drama/detail": {
                JsonObject d = byId.get(StubServer.intParam(p, "id", -1));
                StubServer.json(ex, 200, d == null ? StubServer.error(404, "影片不存在") : StubServer.ok(toJson(d, true)));
                return true;
            }
            case "/api/proto/v5/drama/detail": {
                JsonObject d = byId.get(StubServer.intParam(p, "id", -1));
                if (d == null) StubServer.protoError(ex, 404, "影片不存在");
                else StubServer.proto(ex, toProto(d, true));
                return true;
            }
            case "/api/proto/v5/drama/search":
                StubServer.proto(ex, protoPage(query(p, p.get("typeId1")), p, 20));
                return true;
            case "/api/proto/v5/drama/recommend": {
                JsonObject d = byId.get(StubServer.intParam(p, "id", -1));
                if (d == null) {
                    StubServer.protoError(ex, 404, "影片不存在");
                    return true;
                }
                List<JsonObject> same = dramas.stream()
                        .filter(o -> o != d && o.get("typeId1").getAsInt() == d.get("typeId1").getAsInt())
                        .sorted(order("vod_hits", true)).collect(Collectors.toList());
                StubServer.proto(ex, protoPage(same, p, 9));
                return true;
            }
            case "/api/v2/rank/getRankConfig.do": {
                List<Object> list = new ArrayList<>();
                for (JsonElement e : ranks) {
                    JsonObject r = e.getAsJsonObject();
                    list.add(StubServer.map("id", r.get("id").getAsInt(), "name", r.get("name").getAsString(),
                            "sortIndex", r.get("sortIndex").getAsInt()));
                }
                StubServer.json(ex, 200, StubServer.ok(list));
                return true;
            }
            case "/api/proto/v5/rank/dramaList": {
                JsonObject rank = rank(StubServer.intParam(p, "id", -1));
                if (rank == null) {
                    StubServer.protoError(ex, 404, "榜单不存在");
                    return true;
                }
                Map<String, String> q = new LinkedHashMap<>(p);
                q.put("orderBy", rank.get("orderBy").getAsString());
                String type = rank.has("typeId1") ? rank.get("typeId1").getAsString() : null;
                StubServer.proto(ex, protoPage(query(q, type), p, 20));
                return true;
            }
            case "/api/v3/drama/parseUrl": {
                JsonObject info = resolve(p.getOrDefault("source", ""), p.getOrDefault("path", ""));
                StubServer.json(ex, 200, info == null ? StubServer.error(404, "无法解析") : StubServer.ok(info));
                return true;
            }
            default:
                return false;
        }
    }

    JsonObject drama(int id) {
        return byId.get(id);
    }

    private List<Object> configList(boolean brief) {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : config.entrySet()) {
            JsonElement v = e.getValue();
            Map<String, Object> item = StubServer.map("keyName", e.getKey(),
                    "keyValue", v.isJsonPrimitive() ? v.getAsString() : v.toString());
            if (!brief) item.put("ext", "");
            list.add(item);
        }
        return list;
    }

    private JsonArray cateList() {
        JsonArray out = new JsonArray();
        for (JsonElement e : categories) {
            JsonObject cate = e.getAsJsonObject().deepCopy();
            if (cate.has("sections")) {
                for (JsonElement s : cate.getAsJsonArray("sections")) {
                    JsonObject section = s.getAsJsonObject();
                    Map<String, String> q = new LinkedHashMap<>();
                    for (String k : new String[]{"orderBy", "vodIds"}) {
                        if (section.has(k)) q.put(k, section.remove(k).getAsString());
                    }
                    String type = section.has("typeId1") ? section.remove("typeId1").getAsString() : null;
                    int limit = section.has("limit") ? section.remove("limit").getAsInt() : 6;
                    JsonArray vodList = new JsonArray();
                    query(q, type).stream().limit(limit).forEach(d -> vodList.add(toJson(d, false)));
                    section.add("vodList", vodList);
                }
            }
            out.add(cate);
        }
        return out;
    }

    private JsonObject rank(int id) {
        for (JsonElement e : ranks) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    /** Filters by category, ids, area, year and search keys, then sorts. */
    List<JsonObject> query(Map<String, String> p, String typeId1) {
        List<JsonObject> found;
        String ids = p.get("vodIds");
        if (ids != null && !ids.isEmpty()) {
            found = new ArrayList<>();
            for (String id : ids.split(",")) {
                JsonObject d = id.trim().matches("\\d+") ? byId.get(Integer.parseInt(id.trim())) : null;
                if (d != null) found.add(d);
            }
        } else {
            found = new ArrayList<>(dramas);
        }
        if (typeId1 != null && !typeId1.isEmpty() && !"-1".equals(typeId1) && !"0".equals(typeId1)) {
            found.removeIf(d -> !d.get("typeId1").getAsString().equals(typeId1.trim()));
        }
        for (String k : new String[]{"area", "year"}) {
            String v = p.get(k);
            if (v != null && !v.isEmpty()) found.removeIf(d -> !v.equals(text(d, k)));
        }
        String keys = p.get("searchKeys");
        if (keys != null && !keys.trim().isEmpty()) {
            String k = keys.trim().toLowerCase(Locale.ROOT);
            found.removeIf(d -> !(text(d, "name") + "|" + text(d, "actor") + "|" + text(d, "tags"))
                    .toLowerCase(Locale.ROOT).contains(k));
        }
        String orderBy = p.get("orderBy");
        if (orderBy != null || ids == null || ids.isEmpty()) {
            found.sort(order(orderBy == null ? "vod_time" : orderBy, !"false".equals(p.get("desc"))));
        }
        return found;
    }

    private static String text(JsonObject d, String key) {
        return d.has(key) ? d.get(key).getAsString() : "";
    }

    private static Comparator<JsonObject> order(String orderBy, boolean desc) {
        String field;
        switch (orderBy) {
            case "vod_id": field = "id"; break;
            case "vod_hits": field = "hits"; break;
            case "vod_hits_day": field = "hitsDay"; break;
            case "vod_hits_week": field = "hitsWeek"; break;
            case "vod_hits_month": field = "hitsMonth"; break;
            default: field = "updateTime";
        }
        Comparator<JsonObject> c = Comparator.comparingLong(d -> d.get(field).getAsLong());
        return desc ? c.reversed() : c;
    }

    private Map<String, Object> jsonPage(List<JsonObject> found, Map<String, String> p, boolean brief) {
        int page = StubServer.page(p), size = StubServer.pageSize(p, 20);
        List<JsonObject> list = found.stream().skip((long) (page - 1) * size).limit(size)
                .map(d -> toJson(d, !brief)).collect(Collectors.toList());
        return StubServer.map("list", list, "page", page, "pageSize", size, "total", found.size());
    }

    private DramaProto.DramaListVO protoPage(List<JsonObject> found, Map<String, String> p, int defSize) {
        int page = StubServer.page(p), size = StubServer.pageSize(p, defSize);
        DramaProto.DramaListVO.Builder b = DramaProto.DramaListVO.newBuilder()
                .setPage(page).setPageSize(size).setTotal(found.size());
        found.stream().skip((long) (page - 1) * size).limit(size).forEach(d -> b.addList(toProto(d, false)));
        return b.build();
    }

    private static String cover(JsonObject d, int w, int h) {
        return StubServer.base + "/media/image/cover_" + d.get("id").getAsInt() + ".png?w=" + w + "&h=" + h;
    }

    /** Episodes: every source the drama has, then (downloads) the direct sources only. */
    private List<Map<String, Object>> videos(JsonObject d, boolean downloads) {
        int id = d.get("id").getAsInt(), count = d.get("episodes").getAsInt();
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement s : d.getAsJsonArray("sources")) {
            JsonObject src = sources.get(s.getAsString());
            boolean direct = src.get("direct").getAsBoolean();
            if (downloads && !direct) continue;
            for (int ep = 1; ep <= count; ep++) {
                String path = direct ? StubServer.base + "/media/video/" + id + "_" + ep + ".mp4" : "yun://" + id + "/" + ep;
                list.add(StubServer.map("dramaId", id, "episode", ep, "title", String.format(Locale.ROOT, "%02d", ep),
                        "titleOld", count == 1 ? "正片" : "第" + ep + "集", "path", path,
                        "source", src.get("source").getAsString(), "sourceCn", src.get("sourceCn").getAsString()));
            }
        }
        return list;
    }

    JsonObject toJson(JsonObject d, boolean full) {
        JsonObject o = new JsonObject();
        for (String f : FIELDS) {
            if (d.has(f)) o.add(f, d.get(f));
        }
        JsonObject coverImage = new JsonObject();
        coverImage.addProperty("path", cover(d, 300, 420));
        coverImage.addProperty("thumbnailPath", cover(d, 150, 210));
        o.add("coverImage", coverImage);
        if (full) {
            o.add("videos", StubServer.GSON.toJsonTree(videos(d, false)));
            o.add("downloads", StubServer.GSON.toJsonTree(videos(d, true)));
        }
        return o;
    }

    DramaProto.DramaVO toProto(JsonObject d, boolean full) {
        DramaProto.DramaVO.Builder b = DramaProto.DramaVO.newBuilder()
                .setId(d.get("id").getAsInt()).setName(text(d, "name"))
                .setCoverImage(DramaProto.CoverImageVO.newBuilder().setPath(cover(d, 300, 420)).setThumbnailPath(cover(d, 150, 210)))
                .setTypeId1(d.get("typeId1").getAsInt()).setCateType2(d.get("cateType2").getAsInt())
                .setRemarks(text(d, "remarks")).setScore(text(d, "score")).setYear(text(d, "year")).setArea(text(d, "area"))
                .setActor(text(d, "actor")).setDirector(text(d, "director")).setContent(text(d, "content"))
                .setTags(text(d, "tags")).setHits(d.get("hits").getAsLong()).setHitsDay(d.get("hitsDay").getAsLong())
                .setHitsWeek(d.get("hitsWeek").getAsLong()).setHitsMonth(d.get("hitsMonth").getAsLong())
                .setUpdateTime(d.get("updateTime").getAsLong());
        if (full) {
            for (Map<String, Object> v : videos(d, false)) b.addVideos(videoProto(v));
            for (Map<String, Object> v : videos(d, true)) b.addDownloads(videoProto(v));
        }
        return b.build();
    }

    private static DramaProto.DramaVideoVO videoProto(Map<String, Object> v) {
        return DramaProto.DramaVideoVO.newBuilder().setDramaId((Integer) v.get("dramaId")).setEpisode((Integer) v.get("episode"))
                .setTitle((String) v.get("title")).setTitleOld((String) v.get("titleOld")).setPath((String) v.get("path"))
                .setSource((String) v.get("source")).setSourceCn((String) v.get("sourceCn")).build();
    }

    /** A direct source plays its path; "yun://id/ep" of the parsing source resolves to that episode's file. */
    private JsonObject resolve(String source, String path) {
        JsonObject src = sources.get(source);
        String url = null;
        if (src != null && src.get("direct").getAsBoolean() && path.startsWith(StubServer.base + "/media/video/")) {
            url = path;
        } else if (src != null && path.matches("yun://\\d+/\\d+")) {
            String[] parts = path.substring("yun://".length()).split("/");
            JsonObject d = byId.get(Integer.parseInt(parts[0]));
            int ep = Integer.parseInt(parts[1]);
            if (d != null && ep >= 1 && ep <= d.get("episodes").getAsInt()) {
                url = StubServer.base + "/media/video/" + parts[0] + "_" + ep + ".mp4";
            }
        }
        if (url == null) return null;
        JsonObject info = new JsonObject();
        info.addProperty("parseUrl", url);
        JsonObject headers = new JsonObject();
        headers.addProperty("User-Agent", "stub-player");
        headers.addProperty("Referer", StubServer.base + "/");
        info.add("headers", headers);
        return info;
    }
}
