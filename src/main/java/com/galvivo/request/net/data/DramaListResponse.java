package com.galvivo.request.net.data;

import java.util.List;

/**
 * Reply of the drama list calls: {"code":200,"msg":"ok","data":{"list":[drama…],"page":1,"pageSize":20,"total":n}}.
 */
public class DramaListResponse {
    private int code;
    private String msg;
    private Result data;

    public Result getData() {
        return data;
    }

    /** The "data" member: one page of dramas. */
    public static class Result {
        private List<DramaBean> list;

        public List<DramaBean> getList() {
            return list;
        }
    }
}
