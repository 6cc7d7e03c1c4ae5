/*
 * Holds a game character's server, id, name, level and vip tier as a Serializable bean, and can
 * flatten them into a map of parameters.
 */
package com.sytavel.hzcommon.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class GameRole implements Serializable {
    private String server;
    private long roleId;
    private String rolename;
    private long level;
    private int vip;

    public long getLevel() {
        return level;
    }

    /**
     * Builds a new HashMap on each call, keyed by the field names. The long and int fields are
     * boxed, and a null server or rolename is stored as a null value rather than left out, so the
     * map always has five keys.
     */
    public Map<String, Object> getParams() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("server", this.server);
        map.put("roleId", this.roleId);
        map.put("rolename", this.rolename);
        map.put("level", this.level);
        map.put("vip", this.vip);
        return map;
    }

    public long getRoleId() {
        return this.roleId;
    }

    public String getRolename() {
        return rolename;
    }

    public String getServer() {
        return server;
    }

    public int getVip() {
        return this.vip;
    }

    public void setLevel(long level) {
        this.level = level;
    }

    public void setRoleId(long roleId) {
        this.roleId = roleId;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }
}
