/*
 * Holds the signed-in user's data in three parts: the account, the profile and the points. It has
 * no setters, so until the fields are filled the getters return null for the parts and 0 for the
 * numbers.
 */
package com.galvivo.user.net;

/**
 * The signed-in user as the server returns it: account, profile and points.
 */
public class UserResp {
    /**
     * The account part, with its numeric id, username and nickname; null until filled.
     */
    private User user;
    private UserDetail userDetail;
    private PointResult pointResult;

    public User getUser() {
        return user;
    }

    public UserDetail getUserDetail() {
        return userDetail;
    }

    public PointResult getPointResult() {
        return pointResult;
    }

    public static class User {
        /**
         * A long id, so a value above the int range still fits.
         */
        private long id;
        private String username;
        private String nickname;

        public long getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public String getNickname() {
            return nickname;
        }
    }

    public static class UserDetail {
        private String avatar;

        public String getAvatar() {
            return avatar;
        }
    }

    public static class PointResult {
        /**
         * Stays 0 when the points part carries no level.
         */
        private int level;

        public int getLevel() {
            return level;
        }
    }
}
