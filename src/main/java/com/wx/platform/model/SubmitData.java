/*
 * Mutable bean holding the role data the game submits: a typeId plus strings for user, zone and
 * role. Channel logs the typeId, and RoleDataReporter logs the roleId before sending the whole
 * object through SdkApi.reportLoginLog.
 */
package com.wx.platform.model;

/**
 * 游戏提交的角色数据
 */
public class SubmitData {
    /**
     * typeId takes one of these three values. A new object left unset reads as 0, the same as
     * TYPEID_ENTER_SERVER.
     */
    public static final int TYPEID_ENTER_SERVER = 0;
    public static final int TYPEID_CREATE_ROLE = 1;
    public static final int TYPEID_LEVELUP = 2;

    private int typeId;
    /**
     * Every string stays null until it is set; this class does not check them.
     */
    private String sdkUid;
    private String sdkName;
    private String zoneId;
    private String roleId;
    private String roleName;
    /**
     * Level and online time are stored as text, so no parsing or range check happens here.
     */
    private String roleLevel;
    private String onLineTime;

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getSdkUid() {
        return sdkUid;
    }

    public void setSdkUid(String sdkUid) {
        this.sdkUid = sdkUid;
    }

    public String getSdkName() {
        return sdkName;
    }

    public void setSdkName(String sdkName) {
        this.sdkName = sdkName;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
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

    public String getOnLineTime() {
        return onLineTime;
    }

    public void setOnLineTime(String onLineTime) {
        this.onLineTime = onLineTime;
    }
}
