/*
 * Holds a user's avatar string.
 */
package com.fentevel.ap.common.entity;

public class User {

    public String avatar;
}
