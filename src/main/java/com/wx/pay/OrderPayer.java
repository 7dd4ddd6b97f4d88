/*
 * Lets the player pick a pay method and then settles the chosen order. pay shows a dialog listing
 * each PMDetail's desc. Picking an entry either hands control back through onChannelPay or goes on
 * to payOrder, and the back view reports a failure. payOrder chains two SdkApi calls: getPayOrder
 * turns the game order and pay type into a pay order ID, and checkOrderWithDialog then checks that
 * ID and answers the caller's listener. The instance is created lazily and holds no state.
 */
package com.wx.pay;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wx.callback.OrderResultListener;
import com.wx.platform.api.SdkApi;
import com.wx.platform.model.PMDetail;
import com.wx.sdk.utils.PTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付方式选择
 */
public class OrderPayer {
    private static OrderPayer instance = null;

    private OrderPayer() {
    }

    public static OrderPayer getInstance() {
        if (instance == null) {
            synchronized (OrderPayer.class) {
                if (instance == null) {
                    instance = new OrderPayer();
                }
            }
        }
        return instance;
    }

    public void pay(final Activity activity, final List<PMDetail> pmDetails, final String orderId, String productName,
                    String price, final PayCallback callback) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(PTools.getResId(activity, "layout", "wx_pm_main"));
        // Not cancelable, so only a list pick or the back view closes it, and each of those paths
        // reports to the callback.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(PTools.getResId(activity, "id", "wx_pm_name"))).setText(productName);
        ((TextView) dialog.findViewById(PTools.getResId(activity, "id", "wx_pm_price"))).setText(price + "元");
        List<String> descs = new ArrayList<>();
        // descs keeps the order of pmDetails, so a list position indexes pmDetails directly. With
        // an empty list, the back view is the only way out.
        for (PMDetail pmDetail : pmDetails) {
            descs.add(pmDetail.getDesc());
        }
        ListView listView = (ListView) dialog.findViewById(PTools.getResId(activity, "id", "wx_pm_list"));
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, descs));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes before the chosen method is handled.
                dialog.dismiss();
                String paytype = pmDetails.get(position).getPaytype();
                // Pay type "6" skips the server calls here and goes to onChannelPay; every other
                // type is settled through payOrder.
                if ("6".equals(paytype)) {
                    callback.onChannelPay();
                    return;
                }
                payOrder(activity, orderId, paytype, new OrderResultListener() {
                    @Override
                    public void onSuccess(String result) {
                        callback.onSuccess();
                    }

                    @Override
                    public void onFailure(String msg) {
                        callback.onFailure(msg);
                    }
                });
            }
        });
        dialog.findViewById(PTools.getResId(activity, "id", "wx_pm_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back counts as a failure; there is no separate cancel callback.
                dialog.dismiss();
                callback.onFailure("取消支付");
            }
        });
        dialog.show();
    }

    /**
     * Gets the platform's order for a pay type, then asks whether it is paid.
     */
    public void payOrder(final Activity activity, String orderId, String paytype, final OrderResultListener listener) {
        // The game's order ID goes in, and the ID checked afterwards is the one this call returns.
        SdkApi.getPayOrder(activity, orderId, paytype, new OrderResultListener() {
            @Override
            public void onSuccess(String payOrderId) {
                SdkApi.checkOrderWithDialog(activity, payOrderId, listener);
            }

            @Override
            public void onFailure(String msg) {
                // A failure here ends the flow without any check being attempted.
                listener.onFailure(msg);
            }
        });
    }
}
