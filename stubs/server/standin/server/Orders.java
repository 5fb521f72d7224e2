package standin.server;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import standin.server.SdkServer.Reply;

/**
 * Part of the stand-in server: the orders it creates. They stay unpaid (state 1) unless a test's
 * own call marks one paid (state 3).
 */
public class Orders {

    private static final int UNPAID = 1;
    private static final int PAID = 3;

    private final Map<String, JSONObject> orders = new HashMap<>();
    private boolean payNextOrder;
    private String lastOrderId;

    /** A test's own call: the next order created is paid, as if the pay channel had told the server. */
    public synchronized void markNextOrderPaid() {
        payNextOrder = true;
    }

    /** What the player's paid orders came to, in fen. */
    synchronized int paidMoney(long userId) throws JSONException {
        int total = 0;
        for (JSONObject order : orders.values()) {
            if (order.getLong("userId") == userId && order.getInt("state") == PAID) {
                total += Integer.parseInt(order.getString("money"));
            }
        }
        return total;
    }

    public synchronized String lastOrderId() {
        return lastOrderId;
    }

    Reply call(String path, Accounts.Session session, JSONObject request) throws JSONException {
        switch (path) {
            case "/v3/order/create":
                String orderId = "order-" + UUID.randomUUID();
                JSONObject order = new JSONObject().put("orderId", orderId).put("userId", session.user.id)
                        .put("channelId", request.optInt("channelId")).put("productId", request.optString("productId"))
                        .put("money", request.optString("money")).put("state", payNextOrder ? PAID : UNPAID);
                payNextOrder = false;
                orders.put(orderId, order);
                lastOrderId = orderId;
                return Reply.ok(new JSONObject().put("orderId", orderId).put("createtime", System.currentTimeMillis())
                        .put("extension", extension(request.optInt("channelId"), order).toString()));
            case "/v3/order/query":
                JSONObject found = orders.get(request.optString("orderId"));
                if (found == null || found.getLong("userId") != session.user.id) {
                    return Reply.fail(2011, "订单不存在");
                }
                return Reply.ok(new JSONObject().put("orderId", found.getString("orderId"))
                        .put("channelId", found.getInt("channelId")).put("state", found.getInt("state")));
            default:
                return Reply.fail(404, "未知的请求 " + path);
        }
    }

    /** The channel's payment request for the order, as the pay plugin reads it. */
    private static JSONObject extension(int channelId, JSONObject order) throws JSONException {
        String orderId = order.getString("orderId");
        switch (channelId) {
            case 11:
                return new JSONObject().put("body", "out_trade_no=" + orderId + "&total_amount=" + order.getString("money"));
            case 4:
                return new JSONObject().put("appid", "wx0000000000000000").put("prepayid", orderId)
                        .put("noncestr", UUID.randomUUID().toString()).put("partnerid", "local")
                        .put("sign", "local").put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                        .put("package", "Sign=WXPay");
            default:
                return new JSONObject();
        }
    }

    /** A store receipt is good when it names a paid order. */
    Reply validateReceipt(JSONObject request) {
        JSONObject found = orders.get(request.optString("orderId"));
        return found != null && found.optInt("state") == PAID ? Reply.ok(null) : Reply.fail(2007, "支付凭证无效");
    }
}
