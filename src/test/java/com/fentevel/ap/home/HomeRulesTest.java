package com.fentevel.ap.home;

import static com.fentevel.ap.home.HomeSteps.*;
import static com.fentevel.ap.TestSupport.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.ViewGroup;

import com.fentevel.ap.R;
import com.fentevel.ap.TestSupport;
import com.fentevel.ap.common.entity.Floor;
import com.fentevel.ap.common.entity.Home;
import com.fentevel.ap.common.entity.Room;
import com.fentevel.ap.common.manager.DevicesManager;
import com.fentevel.ap.common.manager.HomeManager;
import com.fentevel.ap.common.utils.SharedPreferencesUtil;
import com.fentevel.ap.modules.home.activity.HomeManagerActivity;
import com.fentevel.ap.modules.main.activity.MainActivity;
import com.fentevel.cloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The rules the home jobs rest on: grouping devices by floor and room, the current home. */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {

    private CloudServer cloud;

    @Before
    public void setUp() {
        cloud = TestSupport.cloud();
    }

    @After
    public void tearDown() {
        closeAll();
    }

    @Test
    public void devicesAreGroupedFloorByFloorWithCommonFirstAndDefaultLast() {
        MainActivity main = signIn(cloud, "oli@test.com");
        String homeId = homeId();
        call(cb -> api().addFloor(homeId, 1, "一楼,二楼", cb));
        long first = floorId(homeId, 0);
        long second = floorId(homeId, 1);
        call(cb -> api().addRoom(homeId, 2, "客厅", first, cb));
        call(cb -> api().addRoom(homeId, 2, "卧室,书房", second, cb));
        bindGateway(homeId, "A4C1380F0001", roomId(homeId, 1, 0));
        bindGateway(homeId, "A4C1380F0002", -1);
        reopen(main);
        waitFor(() -> rooms(main).size() == 5);

        Home home = HomeManager.getInstance().getCurHome();
        assertEquals(asList("常用", "客厅"), names(home.floorList.get(0)));
        assertEquals(asList("卧室", "书房", "默认房间"), names(home.floorList.get(1)));
        // the gateway listed in "常用" and "默认房间" is kept once
        assertEquals(2, DevicesManager.getInstance().getGatewayList().size());
        clickRoom(main, "卧室");

        // the chosen room stays chosen when the home reloads
        reopen(main);
        waitFor(() -> HomeManager.getInstance().getCurHome() != home
                && !HomeManager.getInstance().getCurHome().floorList.isEmpty());
        ViewGroup row = main.findViewById(R.id.ly_room);
        assertEquals(true, row.getChildAt(2).findViewById(R.id.iv_select).isShown());
        assertEquals(asList("我的设备0001"), devices(main));

        // "常用" holds devices of other rooms and is no room of its own; "默认房间" neither
        HomeManagerActivity manager = start(HomeManagerActivity.class, null);
        assertEquals(asList("3个房间 1个设备"), texts(manager.findViewById(R.id.rv_home), R.id.tv_home_detail));
    }

    @Test
    public void currentHomeFallsBackToTheFirstHome() {
        MainActivity main = signIn(cloud, "pam@test.com");
        String firstId = homeId();
        assertEquals(firstId, SharedPreferencesUtil.queryValue("PREF_KEY_CUR_HOME_ID"));
        String villaId = call(cb -> api().addHome("别墅", "中国", cb)).getAsJsonObject("info").get("id").getAsString();
        HomeManager.getInstance().setCurHome(villaId);
        reopen(main);
        waitFor(() -> "别墅".equals(text(main.findViewById(R.id.tv_home_name))));

        // the current home is deleted elsewhere: the next load falls back to the first home
        call(cb -> api().delHome(villaId, cb));
        reopen(main);
        waitFor(() -> HomeManager.getInstance().gethomeList().size() == 1);
        assertEquals("pam@test.com的家庭", text(main.findViewById(R.id.tv_home_name)));
        assertEquals(firstId, SharedPreferencesUtil.queryValue("PREF_KEY_CUR_HOME_ID"));

        HomeManager.getInstance().deleteHome();
        assertNull(HomeManager.getInstance().getCurHome());
        assertEquals(firstId, SharedPreferencesUtil.queryValue("PREF_KEY_CUR_HOME_ID"));
    }

    private static List<String> names(Floor floor) {
        List<String> names = new ArrayList<>();
        for (Room room : floor.rooms) {
            names.add(room.room.name);
        }
        return names;
    }
}
