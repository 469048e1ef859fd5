/*
 * Keeps one socket connection to the message server and relays its traffic through the app.
 * onCreate resolves the server host to an IP on an IO thread, then on the main thread builds the
 * client, registers its callbacks and connects. Once connected it logs in with the stored ticket,
 * and each line received is rebroadcast inside the app package under the "message" extra. A
 * dropped link schedules a reconnect after 15 seconds through the shared timer. onStartCommand
 * reconnects on demand and forwards any "command" extra, while onDestroy sets the destroyed flag
 * and tears the link down.
 */
package com.gartatec.mymooo.service;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;

import com.gartatec.mymooo.application.AppConfig;
import com.gartatec.mymooo.application.MyApplication;
import com.gartatec.mymooo.utils.MySubcriber;
import com.gartatec.mymooo.utils.NetWorkUtils;
import com.gartatec.mymooo.utils.StringUtil;
import com.vilyever.socketclient.SocketClient;
import com.vilyever.socketclient.helper.SocketClientAddress;
import com.vilyever.socketclient.helper.SocketClientDelegate;
import com.vilyever.socketclient.helper.SocketResponsePacket;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MessageService extends Service {

    /**
     * Null until the host lookup started in onCreate delivers an address; the connect branch of
     * onStartCommand checks for that.
     */
    private SocketClient socketClient;
    /**
     * Set only in onDestroy; onDisconnected reads it so a disconnect during teardown does not
     * schedule another reconnect.
     */
    private boolean destroyed;
    /**
     * Works as a one-shot 15 s delay: the ticks do nothing, and only the finish calls connect
     * again.
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(15000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            socketClient.connect();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it is driven only through start
        // intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // 子线程任务
                try {
                    // Runs on an IO thread because name resolution blocks; an unresolved host
                    // comes back as an empty string rather than as an error.
                    String result = getInetAddress(MyApplication.getSocketUrl());
                    subscriber.onNext(result);
                } catch (Exception e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubcriber<String>() {
                    @Override
                    protected void MyCallBack(String bean) {
                        try {
                            // 主线程
                            socketClient = new SocketClient(new SocketClientAddress(bean, 22012, 60000));

                            //数据监听
                            socketClient.registerSocketClientDelegate(new SocketClientDelegate() {
                                @Override
                                public void onConnected(SocketClient client) {
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        // The ticket is URL-encoded as UTF-8, so the login line
                                        // looks like Login {"Ticket":"..."}; if encoding fails the
                                        // object stays empty and "Login {}" is sent.
                                        jsonObject.put("Ticket", URLEncoder.encode(AppConfig.getTicket(), "UTF-8"));
                                    } catch (JSONException | UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    socketClient.sendString("Login " + jsonObject.toString());
                                }

                                @Override
                                public void onDisconnected(SocketClient client) {
                                    //连接断开 开始重新连接, unless the service is gone
                                    if (!destroyed && !StringUtil.isEmpty(AppConfig.getTicket()) && NetWorkUtils.checkNetState(MyApplication.getContext())) {
                                        mCountDownTimer.start();
                                    }
                                }

                                @Override
                                public void onResponse(SocketClient client,
                                                       SocketResponsePacket responsePacket) {
                                    String message = responsePacket.getMessage();
                                    Intent intent = new Intent();
                                    intent.setAction("com.gartatec.mymooo");
                                    // Limits the broadcast to this app's own package; "message" is
                                    // the extra key MessageReceiver reads.
                                    intent.setPackage(getPackageName());
                                    intent.putExtra("message", message);
                                    sendBroadcast(intent);
                                }
                            });

                            //socket设置
                            socketClient.setCharsetName("UTF-8");
                            // Both directions frame each message with a CRLF trailer, so one
                            // sendString or one onResponse carries one line of text.
                            socketClient.getSocketPacketHelper().setSendTrailerString("\r\n");
                            socketClient.getSocketPacketHelper().setReceiveTrailerString("\r\n");
                            socketClient.getSocketPacketHelper().setSegmentLength(60 * 1024);
                            socketClient.connect();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set before disconnecting so the resulting onDisconnected sees it; cancelling the timer
        // stops a pending 15 s reconnect from firing afterwards.
        destroyed = true;
        mCountDownTimer.cancel();
        if (socketClient != null) {
            socketClient.disconnect();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Connects only with a stored ticket and a working network, and only once the client
            // exists and is not already connected.
            if (!StringUtil.isEmpty(AppConfig.getTicket()) && NetWorkUtils.checkNetState(getApplicationContext())) {
                //没有连接就开始连接
                if (socketClient != null && socketClient.getState() != SocketClient.State.Connected) {
                    socketClient.connect();
                }
            }
            // The intent can be null when the system restarts the service, so the command is read
            // only from a real intent.
            if (intent != null) {
                String command = intent.getStringExtra("command");
                if (command != null && !command.equals("")) {
                    // The command goes out as-is, and the client appends the configured CRLF
                    // trailer.
                    socketClient.sendString(command);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    //根据域名获取ip
    private String getInetAddress(String url) {
        String ip = "";
        try {
            InetAddress ipAddress = InetAddress.getByName(url);
            ip = ipAddress.getHostAddress();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return ip;
    }
}
