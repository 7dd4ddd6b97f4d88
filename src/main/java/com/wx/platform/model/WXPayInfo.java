/*
 * Carries the fields of one purchase as plain mutable properties: order and server ids, extra
 * info, role id, name and level, product name and description, a price and a ratio. Every getter
 * returns its field as stored and every setter overwrites it with no check, so unset strings stay
 * null and unset numbers stay zero.
 */
package com.wx.platform.model;

/**
 * 游戏传入的支付信息
 */
public class WXPayInfo {
    private String orderId;
    private String serverId;
    private String extraInfo;
    private String roleId;
    private String roleName;
    /**
     * The role level is kept as text, so no numeric range is enforced.
     */
    private String roleLevel;
    private String productName;
    private String productDesc;
    /**
     * Held as a double, so a price such as 0.1 is stored as the nearest binary value, not an exact
     * decimal amount.
     */
    private double price;
    /**
     * Stored as given; this class does no arithmetic with it or with the price.
     */
    private int ratio;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }
}
