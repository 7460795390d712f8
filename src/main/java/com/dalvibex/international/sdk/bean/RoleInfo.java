/*
 * Carries a game role's state as plain strings. The game sets them, and
 * WanRequestHelper.uploadRole reads each one and sends it under the same name as its field. No
 * value is checked or converted, so balance, level or creation time travel as whatever text was
 * set, and an unset field stays null.
 */
package com.dalvibex.international.sdk.bean;

public class RoleInfo {
    private String balance;
    private String createTime;
    private String partyName;
    private String roleId;
    private String roleLevel;
    private String roleName;
    private String vip;
    /**
     * zoneId and zoneName are set separately; neither is derived from the other.
     */
    private String zoneId;
    private String zoneName;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }
}
