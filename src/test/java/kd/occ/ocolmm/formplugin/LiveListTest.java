/*
 * Drives the live-room list form against a local WeChatServer whose address is put into
 * wechat.api.url, then checks the fetched rows, the messages and the link button.
 */
package kd.occ.ocolmm.formplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import host.Form;
import host.Store;
import host.WeChatServer;

public class LiveListTest {
    private WeChatServer server;
    private String apiUrl;

    @Before
    public void clean() {
        Store.clear();
        // The prior value is kept, so each test can put it back afterwards.
        apiUrl = System.getProperty("wechat.api.url");
    }

    @After
    public void restore() {
        if (server != null) {
            server.stop();
        }
        // A property that was unset before is cleared rather than set, since System.setProperty
        // rejects a null value.
        if (apiUrl == null) {
            System.clearProperty("wechat.api.url");
        } else {
            System.setProperty("wechat.api.url", apiUrl);
        }
    }

    /** The live list form with the WeChat API stand-in started on those rooms and WeChatTool pointed at it. */
    private Form liveList(JSONArray rooms) throws Exception {
        server = new WeChatServer(rooms, 0);
        System.setProperty("wechat.api.url", server.url());
        return Form.open("ocolmm_livelist");
    }

    @Test
    public void getLiveListFillsOneRowPerRoom() throws Exception {
        Form form = liveList(JSON.parseArray(Files.readString(Path.of("stubs/wechat-rooms.json"))));
        form.operate("getlivelist");
        // Running the fetch twice still leaves four rows, so each fetch replaces the entry instead
        // of appending to it.
        form.operate("getlivelist");

        assertEquals(4, form.getModel().getEntryRowCount("entryentity"));
        assertEquals(21, form.get("roomid", 0));
        assertEquals("春季新茶品鉴", form.get("roomname", 0));
        assertEquals(new Date(1714528800000L), form.get("starttime", 0));
        assertEquals(new Date(1714536000000L), form.get("endtime", 0));
        // Each room's live_status becomes its status label in rows 0 to 2.
        assertEquals("已结束", form.get("status", 0));
        assertEquals("未开始", form.get("status", 1));
        assertEquals("直播中", form.get("status", 2));
        assertEquals("", form.get("status", 3)); // live_status 108, outside 101-107
    }

    @Test
    public void noRoomsShowsTheMessage() throws Exception {
        Form form = liveList(new JSONArray());
        form.operate("getlivelist");
        // An empty room list produces a message instead of rows.
        assertEquals("暂无直播数据", form.lastMessage());
    }

    @Test
    public void anUnreachableApiShowsTheError() throws Exception {
        Form form = liveList(new JSONArray());
        // Stopping the server before the fetch makes the connection fail.
        server.stop();
        form.operate("getlivelist");
        // The IOException text reaches the user, and no rows are added.
        assertTrue(form.lastMessage(), form.lastMessage().startsWith("Connection refused"));
        assertEquals(0, form.getModel().getEntryRowCount("entryentity"));
    }

    @Test
    public void createUrlNeedsExactlyOneSelectedRow() {
        Form form = Form.open("ocolmm_livelist");
        form.addRow("entryentity");
        form.set("roomid", 21, 0);
        form.addRow("entryentity");

        // No selection, several selected rows and one selected row each give a different message,
        // and the last one names the room id.
        form.clickItem("tbcreateurl");
        assertEquals("请选择一条数据生成链接", form.lastMessage());
        form.selectRows("entryentity", 0, 1);
        form.clickItem("tbcreateurl");
        assertEquals("只能选则一行数据生成链接", form.lastMessage());
        form.selectRows("entryentity", 0);
        form.clickItem("tbcreateurl");
        assertEquals("直播间id是21", form.lastMessage());
    }
}
