package com.dcproxy.framework.bean;

/**
 * Stand-in for the framework's pay request, filled by the host.
 */
public class DcPayParam {
    private double price;
    private String productName = "";
    private String roleName = "";
    private String orderID = "";
    private String serverId = "";
    private String serverName = "";
    private String extension = "";
    private String roleId = "";
    private int roleLevel;

    public DcPayParam(double price, String productName, String roleId, String roleName, int roleLevel,
                      String serverId, String serverName, String extension) {
        this.price = price;
        this.productName = productName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverId = serverId;
        this.serverName = serverName;
        this.extension = extension;
    }

    public double getPrice() {
        return price;
    }

    public String getProductName() {
        return productName;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getExtension() {
        return extension;
    }

    public String getRoleId() {
        return roleId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }
}
