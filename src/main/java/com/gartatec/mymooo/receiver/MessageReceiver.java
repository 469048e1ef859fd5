/*
 * Splits each broadcast's "message" extra into a command word and a JSON payload, logging every
 * message. For the payment-result command it parses the payload into a Message and posts its
 * success flag on the EventBus as a PayStatus.
 */
package com.gartatec.mymooo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gartatec.mymooo.event.PayStatus;
import com.gartatec.mymooo.model.Message;
import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息接收者
 */
public class MessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("message");
        Logger.d(message);
        //单独处理部分消息
        String[] parts = message.split(" ", 2);
        String cmd = parts[0];//命令头部
        String value = parts.length > 1 ? parts[1] : "";//json字符串, none on a bare command
        switch (cmd) {
            //支付结果
            case "PurchasedOrderPaidResult": {
                Gson gson = new Gson();
                // The payload is parsed with fastjson and re-serialized with Gson; Gson then maps
                // that text onto Message.
                String jsonValue = gson.toJson(JSON.parse(value));
                Message msg = gson.fromJson(jsonValue, new TypeToken<Message>() {}.getType());
                EventBus.getDefault().post(new PayStatus(msg.isSuccess()));
            }
            break;
        }
    }
}
