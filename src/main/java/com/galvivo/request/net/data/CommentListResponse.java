package com.galvivo.request.net.data;

import java.util.List;

/**
 * Reply of the comment list call: {"code":200,"msg":"ok","list":[comment…],"total":n}.
 */
public class CommentListResponse {
    private int code;
    private String msg;
    private List<Comment> list;
    private int total;

    public List<Comment> getList() {
        return list;
    }

    /** One comment (type 0) or danmu (type 1) on an episode. */
    public static class Comment {
        public long id;
        public int movieId;
        public String movieKey;
        public int type;
        public String content;
        public long userId;
        public String nickname;
        public String avatar;
        public int commentUp;
        public long createTime;
    }
}
