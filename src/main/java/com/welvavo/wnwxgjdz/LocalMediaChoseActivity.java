/*
 * Grid picker for local media where the "type" extra selects videos (0), albums (1), music (2) or
 * the pictures of one album (3). Types 0 to 2 start a MediaLoader scan; type 3 instead posts the
 * static MyLocalApp.itemList to ChoseHandler, which an album click fills just before reopening
 * this screen. A video or music pick restarts a VideoStreamServer on port 9527 and opens a preview
 * pointed at this device's address.
 */
package com.welvavo.wnwxgjdz;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import app.adapter.MediaAdapter;
import app.dlna.discovery.AppUtils;
import app.model.MediaItem;
import app.player.ChoseHandler;
import app.player.MediaLoader;
import app.dlna.discovery.VideoStreamServer;
import app.util.BaseActivity;

import com.welvavo.wnwxgjdz.myview.MyLocalApp;

import server.http.LocalServer;

import java.net.URLDecoder;

public class LocalMediaChoseActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_media_chose);
        initView();
        // initView has to run first because it reads mediaType from the intent.
        if(mediaType!=3) {
            startScan();
        }
    }

    public int mediaType;
    public GridView gridView;
    public View emptyView;
    /**
     * Created along with the activity, so initView can already post to it for type 3.
     */
    public Handler handler=new ChoseHandler(this);

    public final void startScan() {
        new MediaLoader(this).start();
    }

    public final void initView() {
        app.util.display.StatusBarUtil.setLightMode(this,true);
        gridView= findViewById(R.id.gridview);
        emptyView=findViewById(R.id.txt_empty);
        mediaType=getIntent().getIntExtra("type",0);
        if(mediaType==0){
            setTitleText("选择视频");
        }else if(mediaType==1){
            setTitleText("选择相册");
        }else if(mediaType==2){
            setTitleText("选择音乐");
        }else if(mediaType==3){
            setTitleText("选择图片");
            Message msg=handler.obtainMessage();
            msg.obj=MyLocalApp.itemList;
            msg.what=0;
            handler.sendMessage(msg);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MediaAdapter adapter= (MediaAdapter) parent.getAdapter();
        if(mediaType==1){
            MyLocalApp.itemList=adapter.items.get(position).children;
            Intent intent=new Intent(this,LocalMediaChoseActivity.class);
            intent.putExtra("type",3);
            startActivity(intent);
        }else if (mediaType==3){
            Intent intent=new Intent(this,PicShowActivity.class);
            // Only the position goes into the intent; the picture list itself is not passed.
            intent.putExtra("pos",position);
            startActivity(intent);
        }else if (mediaType==0||mediaType==2){
            MediaItem item= adapter.items.get(position);
            Intent intent = new Intent(this, VideoPreViewActivity.class);
            String addr="http://"+AppUtils.getLocalIpAddress(this)+":"+ "9527"+"/"+ AppUtils.asciiOrPlaceholder(item.title);
            String s = URLDecoder.decode(addr);
            intent.putExtra("path",s);
            intent.putExtra("name",item.title);
            LocalServer server=MyLocalApp.mediaServer;
            // Any earlier server is stopped before a new one is created for the same port 9527, so
            // MyLocalApp.mediaServer holds only the latest item's server.
            if(server!=null){
                server.stop();
            }
            MyLocalApp.mediaServer=new VideoStreamServer(9527,new Handler(),this,item);
            startActivity(intent);
        }
    }
}
