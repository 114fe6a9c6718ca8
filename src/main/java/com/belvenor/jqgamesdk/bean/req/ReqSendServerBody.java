package com.belvenor.jqgamesdk.bean.req;

/**
 * Role info request body. Only String fields, since RequestFactory.sign signs every declared field.
 */
public class ReqSendServerBody {
    private String gameServerId;
    private String roleLev;
    private String roleName;
    private String uid;

    public void setGameServerId(String gameServerId) {
        this.gameServerId = gameServerId;
    }

    public void setRoleLev(String roleLev) {
        this.roleLev = roleLev;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
