// Stand-in for the Gensee live SDK's com.gensee.entity.InitParam (SDK not served): the room and
// user a Player joins with.
package com.gensee.entity;

import com.gensee.common.ServiceType;

/**
 * Only the nickname and user id can be read back here; Player.chatWithPublic uses them to label
 * the message it echoes.
 */
public class InitParam {

    private String domain;
    private String number;
    private String loginAccount;
    private String loginPwd;
    private String nickName;
    private String joinPwd;
    private ServiceType serviceType;
    private long userId;

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public void setLoginPwd(String loginPwd) {
        this.loginPwd = loginPwd;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setJoinPwd(String joinPwd) {
        this.joinPwd = joinPwd;
    }

    public void setServiceType(ServiceType serviceType) {
        this.serviceType = serviceType;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public long getUserId() {
        return userId;
    }
}
