/*
 * Robolectric tests of home handling, checked through the screens and through the HomeManager and
 * DevicesManager singletons. Most tests register and sign in an account on the cloud server, shape
 * its homes through HttpManage requests, then reopen screens and wait with waitFor for the
 * asynchronous reloads. setUp gives each test its own cloud. tearDown closes every screen opened
 * through HomeSteps so that no screen outlives its test.
 */
package com.fentevel.ap.home;

import static com.fentevel.ap.home.HomeSteps.*;
import static com.fentevel.ap.TestSupport.input;
import static com.fentevel.ap.TestSupport.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.fentevel.ap.R;
import com.fentevel.ap.TestSupport;
import com.fentevel.ap.common.entity.Floor;
import com.fentevel.ap.common.entity.Home;
import com.fentevel.ap.common.entity.HomeUser;
import com.fentevel.ap.common.entity.Room;
import com.fentevel.ap.common.manager.DevicesManager;
import com.fentevel.ap.common.manager.HomeManager;
import com.fentevel.ap.common.utils.SharedPreferencesUtil;
import com.fentevel.ap.modules.home.activity.HomeDetailActivity;
import com.fentevel.ap.modules.home.activity.HomeManagerActivity;
import com.fentevel.ap.modules.home.activity.RoomManagerActivity;
import com.fentevel.ap.modules.home.adapter.HomePeopleListAdapter;
import com.fentevel.ap.modules.main.activity.MainActivity;
import com.fentevel.ap.modules.main.activity.SettingActivity;
import com.fentevel.cloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules the home jobs rest on: grouping devices by floor and room, the current home, typed
 * names, the screens' titles.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {

    /**
     * Set before each test and handed to signIn, which registers the account on it.
     */
    private CloudServer cloud;

    @Before
    public void setUp() {
        cloud = TestSupport.cloud();
    }

    @After
    public void tearDown() {
        // closeAll first lets pending answers reach the still-open screens, then destroys them in
        // reverse order of opening.
        closeAll();
    }

    @Test
    public void devicesAreGroupedFloorByFloorWithCommonFirstAndDefaultLast() {
        MainActivity main = signIn(cloud, "oli@test.com");
        String homeId = homeId();
        // Both floor names go in one comma-separated request; floorId then reads them back by
        // their index in the cloud's list.
        call(cb -> api().addFloor(homeId, 1, "一楼,二楼", cb));
        long first = floorId(homeId, 0);
        long second = floorId(homeId, 1);
        call(cb -> api().addRoom(homeId, 2, "客厅", first, cb));
        call(cb -> api().addRoom(homeId, 2, "卧室,书房", second, cb));
        // The first gateway goes into room 0 of floor 1 (卧室); the second, with -1, is given no
        // room.
        bindGateway(homeId, "A4C1380F0001", roomId(homeId, 1, 0));
        bindGateway(homeId, "A4C1380F0002", -1);
        reopen(main);
        // 5 is 常用 and 客厅 on the first floor plus 卧室, 书房 and 默认房间 on the second.
        waitFor(() -> rooms(main).size() == 5);

        Home home = HomeManager.getInstance().getCurHome();
        assertEquals(asList("常用", "客厅"), names(home.floorList.get(0)));
        assertEquals(asList("卧室", "书房", "默认房间"), names(home.floorList.get(1)));
        // the gateway listed in "常用" and "默认房间" is kept once
        assertEquals(2, DevicesManager.getInstance().getGatewayList().size());
        clickRoom(main, "卧室");

        // the chosen room stays chosen when the home reloads
        reopen(main);
        // Waiting for a different Home object makes the checks below read the reloaded home, not
        // the one captured above.
        waitFor(() -> HomeManager.getInstance().getCurHome() != home
                && !HomeManager.getInstance().getCurHome().floorList.isEmpty());
        ViewGroup row = main.findViewById(R.id.ly_room);
        // Child 2 of the room row is 卧室, after 常用 and 客厅.
        assertEquals(true, row.getChildAt(2).findViewById(R.id.iv_select).isShown());
        assertEquals(asList("我的设备0001"), devices(main));

        // "常用" holds devices of other rooms and is no room of its own; "默认房间" neither
        HomeManagerActivity manager = start(HomeManagerActivity.class, null);
        // The count is 3 rooms (客厅, 卧室 and 书房) and 1 device, the gateway in 卧室. The unplaced
        // gateway and the 常用 listing are not counted.
        assertEquals(asList("3个房间 1个设备"), texts(manager.findViewById(R.id.rv_home), R.id.tv_home_detail));
    }

    @Test
    public void currentHomeFallsBackToTheFirstHome() {
        MainActivity main = signIn(cloud, "pam@test.com");
        String firstId = homeId();
        // Sign-in stores the id of the account's first home under this preference key.
        assertEquals(firstId, SharedPreferencesUtil.queryValue("PREF_KEY_CUR_HOME_ID"));
        String villaId = call(cb -> api().addHome("别墅", "中国", cb)).getAsJsonObject("info").get("id").getAsString();
        HomeManager.getInstance().setCurHome(villaId);
        reopen(main);
        waitFor(() -> "别墅".equals(text(main.findViewById(R.id.tv_home_name))));

        // the current home is deleted elsewhere: the next load falls back to the first home
        call(cb -> api().delHome(villaId, cb));
        reopen(main);
        // The home list shrinking to one shows that the reload after the cloud-side delete has
        // finished.
        waitFor(() -> HomeManager.getInstance().getHomeList().size() == 1);
        assertEquals("pam@test.com的家庭", text(main.findViewById(R.id.tv_home_name)));
        assertEquals(firstId, SharedPreferencesUtil.queryValue("PREF_KEY_CUR_HOME_ID"));

        // deleteHome clears the home held in memory, but the stored id is expected to stay.
        HomeManager.getInstance().deleteHome();
        assertNull(HomeManager.getInstance().getCurHome());
        assertEquals(firstId, SharedPreferencesUtil.queryValue("PREF_KEY_CUR_HOME_ID"));
    }

    @Test
    public void typedNamesWithSpacesAndAmpersandsReachTheCloudAsTyped() {
        MainActivity main = signIn(cloud, "ray@test.com");
        SettingActivity settings = openSettings(main);
        click(settings.findViewById(R.id.tv_nickname));
        // The space and the ampersand check that the name is sent unaltered rather than split or
        // escaped on the way.
        input("Tom&Jerry Lee");
        waitFor(() -> "修改成功".equals(toast()));
        assertEquals("Tom&Jerry Lee", call(cb -> api().getUserInfo(cb)).getAsJsonObject("info").get("name").getAsString());

        HomeDetailActivity detail = openDetail(openManager(main), 0);
        click(detail.findViewById(R.id.tv_name_edit));
        input("A&B 小屋");
        // The rename is asynchronous, so the test waits on the cloud's list instead of the screen.
        waitFor(() -> cloudHomes().contains("A&B 小屋"));
        assertEquals(asList("A&B 小屋"), cloudHomes());
    }

    @Test
    public void screensKeepTheToolbarTitleHiddenWhenTheyRebuildIt() {
        MainActivity main = signIn(cloud, "sue@test.com");
        HomeDetailActivity detail = openDetail(openManager(main), 0);
        // titleShown reads the action bar's display flags. The detail screen's title must be off
        // from the start.
        assertFalse(titleShown(detail));

        click(detail.findViewById(R.id.ly_room));
        RoomManagerActivity rooms = next(detail, RoomManagerActivity.class);
        // The first item of the top-right menu opens the dialog that takes the new floor's name,
        // which then appears as a title row in the list.
        menu(rooms.findViewById(R.id.top_right_iv), 0);
        type(ShadowDialog.getLatestDialog(), "一楼");
        waitFor(() -> texts(rooms.findViewById(R.id.rv_room), R.id.tv_title).contains("一楼"));
        // Adding the floor rebuilds the screen's list; the title flag must still be off
        // afterwards.
        assertFalse(titleShown(rooms));
    }

    @Test
    public void aManagersRowReusedFromTheOwnersShowsDeleteForAPlainMember() {
        HomeUser owner = new HomeUser();
        owner.account = "own@test.com";
        owner.type = 1;
        HomeUser plain = new HomeUser();
        plain.account = "pat@test.com";
        plain.type = 4;
        // Type 1 is the owner row and type 4 the plain member row.
        HomePeopleListAdapter adapter = new HomePeopleListAdapter(asList(owner, plain));
        adapter.setAdmin(true);
        // One ViewHolder is bound to the owner and then to the member. The delete button must
        // become visible instead of keeping the state left by the owner's binding.
        HomePeopleListAdapter.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.mView.findViewById(R.id.tv_del).getVisibility());
    }

    private static boolean titleShown(AppCompatActivity screen) {
        // Bitwise AND isolates the DISPLAY_SHOW_TITLE bit; any other display options set do not
        // affect the result.
        return (screen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE) != 0;
    }

    /**
     * Room names in the floor's own order, so the asserts check both ordering and membership.
     */
    private static List<String> names(Floor floor) {
        List<String> names = new ArrayList<>();
        for (Room room : floor.rooms) {
            names.add(room.room.name);
        }
        return names;
    }
}
