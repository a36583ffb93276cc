// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb (vendor SDK not served): the account a
// Platform stand-in signed in locally.
package cn.sharesdk.framework;

public class PlatformDb {

    private String userId;
    private String userName;
    private String userIcon;

    void put(String userId, String userName, String userIcon) {
        this.userId = userId;
        this.userName = userName;
        this.userIcon = userIcon;
    }

    void clear() {
        put(null, null, null);
    }

    boolean isValid() {
        return userId != null;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }
}
