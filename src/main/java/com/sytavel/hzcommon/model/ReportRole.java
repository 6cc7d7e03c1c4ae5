/*
 * Describes a report about a game role: a server id, a game role id, two role names and free-text
 * content, each with a getter and a setter.
 */
package com.sytavel.hzcommon.model;

public class ReportRole {
    /**
     * All strings start null and gameRoleId starts at 0 until the setters run. No field is checked
     * or given a default here.
     */
    private String serverId;
    private long gameRoleId;
    private String reportRoleName;
    private String rolename;
    private String content;

    public String getContent() {
        return this.content;
    }

    public long getGameRoleId() {
        return this.gameRoleId;
    }

    public String getReportRoleName() {
        return this.reportRoleName;
    }

    public String getRolename() {
        return this.rolename;
    }

    public String getServerId() {
        return this.serverId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setGameRoleId(long gameRoleId) {
        this.gameRoleId = gameRoleId;
    }

    public void setReportRoleName(String reportRoleName) {
        this.reportRoleName = reportRoleName;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }
}
