package vn.com.mimenix.projectbase.network;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gaba.game.mimenix.com.vn.gaba.FreshApp;
import gaba.game.mimenix.com.vn.gaba.GabaHomeActivitiV2;
import gaba.game.mimenix.com.vn.gaba.account.AccountManager;
import gaba.game.mimenix.com.vn.gaba.object.GabaGameObject;
import gaba.game.mimenix.com.vn.gaba.request.GameDetailRequest;
import host.Device;
import vn.com.mimenix.projectbase.ApplicationBase;
import vn.com.mimenix.projectbase.model.ResponseStatus;
import vn.com.mimenix.projectbase.network.request.RequestParam;
import vn.com.mimenix.projectbase.network.request.RequestParams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The request layer: ApiRequest (builder form) and ListRequest reach their callbacks, on success and on failure. */
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {

    /**
     * Launched before each test and passed as both the context and the last argument of each
     * request.
     */
    private GabaHomeActivitiV2 home;

    /** What a callback was given; done is set by the callback that ends the request. */
    private static class Got {
        volatile boolean done;
        Boolean success;
        String message;
        ApiResponse response;
        ResponseStatus item;
    }

    @Rule
    public final FreshApp app = new FreshApp();

    @Before
    public void launch() {
        home = (GabaHomeActivitiV2) Device.launch();
    }

    private Got detail(String id) {
        final Got got = new Got();
        // No execute call follows; the test waits on onResult right after the request is built.
        new GameDetailRequest(home, id, AccountManager.getInstance().getAccessToken(), home) {
            @Override
            protected void onFinish() {
            }

            @Override
            protected void onResult(boolean success, String message, ApiResponse response) {
                got.success = success;
                got.message = message;
                got.response = response;
                got.done = true;
            }
        };
        assertTrue(Device.waitFor(() -> got.done));
        return got;
    }

    private Got listDetail(String id) {
        final Got got = new Got();
        // The parser maps every reply to GabaGameObject, so a successful item must be of that
        // class.
        ListRequest request = new ListRequest("game/detail", new ResponseParser() {
            @Override
            public Class getItemClass(JSONObject json) {
                return GabaGameObject.class;
            }
        }, home, home);
        request.setParams(RequestParams.of(RequestParam.of("access_token", AccountManager.getInstance().getAccessToken()),
                RequestParam.of("id", id)));
        // onFailure sets only message, so success stays null on that path; the unreachable-server
        // test relies on this.
        request.executeWithCallback(new BaseItemCallback() {
            @Override
            public void onFailure(String errorMsg) {
                got.message = errorMsg;
                got.done = true;
            }

            @Override
            public void onItemLoaded(boolean success, ResponseStatus object, ApiResponse response) {
                got.success = success;
                got.item = object;
                got.response = response;
                got.done = true;
            }
        });
        assertTrue(Device.waitFor(() -> got.done));
        return got;
    }

    @Test
    public void apiRequestHandsTheParsedReplyToOnResult() throws Exception {
        Got got = detail("1");
        assertEquals(Boolean.TRUE, got.success);
        assertEquals("Vương Quốc Rồng", new JSONObject(got.response.data).getString("name"));
    }

    @Test
    public void listRequestParsesTheItemIntoTheParsersClass() {
        Got got = listDetail("2");
        assertEquals(Boolean.TRUE, got.success);
        assertTrue(got.item instanceof GabaGameObject);
        assertEquals("Đua Xe Tốc Độ", ((GabaGameObject) got.item).appName);
    }

    @Test
    public void nonZeroCodeIsAFailureWithTheServersMessage() {
        Got api = detail("999");
        assertEquals(Boolean.FALSE, api.success);
        assertEquals("Không tìm thấy game", api.message);
        Got list = listDetail("999");
        assertEquals(Boolean.FALSE, list.success);
        assertNull(list.item);
        // On the list path the server's message arrives in response.message, and the item is null.
        assertEquals("Không tìm thấy game", list.response.message);
    }

    @Test
    public void unreachableServerReachesTheErrorCallbacks() {
        // baseUrl is a static field shared by all tests, so it is restored in the finally block
        // even if an assertion fails.
        String saved = ApplicationBase.baseUrl;
        // Points at port 1 on the loopback address, where the connection is expected to fail.
        ApplicationBase.baseUrl = "http://127.0.0.1:1/portal/";
        try {
            Got api = detail("1");
            assertEquals(Boolean.FALSE, api.success);
            // A failed ApiRequest still calls onResult, with false and no response, while a failed
            // ListRequest calls onFailure instead.
            assertNull(api.response);
            Got list = listDetail("1");
            assertNull(list.success);
            assertNotNull(list.message);
        } finally {
            ApplicationBase.baseUrl = saved;
        }
    }
}
