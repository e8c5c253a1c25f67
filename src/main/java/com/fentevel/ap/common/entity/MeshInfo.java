/*
 * Mesh settings: a JSON id and name, the IV index, and lists of app and net keys, each wrapped in
 * Key.
 */
package com.fentevel.ap.common.entity;

import java.util.List;

public class MeshInfo {

    public String jsonId;
    public String jsonName;
    public MeshJSON meshJSON;

    public static class MeshJSON {
        public String ivindex;
        public List<Key> appkeys;
        public List<Key> netkeys;
    }

    public static class Key {
        public String key;
    }
}
