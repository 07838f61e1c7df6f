/*
 * Opens ContentDatabaseHelper under Robolectric and checks what its first open writes to the
 * Content, Help and Menu tables from the raw sheets, including a substitute sheet with a short
 * row. The rows helper renders any query as text, so each test compares a whole result with one
 * string.
 */
package com.mycompany.colleagechinese_tajike.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mycompany.colleagechinese_tajike.R;
import com.mycompany.colleagechinese_tajike.SheetResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContentDatabaseHelperTest {

    private static String rows(SQLiteDatabase db, String sql) {
        StringBuilder text = new StringBuilder();
        // try-with-resources closes the cursor even when a read fails.
        try (Cursor cursor = db.rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                for (int c = 0; c < cursor.getColumnCount(); c++) {
                    // Puts a separator before every column except the first.
                    text.append(c == 0 ? "" : "|").append(cursor.getString(c));
                }
                text.append('\n');
            }
        }
        return text.toString();
    }

    @Test
    public void firstOpenFillsTheTablesFromTheShippedSheets() {
        SQLiteDatabase db = new ContentDatabaseHelper(RuntimeEnvironment.getApplication(), "Content.db", null, 1)
                .getReadableDatabase();
        // 19 sheet rows less the three headings with a negative v_label; every b_id is 1.
        assertEquals("16|0|16\n", rows(db, "select count(*), min(v_label), sum(b_id) from Content"));
        // The page is a Latin-only text cell: it must survive the encoding jxl is given.
        assertEquals("1|1|0|1|例：你好！|2\n1|1|1|1|你好|2\n",
                rows(db, "select b_id, d_id, v_label, g_id, content, page from Content where id <= 2"));
        // Row 16 is the last data row: unit 17, group 2, page 82.
        assertEquals("17|2|j q x|82\n", rows(db, "select d_id, g_id, content, page from Content where id = 16"));
        assertEquals("点选词汇表中的一组进入练习页：播放全部、暂停、停止，或点一行单独播放。\n",
                rows(db, "select h_content from Help"));
        // One menu row per unit in the shipped sheet, giving the unit id, first page and title.
        assertEquals("1|1|第一课 问候\n2|5|第二课 数字\n17|80|第十七课 声母\n",
                rows(db, "select d_id, page, m_cn_title from Menu"));
        db.close();
    }

    @Test
    public void aRowWithNoPageCellIsKeptAndTheReadGoesOn() throws Exception {
        // The second data row has no page cell, so the cell is missing rather than empty.
        final Resources sheet = new SheetResources(RuntimeEnvironment.getApplication().getResources(),
                R.raw.content_detail, new String[][] {
                        {"id", "b_id", "d_id", "v_label", "g_id", "content", "page"},
                        {"1", "1", "1", "1", "1", "你好", "2"},
                        {"2", "1", "1", "2", "1", "您好"},
                        {"3", "1", "2", "3", "1", "再见", "5"}});
        // Hands the helper the substitute resources, so its first open reads this sheet.
        Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Resources getResources() {
                return sheet;
            }
        };
        // A file name other than Content.db, so this sheet fills a database of its own.
        SQLiteDatabase db = new ContentDatabaseHelper(context, "Sheet.db", null, 1).getReadableDatabase();
        // The short row is stored with a null page, and the row after it is still read.
        assertEquals("你好|2\n您好|null\n再见|5\n", rows(db, "select content, page from Content"));
        db.close();
    }
}
