/*
 * Holds a smart task's identity, status and display fields plus its lists of trigger conditions
 * and actions. Every member is a public field with no behaviour, so callers read and fill the data
 * directly.
 */
package com.fentevel.ap.modules.smart.model;

import java.util.ArrayList;
import java.util.List;

public class SmartTask {

    public List<PlaceCondition> placeConditionList;
    public List<PlaceAction> placeActionList;

    public long id;
    public String name;
    public String describe;
    public int status;
    public long createTime;
    public int relationType = 1;
    public String icon;
    public String placeId;

    {
        // The instance initializer runs for every constructor, so both lists start out empty
        // instead of null on each new instance.
        placeActionList = new ArrayList<>();
        placeConditionList = new ArrayList<>();
    }

    public static class PlaceCondition {
        /**
         * keyId : 按钮绑定id
         * switchId : 开关id
         * sceneId : 外部场景id
         * gatewayId : 网关id
         * gatewayName : 网关名称
         * switchName : 开关名称
         */

        public String gatewayId;
        public String gatewayName;
        public String keyId;
        public String switchName;
        public long switchId;
        public String sceneId;
        public String sceneName;

    }

    /**
     * Unlike PlaceCondition, whose sceneId is a String, this sceneId is a long, so the two cannot
     * be compared without a conversion.
     */
    public static class PlaceAction {
        /**
         * id : id
         * targetId : 执行对象id
         * instruct : 控制指令
         * gatewayId : 网关id
         * gatewayName : 网关名称
         * sceneId : 场景执行项id
         * sceneName : 场景执行项名称
         */

        public long id;
        public long targetId;
        public String instruct;
        public String gatewayId;
        public String gatewayName;
        public long sceneId;
        public String sceneName;

    }
}
