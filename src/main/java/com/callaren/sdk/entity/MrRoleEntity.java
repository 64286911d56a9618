/*
 * A plain mutable holder for a game role's identifiers and attributes. Every field is a String,
 * the level included, and stays null until its setter runs.
 */
package com.callaren.sdk.entity;

/**
 * 游戏角色信息
 */
public class MrRoleEntity {

    private String userid;
    private String roleid;
    private String rolename;
    private String serverid;
    private String rolelevel;
    private String type;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getRoleName() {
        return rolename;
    }

    /**
     * The accessor pair for the name is spelled setRoleName and getRoleName, while the field is
     * rolename, so callers must use the camel-case names.
     */
    public void setRoleName(String rolename) {
        this.rolename = rolename;
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getRolelevel() {
        return rolelevel;
    }

    public void setRolelevel(String rolelevel) {
        this.rolelevel = rolelevel;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
