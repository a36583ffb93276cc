// Stand-in for the Gensee live SDK's com.gensee.entity.UserInfo (SDK not served): a user in a room.
package com.gensee.entity;

public class UserInfo {

    private String name;
    private long userId;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}
