package com.dcproxy.framework.bean;

/**
 * Stand-in for the framework's role data, filled by the host.
 */
public class DcRoleParam {
    private final String serverId;
    private final int roleLevel;
    private final String roleName;

    public DcRoleParam(String serverId, int roleLevel, String roleName) {
        this.serverId = serverId;
        this.roleLevel = roleLevel;
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }
}
