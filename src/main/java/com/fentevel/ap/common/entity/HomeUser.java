/*
 * One member of a home, with a role code.
 */
package com.fentevel.ap.common.entity;

public class HomeUser {

    public long id;
    public long userId;
    public String name;
    public String account;
    /**
     * 1 创建者，2 管理员，其他为成员
     */
    public int type;
}
