// Stand-in server (not part of the app): wristband list of the demo screens.
package stubserver;

import com.google.gson.JsonObject;

/**
 * Store (key "messaging"): bracelets[] {name}.
 */
public class MessagingRoutes {

    public static void register() {
        // GET http://test-api.demo.example/bracelet/getBraceletList (no token) → {code, msg, items[]}
        StubServer.openRoute("bracelet/getBraceletList", new Route() {
            @Override
            public Reply handle(Req req) {
                JsonObject body = new JsonObject();
                body.addProperty("code", Reply.OK);
                body.addProperty("msg", "成功");
                body.add("items", Store.array(Store.where(StubServer.store().table("messaging", "bracelets"), "name", null)));
                return Reply.json(body);
            }
        });
    }
}
