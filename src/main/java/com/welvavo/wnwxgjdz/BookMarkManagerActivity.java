/*
 * Lists saved bookmarks from BookmarkDao and lets the user switch into an edit mode to select and
 * delete them. The "编辑" header text enters edit mode by setting adapter.mode to 1 and swapping the
 * top bar for the edit bar; cancel reverses that and clears every selection. Selection lives in
 * each Bookmark's selected flag, shared with BookmarkAdapter, and each delete goes to the DAO and
 * the adapter's item list together.
 */
package com.welvavo.wnwxgjdz;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.BookmarkAdapter;
import app.db.Bookmark;
import app.db.BookmarkDao;
import app.util.BaseActivity;
import app.util.DeviceUtil;
import app.util.display.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class BookMarkManagerActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_mark_manager);
        setTitleText("书签管理");
        initViews();
        StatusBarUtil.setLightMode(this,true);
    }

    public TextView rightText;
    public ListView listView;
    public View topLayout;
    public View editLayout;
    public View emptyView;
    public View deleteView;
    public ImageView allCheckImage;
    /**
     * Stays null when there are no bookmarks at load time; the edit text is hidden in that case.
     */
    public BookmarkAdapter adapter;

    public final void initViews() {
        rightText= findViewById(R.id.txt_right);
        rightText.setText("编辑");
        rightText.setOnClickListener(this);
        listView= findViewById(R.id.listview);
        topLayout=findViewById(R.id.layout_top);
        editLayout=findViewById(R.id.layout_edit);
        emptyView=findViewById(R.id.txt_empty);
        allCheckImage= findViewById(R.id.image_all);
        allCheckImage.setOnClickListener(this);
        findViewById(R.id.txt_cancle).setOnClickListener(this);
        deleteView=findViewById(R.id.txt_delete);
        deleteView.setOnClickListener(this);
        List<Bookmark> list=BookmarkDao.getAllBookmarks();
        // An empty list shows the empty view and hides both the list and the edit entry.
        if(list.size()==0){
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            rightText.setVisibility(View.GONE);
        }else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            adapter=new BookmarkAdapter(list,this,allCheckImage);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v){
        super.onClick(v);
        boolean isDelete=false;
        switch (v.getId()){
            case R.id.txt_right:
                topLayout.setVisibility(View.GONE);
                editLayout.setVisibility(View.VISIBLE);
                adapter.mode=1;
                deleteView.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
                break;
            case R.id.txt_cancle:
                topLayout.setVisibility(View.VISIBLE);
                editLayout.setVisibility(View.GONE);
                adapter.mode=0;
                deleteView.setVisibility(View.GONE);
                for (Bookmark bean:adapter.items){
                    bean.selected=false;
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.image_all:
                // The view's tag records select-all state, with null meaning not all selected. The
                // first tap sets the tag and selects every item with icon pic19; the next clears
                // it, sets isDelete and deselects every item with pic18.
                if(v.getTag()==null){
                    v.setTag("");
                    allCheckImage.setImageResource(R.mipmap.pic19);
                }else {
                    v.setTag(null);
                    allCheckImage.setImageResource(R.mipmap.pic18);
                    isDelete=true;
                }
                for (Bookmark bean:adapter.items){
                    bean.selected=!isDelete;
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.txt_delete:
                // Selected items are copied to a separate list first, so removing them from
                // adapter.items does not happen while iterating that same list.
                List<Bookmark> list=new ArrayList<>();
                for (Bookmark bean:adapter.items){
                    if(bean.selected){
                        list.add(bean);
                    }
                }
                // With nothing selected a toast asks the user to pick bookmarks, and edit mode
                // stays as it is.
                if (list.size()==0){
                    //请选择要删除的书签
                    DeviceUtil.showToast("请选择要删除的书签",this);
                    return;
                }
                for (Bookmark bean:list){
                    // Each bookmark is deleted by id in storage and removed from the adapter's
                    // list, keeping both in step.
                    BookmarkDao.deleteBookmark(bean.id);
                    adapter.items.remove(bean);
                }
                adapter.notifyDataSetChanged();
                // Once the last bookmark is gone the screen returns to normal mode and shows the
                // empty state, matching what initViews shows for an empty list.
                if(adapter.items.size()==0){
                    topLayout.setVisibility(View.VISIBLE);
                    editLayout.setVisibility(View.GONE);
                    adapter.mode=0;
                    deleteView.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    rightText.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
