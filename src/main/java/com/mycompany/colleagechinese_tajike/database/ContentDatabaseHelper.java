/*
 * Builds and fills a SQLite database from spreadsheets packaged as raw resources. When the
 * database is first created, onCreate makes the Content, Help and Menu tables. It then reads the
 * first sheet of each workbook with jxl into small holder objects and inserts one row per item.
 * The readers open resources through the Context kept by the constructor. A read error is logged,
 * and whatever rows were parsed before it are still inserted.
 */
package com.mycompany.colleagechinese_tajike.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.mycompany.colleagechinese_tajike.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;

public class ContentDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Column names used by initContentData; they must match the names in CREATE_CONTENT_DETAILS.
	 */
	public static final String CONTENT = "content";
	public static final String TABLENAME = "Content";
	public static final String PRIMARY_KEY = "id";
	public static final String SECOND_KEY = "b_id";
	public static final String THIRD_KEY = "d_id";
	public static final String PAGE = "page";
	public static final String MUSIC_ID = "v_label";
	public static final String LESSON_NUM = "g_id";

	public static final String CREATE_CONTENT_DETAILS = "create table Content ("
			+ "id integer primary key autoincrement," + "b_id integer,"
			+ "d_id integer," + "v_label integer," + "g_id integer,"
			+ "content text," + "page text)";


	public static final String CREATE_HELP = "create table Help ("
			+ "id integer primary key autoincrement," + "h_content text)";

	public static final String CREATE_MENU = "create table Menu ("
			+ "id integer primary key autoincrement," + "d_id integer,"
			+ "page text," + "m_cn_title text)";

	/**
	 * Used by the three readers to open the raw spreadsheet resources.
	 */
	private Context mcontext;

	public ContentDatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		mcontext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_CONTENT_DETAILS);
		db.execSQL(CREATE_HELP);
		db.execSQL(CREATE_MENU);

		// The tables must exist before these calls insert into them.
		initContentData(db);
		initHelp(db);
		initMenu(db);
	}

	/**
	 * Empty, so a higher version number leaves the existing tables and rows unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion,
			int newVersion) {

	}

	private void initMenu(SQLiteDatabase db) {
		int rawId = R.raw.menus;
		List<Menu_Item> menusList = read_xls_menu(rawId);
		// One ContentValues is reused for every row and cleared after each insert.
		ContentValues values = new ContentValues();
		for (Menu_Item menu : menusList) {
			values.put("d_id", menu.d_id);
			values.put("page", menu.page);
			values.put("m_cn_title", menu.m_cn_title);
			db.insert("Menu", null, values);
			values.clear();
		}
	}

	private List<Menu_Item> read_xls_menu(int rawId) {
		List<Menu_Item> menusList = new ArrayList<Menu_Item>();
		try {
			InputStream fis = mcontext.getResources().openRawResource(rawId);
			WorkbookSettings settings = new WorkbookSettings();
			// Sets the character encoding jxl uses to decode text in the workbook.
			settings.setEncoding("iso-8859-1");
			Workbook rw = Workbook.getWorkbook(fis, settings);
			Sheet rs = rw.getSheet(0);
			// Starts at row 1 to skip the header row, so a sheet with only a header yields an
			// empty list.
			for (int i = 1; i != rs.getRows(); i++) {
				Menu_Item menuitem = new Menu_Item();
				Cell[] cells = rs.getRow(i);
				// Column 0 is ignored. A non-numeric cell throws here, and the catch below keeps
				// the rows already added.
				menuitem.d_id = Integer.parseInt(cells[1].getContents());
				menuitem.page = cells[2].getContents();
				menuitem.m_cn_title = cells[3].getContents();
				menusList.add(menuitem);
			}
			rw.close();
			fis.close();
		} catch (Exception e) {
			Log.e("ContentDataHelper", "read_xls_Menu have mistake!");
		}
		return menusList;
	}

	private void initHelp(SQLiteDatabase db) {
		int rawId = R.raw.help;
		// Null if reading failed; a single Help row is inserted either way.
		String helpContent = read_xls_help(rawId);
		ContentValues values = new ContentValues();
		values.put("h_content", helpContent);
		db.insert("Help", null, values);
		values.clear();
	}

	private void initContentData(SQLiteDatabase db) {
		int rawId = R.raw.content_detail;
		List<TempContent> tempList = read_xls_content(rawId);
		ContentValues values = new ContentValues();
		for (TempContent tempContent : tempList) {
			values.put(SECOND_KEY, tempContent.b_id);

			values.put(THIRD_KEY, tempContent.d_id);

			values.put(MUSIC_ID, tempContent.v_label);

			values.put(LESSON_NUM, tempContent.g_id);

			values.put(CONTENT, tempContent.content);

			values.put(PAGE, tempContent.page);
			db.insert(TABLENAME, null, values);
			values.clear();
		}
	}

	private String read_xls_help(int rawId) {
		String temp = null;
		try {
			InputStream fis = mcontext.getResources().openRawResource(rawId);
			WorkbookSettings settings = new WorkbookSettings();
			settings.setEncoding("iso-8859-1");
			Workbook rw = Workbook.getWorkbook(fis, settings);
			Sheet rs = rw.getSheet(0);
			// Only the second row's second cell is read; the rest of the sheet is ignored.
			Cell[] cells = rs.getRow(1);
			temp = cells[1].getContents();
			rw.close();
			fis.close();
		} catch (Exception e) {
			Log.e("ContentDataHelper", "read_xls_help have mistake!");
		}
		return temp;
	}

	private List<TempContent> read_xls_content(int rawId) {
		List<TempContent> tempList = new ArrayList<TempContent>();
		int j = 0;
		try {
			InputStream fis = mcontext.getResources().openRawResource(rawId);
			WorkbookSettings settings = new WorkbookSettings();
			settings.setEncoding("iso-8859-1");
			Workbook rw = Workbook.getWorkbook(fis, settings);
			Sheet rs = rw.getSheet(0);
			for (j = 1; j != rs.getRows(); j++) {
				Cell[] cells = rs.getRow(j);
				TempContent tempContent = null;
				// Rows whose column 3 value is negative are dropped: -1 is skipped, while 0 is
				// kept. Column 1 is never read, so b_id stays at the constructor's default.
				if (Integer.parseInt(cells[3].getContents()) > -1) {
					tempContent = new TempContent();
					tempContent.d_id = Integer.parseInt(cells[2].getContents());
					tempContent.v_label = Integer.parseInt(cells[3]
							.getContents());
					tempContent.g_id = Integer.parseInt(cells[4].getContents());
					tempContent.content = cells[5].getContents();

					// Rows with six or fewer cells keep the null page set by the constructor.
					if (cells.length > 6 && cells[6].getContents() != null) {
						tempContent.page = cells[6].getContents();
					}
				}
				if (tempContent != null) {
					tempList.add(tempContent);
				}
			}
			rw.close();
			fis.close();
		} catch (Exception e) {
			// j is the row being parsed when the exception was thrown.
			Log.e("ContentDatabaseHelper", "error in read_xls rows j is" + j);
		}
		return tempList;
	}

	/**
	 * Holds one parsed Content row. b_id defaults to 1 and the reader never changes it, so every
	 * inserted Content row gets b_id 1.
	 */
	class TempContent {
		public TempContent() {
			b_id = 1;
			page = null;
		}

		int b_id;
		int d_id;
		int v_label;
		int g_id;
		String content;
		String page;
	}

	/**
	 * Holds one parsed Menu row before it is inserted.
	 */
	class Menu_Item {
		int d_id;
		String page;
		String m_cn_title;
	}
}
