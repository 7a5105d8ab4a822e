/*
 * Runs the server from StubServer once for the whole class and checks its replies over plain
 * HttpURLConnection calls: JSON drama lists with filter, sort and paging, protobuf search and
 * detail wrapped in an ApiResult, comment counts that a posted comment raises, and room events
 * relayed to another member. Every test goes through call, which sends an optional form body and
 * returns the raw reply bytes, and json parses those bytes as a JSON object. All four tests share
 * the one server, so anything one of them writes, such as a comment or a room, stays there for the
 * others.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.base.model.proto.ApiResultProto;
import com.base.model.proto.ChatRoomProto;
import com.base.model.proto.DramaProto;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class StubServerTest {

    @BeforeClass
    public static void startServer() {
        // The stub.port property is set before start(), and every request below is built on
        // baseUrl() rather than on a written-out port.
        System.setProperty("stub.port", "18089");
        StubServer.start();
    }

    /**
     * Sends the request and returns the whole body. With a non-null form the body is written as
     * UTF-8 url-encoded form data, which needs setDoOutput before getOutputStream. getInputStream
     * throws IOException on an error status, so a 4xx or 5xx reply fails the test instead of being
     * parsed.
     */
    private static byte[] call(String method, String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    private static JsonObject json(String path) throws IOException {
        return JsonParser.parseString(new String(call("GET", path, null), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    @Test
    public void dramaListFiltersSortsAndPages() throws IOException {
        // Filtering on typeId1=2 leaves four dramas in total. With pagesize=2, page 1 holds the
        // first two in vod_hits order, ids 101 and 102, and page 2 starts at 103. So pages count
        // from 1, and total counts every match rather than one page.
        JsonObject data = json("/api/v3/drama/list?typeId1=2&orderBy=vod_hits&page=1&pagesize=2").getAsJsonObject("data");
        JsonArray list = data.getAsJsonArray("list");
        assertEquals(4, data.get("total").getAsInt());
        assertEquals(2, list.size());
        assertEquals(101, list.get(0).getAsJsonObject().get("id").getAsInt());
        assertEquals(102, list.get(1).getAsJsonObject().get("id").getAsInt());
        JsonArray page2 = json("/api/v3/drama/list?typeId1=2&orderBy=vod_hits&page=2&pagesize=2")
                .getAsJsonObject("data").getAsJsonArray("list");
        assertEquals(103, page2.get(0).getAsJsonObject().get("id").getAsInt());
    }

    @Test
    public void protoSearchFindsByName() throws IOException {
        String q = URLEncoder.encode("机甲", StandardCharsets.UTF_8);
        // The URL-encoded keyword is a prefix of the only name found. The reply is an ApiResult
        // with code 200 whose data bytes hold a DramaListVO, which is parsed in a second step.
        ApiResultProto.ApiResult r = ApiResultProto.ApiResult.parseFrom(call("GET", "/api/proto/v5/drama/search?searchKeys=" + q, null));
        assertEquals(200L, r.getCode());
        DramaProto.DramaListVO list = DramaProto.DramaListVO.parseFrom(r.getData());
        assertEquals(1, list.getListCount());
        assertEquals("机甲少年", list.getList(0).getName());

        // Detail uses the same wrapper; drama 109 carries 24 episodes.
        DramaProto.DramaVO detail = DramaProto.DramaVO.parseFrom(ApiResultProto.ApiResult
                .parseFrom(call("GET", "/api/proto/v5/drama/detail?id=109", null)).getData());
        assertEquals(24, detail.getVideosCount());
    }

    @Test
    public void postedCommentIsListedAndCounted() throws IOException {
        String key = "/api/comment/getMovieCommentCount.do?movieId=102&movieKey=03";
        // The count starts at 0 only because no other test in this class posts on movie 102 with
        // key 03. Count, post and list all key on both movieId and movieKey.
        assertEquals(0, json(key).get("data").getAsInt());
        JsonObject login = JsonParser.parseString(new String(call("POST", "/api/user/login.do", "deviceId=test-1"),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // The user id is read from data.user.id in the login reply and sent as userId, so the
        // comment is posted as that device's user.
        long uid = login.getAsJsonObject("data").getAsJsonObject("user").get("id").getAsLong();
        call("POST", "/api/comment/addComment.do", "movieId=102&movieKey=03&userId=" + uid + "&content="
                + URLEncoder.encode("好看", StandardCharsets.UTF_8));
        assertEquals(1, json(key).get("data").getAsInt());
        // Unlike the drama list, this reply keeps list at the top level, not under data.
        JsonArray list = json("/api/comment/getMovieCommentList.do?movieId=102&movieKey=03").getAsJsonArray("list");
        assertEquals("好看", list.get(0).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void roomMessagesReachTheOtherMember() throws IOException {
        // User 10001 creates the room. Its id is taken from the ChatRoomVO in the reply's data and
        // reused for the join and the detail call.
        ChatRoomProto.ChatRoomVO room = ChatRoomProto.ChatRoomVO.parseFrom(ApiResultProto.ApiResult.parseFrom(
                call("POST", "/room/create", "userId=10001&videoId=101&playSource=lzm3u8&videoNum=1&title=t")).getData());
        call("POST", "/room/join", "roomId=" + room.getId() + "&userId=10002");
        // Polling as the creator with timeout=2000 returns a JSON array of events, and the join by
        // 10002 arrives first as a newcomer action.
        JsonArray forCreator = JsonParser.parseString(new String(call("GET", "/relay/poll?uid=10001&timeout=2000", null),
                StandardCharsets.UTF_8)).getAsJsonArray();
        assertEquals("newcomer", forCreator.get(0).getAsJsonObject().get("action").getAsString());
        ChatRoomProto.ChatRoomVO now = ChatRoomProto.ChatRoomVO.parseFrom(ApiResultProto.ApiResult.parseFrom(
                call("GET", "/room/detail?roomId=" + room.getId(), null)).getData());
        // The joined user is read as the first user of the first userList entry in the room
        // detail.
        assertEquals(10002L, now.getUserList(0).getUser(0).getUserId());
        // Only checks that the cover image route returns a body longer than 50 bytes.
        assertTrue(call("GET", "/media/image/cover_101.png", null).length > 50);
    }
}
