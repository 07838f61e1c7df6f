package com.mycompany.colleagechinese_tajike;

import android.content.res.Resources;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * The app's resources, but for one raw id that reads as a spreadsheet that jxl writes from the
 * given rows, so a test can give the code a sheet other than the shipped one.
 */
public class SheetResources extends Resources {
    private final int rawId;
    private final byte[] sheet;

    public SheetResources(Resources shipped, int rawId, String[][] rows) throws Exception {
        super(shipped.getAssets(), shipped.getDisplayMetrics(), shipped.getConfiguration());
        this.rawId = rawId;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        WritableWorkbook book = Workbook.createWorkbook(out);
        WritableSheet page = book.createSheet("sheet", 0);
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < rows[r].length; c++) {
                page.addCell(new Label(c, r, rows[r][c]));
            }
        }
        book.write();
        book.close();
        sheet = out.toByteArray();
    }

    @Override
    public InputStream openRawResource(int id) {
        return id == rawId ? new ByteArrayInputStream(sheet) : super.openRawResource(id);
    }
}
