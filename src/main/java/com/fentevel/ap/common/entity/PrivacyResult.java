/*
 * Reply whose info carries a single path string.
 */
package com.fentevel.ap.common.entity;

public class PrivacyResult {

    public int code;
    public String tip;
    public Info info;

    public static class Info {
        public String path;
    }
}
