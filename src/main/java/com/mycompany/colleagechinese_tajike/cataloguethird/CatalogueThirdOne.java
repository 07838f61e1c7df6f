/*
 * Shows the groups of one unit and, when one is tapped, the audio page for that group, both in
 * this single activity by swapping layouts. onCreate reads the unit index and title from the
 * launching Intent and loads group titles from the SQLite Content table into
 * CatalogueThirdDataTextAdapter. Each tap calls createMediaPage, which reads that group's rows
 * from a spreadsheet raw resource with xls3String and hands them to a new
 * CatalogueThirdMediaDataAdapter. The static isInFirstPage records which layout is showing;
 * onBackPressed uses it to either finish or release the audio and rebuild the list layout.
 */
package com.mycompany.colleagechinese_tajike.cataloguethird;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mycompany.colleagechinese_tajike.R;
import com.mycompany.colleagechinese_tajike.database.ContentDatabaseHelper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;

public class CatalogueThirdOne extends AppCompatActivity {

    private CatalogueThirdDataTextAdapter adapter;
    private ListView listView;
    private CatalogueThirdMediaDataAdapter mediaAdapter;
    private ListView mediaDataListView;
    private TextView titleView;
    /**
     * Opens "Content.db", version 1, through the project's helper; InitCatalogueThirdDataText is
     * the method here that queries it.
     */
    private ContentDatabaseHelper helper=new ContentDatabaseHelper(this,"Content.db",null,1);
    private List<CatalogueThirdDataText> catalogueThirdDataTextList=new ArrayList<CatalogueThirdDataText>();
    private List<CatalogueThirdMediaData> catalogueThirdMediaDataList;
    //包括信息（多行），两个层次的数据
    private TextView mediaView;//media_title的显示
    private int index; //第几个标题信息
    private String title;  // 该子目录的主题
    /**
     * Spreadsheet read by xls3String for the media rows.
     */
    private static final  int RAWID = R.raw.content_detail;//包括文件内容的id
    /**
     * Static, so it is shared by every instance of this activity; onCreate resets it to true.
     */
    private static boolean isInFirstPage = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 新建界面时总是从目录页开始
        isInFirstPage = true;
        setContentView(R.layout.activity_catalogue_third_one);
        titleView=findViewById(R.id.activity_catalogue_third_title);
        Intent intent=getIntent();
        // Defaults to 0 when the extra is missing.
        index=intent.getIntExtra("com.mycompany.colleagechinese_tajike",0);//获取对应标题信息
        title=intent.getStringExtra("com.mycony.colleagechinese_tajike.title");
        titleView.setText(title);
        InitCatalogueThirdDataText(index); //获取对应词汇表对应的词汇
        adapter=new CatalogueThirdDataTextAdapter(this,R.layout.catalogue_third_listview_item,catalogueThirdDataTextList);
        listView=findViewById(R.id.catalogue_third_title_listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions start at 0 while g_id starts at 1.
                createMediaPage(index,position+1); // 在 d_id 为 index 的情况下， 寻找 g_id 为 position +1 的情况
                isInFirstPage = false;
            }
        });
    }
    //创建多媒体界面
    private void createMediaPage(int index, int groupIndex) {
        // Replaces the whole view tree, so listView and titleView no longer refer to views on
        // screen; onBackPressed looks them up again. A new adapter, and with it new players, is
        // built on every visit.
        setContentView(R.layout.activity_catalogue_third_one_media);
        mediaDataListView=findViewById(R.id.catalogue_third_media_listview);
        //获取添加mediaView
        mediaView=findViewById(R.id.third_title_1);
        mediaView.setText(title);
        InitCatalogueThirdMediaList(index,groupIndex);
        mediaAdapter=new CatalogueThirdMediaDataAdapter(this,R.layout.catalogue_third_listview_mediaitem,catalogueThirdMediaDataList);
        mediaDataListView.setAdapter(mediaAdapter);
    }

    private void InitCatalogueThirdMediaList(int index,int groupIndex) {
        // List layout: an info row and a play-all row, then one row per spreadsheet row of the
        // group. Rows with v_label 0 become example text; the others become single clips whose
        // audio is the raw resource "a" followed by v_label. If a clip comes before any example
        // row, a fixed heading row is inserted first. Rows with v_label 0, 5, 6 give info,
        // play-all, example, clip a5, clip a6; rows 5, 0 give info, play-all, heading, clip a5,
        // example.
        catalogueThirdMediaDataList=new ArrayList<CatalogueThirdMediaData>();
        CatalogueThirdMediaData mediaDataItem;
        //添加第一部分：提示信息
        mediaDataItem=new CatalogueThirdMediaData("CatalogueThirdMediaData_infomation","连读以下内容",0);
        catalogueThirdMediaDataList.add(mediaDataItem);
        //添加播放全部
        mediaDataItem=new CatalogueThirdMediaData("CatalogueThirdMediaData_playall","",0);// data=0,代表空数据，无意义
        catalogueThirdMediaDataList.add(mediaDataItem);
        //添加第二部分，连读列表
        List<Xls> mediaDataList = xls3String(RAWID,index,groupIndex); //与第一级序号、第二级序号有关，不与第三级有关
        boolean exampleAdded=false;
        for(Xls xls:mediaDataList) {
            if (xls.v_label == 0) {
                mediaDataItem = new CatalogueThirdMediaData("CatalogueThirdMediaData_example", xls.content,0);
                exampleAdded=true; // 是否增加了例句，说一说
            } else {
                if(!exampleAdded){
                    mediaDataItem = new CatalogueThirdMediaData("CatalogueThirdMediaData_example", "读一读 , 说一说",0); //增加了例句，说一说
                    catalogueThirdMediaDataList.add(mediaDataItem);
                    exampleAdded=true;
                }
                // getIdentifier returns 0 when no raw resource has that name.
                int resId = getResources().getIdentifier("a" + xls.v_label, "raw",
                        getPackageName()); // v_label 不为0 的时候，才有音频
                mediaDataItem = new CatalogueThirdMediaData("CatalogueThirdMediaData_playone", xls.content, resId);
            }
            catalogueThirdMediaDataList.add(mediaDataItem);
        }
    }
    // 找到 d_id 对应到 index 的词汇表（g_id 大于 0 的记录）
    private void InitCatalogueThirdDataText(int index) {
        List<TempString> tempList=new ArrayList<TempString>();
        SQLiteDatabase db=helper.getWritableDatabase();
        Cursor cursor=db.rawQuery("select g_id,content,page from Content where d_id="+index+" and g_id > 0",null);
        // Takes the last row's g_id as the group count, then walks the rows and keeps only the
        // first row of each g_id. For g_id values 1, 1, 2, 3, 3, num is 3 and the entries come
        // from the first, third and fourth rows. An empty result logs an error and leaves the list
        // empty.
        int j,num = 0,g_id;
        if(cursor.moveToLast()) {
            num = cursor.getInt(cursor.getColumnIndex("g_id"));
        }
        else {
            Log.e("CatalogueThirdOne","InitDataText cursor fail to move last");
        }
        if(cursor.moveToFirst()) {
            for (j = 1; j != num+1 && !cursor.isAfterLast(); j++) {
                TempString tempString=new TempString();
                g_id=cursor.getInt(cursor.getColumnIndex("g_id"));
                // A gap in g_id is only logged; the current row still fills entry j, and the list
                // ends with the last row.
                if(g_id!=j){
                    Log.e("CatalogueThirdOne","InitCatalogueThirdDataText g_id != j");
                }
                tempString.page=cursor.getString(cursor.getColumnIndex("page"));
                tempString.content=cursor.getString(cursor.getColumnIndex("content"));
                tempList.add(tempString);
                // 跳过同一 g_id 的其余记录
                while (cursor.moveToNext() && cursor.getInt(cursor.getColumnIndex("g_id")) <= j) {}
            }
        }
        Log.d("sampleuser",""+index);
        // For unit 17, each entry's content is replaced by the next letter of charList, in order,
        // and its page is kept.
        if(index==17){
            String []charList={"A","B","C","D","E","F","G","H","J","K","L","M","N","O","P","Q","R","S","T","W","X","Y","Z"};
            int f=0;
            for(TempString temp:tempList){
                temp.content=charList[f++];
            }
        }
        for(TempString temp:tempList) {
            catalogueThirdDataTextList.add(new CatalogueThirdDataText(temp.content, temp.page));
        }
        cursor.close();
        db.close();
    }

    @Override
    public void onBackPressed() {
        // From the media page this releases both player lists, restores the list layout and finds
        // its views again, because setContentView created new ones. The existing adapter is
        // reused, so the titles are not queried again.
        if(isInFirstPage) {
            finish();
        } else{
            //停止音频
            mediaAdapter.stopMusic();
            //刷新界面
            isInFirstPage =true;
            setContentView(R.layout.activity_catalogue_third_one);
            //找到控件对象，并显示
            titleView=findViewById(R.id.activity_catalogue_third_title);
            titleView.setText(title);
            //获取listview对象
            listView=findViewById(R.id.catalogue_third_title_listview);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    createMediaPage(index,position+1);
                    isInFirstPage =false;
                }
            });
        }

    }
    /**
     * Returns one string per group of unit index, starting at group 1. Each string joins column 5
     * of the consecutive rows whose column 2 equals index and whose column 4 equals that group's
     * number. Rows (3,1,"a"), (3,1,"b"), (3,2,"c"), (4,1,"d") with index 3 give "ab" and "c". Any
     * exception, such as a non-numeric cell, is printed and the list built so far is returned.
     */
    public List<String> xls2String(int rawId , int index) {
        int i ;
        Cell[] cells;
        List<String> contentTitles = new ArrayList<String>();
        try {
            InputStream fis= getResources().openRawResource(rawId);
            WorkbookSettings setEncode=new WorkbookSettings();
            // Text cells in the workbook are decoded as ISO-8859-1.
            setEncode.setEncoding("iso-8859-1");
            Workbook wb=Workbook.getWorkbook(fis,setEncode);
            Sheet rs=wb.getSheet(0);
            i = 1;
            cells=rs.getRow(i);

            int num = 1;
            while( Integer.parseInt(cells[2].getContents()) != index ){
                i++;
                cells=rs.getRow(i);
            }
            while(Integer.parseInt(cells[4].getContents()) != num) {
                i++;
                cells=rs.getRow(i);
            }
            while(Integer.parseInt(cells[2].getContents()) == index ){
                StringBuilder content = new StringBuilder();
                while (Integer.parseInt(cells[2].getContents()) == index && Integer.parseInt(cells[4].getContents()) == num ) {
                    content.append((cells[5].getContents()));
                    if(i == rs.getRows() - 1){ break; }
                    i++;
                    cells=rs.getRow(i);
                }
                num ++;
                contentTitles.add(content.toString());
                if(i == rs.getRows() - 1){ break; }
            }
            wb.close();
            fis.close();
            return contentTitles;
        }catch (Exception e){e.printStackTrace();}
        return contentTitles;
    }
    //index代表第几个大标题-------1 ， 由于可能存在第三级序号的情况，所以采用 index groupIndex的找寻方式
    public List<Xls> xls3String(int rawId, int index, int groupIndex) {
        int i;
        Cell[] cells;
        List<Xls> mediaDataList = new ArrayList<Xls>();
        try {
            InputStream fis = getResources().openRawResource(rawId);
            WorkbookSettings setEncode = new WorkbookSettings();
            setEncode.setEncoding("iso-8859-1");
            Workbook wb = Workbook.getWorkbook(fis, setEncode);
            Sheet rs = wb.getSheet(0);
            i = 1;
            cells = rs.getRow(i);

            while (Integer.parseInt(cells[2].getContents()) != index) {
                i++;
                cells = rs.getRow(i);
            }
            // This search continues from the unit's first row and does not recheck column 2; the
            // collection loop below ends where the unit or the group ends.
            while (Integer.parseInt(cells[4].getContents()) != groupIndex) {
                i++;
                cells = rs.getRow(i);
            }
            while (true) {
                Xls xls = new Xls();
                xls.content = cells[5].getContents();
                xls.g_id = groupIndex;
                xls.v_label = Integer.parseInt(cells[3].getContents());
                mediaDataList.add(xls);
                // The sheet's last row ends the group even if it still matches, so the loop never
                // asks for a row past the end.
                if (i == rs.getRows() - 1) {
                    break;
                }
                i++;
                cells = rs.getRow(i);
                if (Integer.parseInt(cells[2].getContents()) != index || Integer.parseInt(cells[4].getContents()) != groupIndex) {
                    break;
                }
            }
            wb.close();
            fis.close();
            return mediaDataList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mediaDataList;
    }
    /**
     * One spreadsheet row of a group; v_label 0 marks example text, and any other value is the
     * number that names its audio resource.
     */
    class Xls{
        int g_id;
        String content;
        int v_label;
    }
    /**
     * Holds a group's title and page until they become CatalogueThirdDataText entries.
     */
    class TempString{
        String content;
        String page;
    }
}
