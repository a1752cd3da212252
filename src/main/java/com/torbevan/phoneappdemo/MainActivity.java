/*
 * Demo screen that drives a media host device through a singleton API client and logs what comes
 * back. onCreate registers a callback on the socket service, starts that service and binds each
 * button to one action. Each action except the volume query makes its API call on a new background
 * thread and only logs the result or prints the exception. Incoming socket messages are parsed in
 * handleApiCallback. A SearchHost reply fills the host field, and the room query reads that field,
 * so a search must finish before rooms are requested.
 */
package com.torbevan.phoneappdemo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.velredor.android.api.BaApi;
import com.velredor.android.api.bean.LocalAux;
import com.velredor.android.api.bean.LocalFm;
import com.velredor.android.api.bean.Media;
import com.velredor.android.api.bean.Music;
import com.velredor.android.api.bean.Singer;
import com.velredor.android.api.bean.hostroom.Host;
import com.velredor.android.api.bean.hostroom.PlayingInfo;
import com.velredor.android.api.bean.hostroom.Room;
import com.velredor.android.api.bean.news.News;
import com.velredor.android.api.bean.telling.Section;
import com.velredor.android.api.net.SocketService;
import com.velredor.android.api.util.Consumer;
import com.velredor.app.App;
import com.velredor.app.R;
import com.qihoo360.replugin.loader.a.PluginAppCompatActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends PluginAppCompatActivity implements View.OnClickListener {

    private String TAG = "testlog";

    /**
     * Null until a SearchHost reply addressed to this device arrives. getRooms dereferences it, so
     * calling getRooms earlier throws, and its worker thread catches the exception.
     */
    private Host host;

    private MHandler mHandler = new MHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        //注册接口回调
        SocketService.setConsumer(new Consumer<Pair<String, String>>() {
            @Override
            public void accept(Pair<String, String> pair) {
                // The pair carries the message JSON first and the sender's IP second. Both are
                // passed on so that a SearchHost reply can record the host's address.
                String jsonInfo = pair.first;
                String ip = pair.second;
                Log.e(TAG, "ip=" + ip + ";jsonInfo=" + jsonInfo);
                handleApiCallback(ip, jsonInfo);

            }
        });

        //启动Socket服务
        Intent intent = new Intent(this.getApplicationContext(), SocketService.class);
        startService(intent);

        //UI

        findViewById(R.id.searchBtn).setOnClickListener(this);

        findViewById(R.id.getRoomBtn).setOnClickListener(this);

        findViewById(R.id.getPlayTimeBtn).setOnClickListener(this);

        findViewById(R.id.getPlayListBtn).setOnClickListener(this);

        findViewById(R.id.preBtn).setOnClickListener(this);
        findViewById(R.id.nextBtn).setOnClickListener(this);
        findViewById(R.id.playBtn).setOnClickListener(this);
        findViewById(R.id.pauseBtn).setOnClickListener(this);
        findViewById(R.id.getVolume).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each button id maps to one action. The four transport buttons share playControl and
        // differ only in the command string.
        if (v.getId() == R.id.searchBtn) {
            searchHost();
        } else if (v.getId() == R.id.getRoomBtn) {
            getRooms();
        } else if (v.getId() == R.id.getPlayTimeBtn) {
            playSampleSong();
        } else if (v.getId() == R.id.getPlayListBtn) {
            getPlayList();
        } else if (v.getId() == R.id.preBtn) {
            playControl("prev");
        } else if (v.getId() == R.id.nextBtn) {
            playControl("next");
        } else if (v.getId() == R.id.playBtn) {
            playControl("resume");
        } else if (v.getId() == R.id.pauseBtn) {
            playControl("pause");
        } else if (v.getId() == R.id.getVolume) {
            getVolume();
        }

    }

    /**
     * Sends one transport command such as "prev" or "resume" on a worker thread and logs the
     * boolean held in the response's bean field.
     */
    private void playControl(final String type) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean result = BaApi.getInstance().playOperation(type).bean;
                    Log.d(TAG, "play control result:" + result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 搜索主机
     */
    private void searchHost() {
        // The reply is not read here. host is set only when a SearchHost message reaches
        // handleApiCallback through the socket callback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BaApi.getInstance().searchHostUDP();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 获取房间列表
     */
    private void getRooms() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Uses the address and id of the host recorded by handleApiCallback.
                    List<Room> list = BaApi.getInstance().getRooms(host.ipAddress, host.id).bean;
                    Log.d(TAG, "list=" + JSONArray.toJSONString(list));

                    // Only the first room is selected. An empty list makes get(0) throw, and the
                    // catch below prints it. The room is set before getPlayingInfo because that
                    // call takes no room argument.
                    BaApi.getInstance().setRoomInfo(host.ipAddress, list.get(0).roomId);
                    //获取播放信息
                    PlayingInfo info = BaApi.getInstance().getPlayingInfo().bean;
                    Log.d(TAG, list.get(0).roomId + " ;room info= " + JSON.toJSONString(info));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 播放示例歌曲
     */
    private void playSampleSong() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Music music = new Music();
                    music.songMid = "000nNzj03CNUIT";
                    music.songName = "你要的全拿走";
                    Singer singer = new Singer();
                    singer.name = "胡彦斌";
                    ArrayList<Singer> singers = new ArrayList<Singer>();
                    singers.add(singer);
                    music.singer = singers;

                    //加入列表
                    BaApi.getInstance().playCurrentPlayList(music);

                    // The song was queued just above. This status call, whose only name is
                    // "noPlay", comes before the direct play request.
                    List<String> names = new ArrayList<String>();
                    names.add("noPlay");
                    BaApi.getInstance().setDevStatWithAction("open", names);

                    // Waits 200 ms between the status call and playCloudMusic2. An
                    // InterruptedException from this sleep goes to the same catch.
                    Thread.sleep(200);
                    //直接播放
                    BaApi.getInstance().playCloudMusic2(music);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    private void getPlayList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Requests the current play list with the arguments 1 and 10 and logs it as
                    // JSON.
                    List<Media> mediaList = BaApi.getInstance().getCurrentPlayList(1, 10).bean;
                    Log.d(TAG, " media list=" + JSONArray.toJSONString(mediaList));
                    Media media;
                    for (int i = 0; i < mediaList.size(); i++) {
                        media = mediaList.get(i);
                        // mediaSrc decides which Media subtype the item is cast to. A null
                        // mediaSrc, or a cast that does not match the runtime type, throws, and
                        // the catch then ends the whole loop. Unknown sources fall to default and
                        // are skipped.
                        switch (media.mediaSrc) {
                            case "cloudMusic":
                            case "localMusic":
                                Log.e(TAG, "本地和云音乐");
                                Music music = (Music) media;
                                Log.e(TAG, "music:" + music.songName);

                                break;

                            // Only music items are logged. The other branches cast the item and do
                            // nothing more with it.
                            case "localAux":
                                LocalAux aux = (LocalAux) media;

                                break;
                            case "localFm":

                                LocalFm fm = (LocalFm) media;

                                break;
                            case "cloudNews":

                                News news = (News) media;

                                break;
                            case "cloudStoryTelling":

                                Section section = (Section) media;

                                break;

                            default:
                                break;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Unlike the other actions, this calls the API directly on the thread that handled the click,
     * with no worker thread.
     */
    private void getVolume() {
        try {
            Object value = BaApi.getInstance().getVolume().bean;
            Log.e(TAG, "当前音量: " + String.valueOf(value));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Holds the activity only through a weak reference, so pending messages do not keep it
     * reachable. Once the activity is collected, incoming messages are dropped.
     */
    private static class MHandler extends Handler {
        private WeakReference<MainActivity> target;

        public MHandler(MainActivity instance) {
            target = new WeakReference<MainActivity>(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            if (target.get() == null) {
                return;
            }
            target.get().handleMessage(msg);

        }
    }

    private void handleMessage(Message msg) {

    }

    /**
     * Runs for each message the socket service passes to the consumer registered in onCreate.
     */
    private void handleApiCallback(String ip, String jsonInfo) {
        try {
            // If the JSON lacks a required key, the bean keeps null fields. A null recvId then
            // throws in the check below and is caught at the end.
            BaProtocolBean bean = new BaProtocolBean(jsonInfo);

            //只处理发给当前设备的消息
            if (!bean.recvId.equals(App.deviceUUID)) {
                // Messages addressed to another device are dropped by comparing recvId with the
                // device id held in App.
                return;
            }

            switch (bean.cmd) {
                case "SearchHost":  //搜索中控机
                    // Built from the message argument together with the sender's IP. getRooms
                    // later reads its ipAddress and id.
                    host = Host.parse(bean.arg, ip);
                    Log.e(TAG, "host=" + JSON.toJSONString(host));
                    break;
                case "NotifyPlayingInfo": //通知当前播放信息
                    String argStr = bean.arg;  //播放信息的Json描述
                    Log.e(TAG, "argStr=" + argStr);

                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
