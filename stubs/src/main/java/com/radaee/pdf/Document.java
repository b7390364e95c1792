// Stand-in for com.radaee.pdf.Document (Radaee PDF, commercial native library): opens a PDF from memory or
// from a file and reports its page count and page sizes, read from the file itself (PageBoxReader). Short
// names: a(byte[],String) = OpenMem, a(String,String) = Open, a(int) = GetPage, b() = Close,
// b(int) = GetPageHeight, c(int) = GetPageWidth, e() = GetPageCount, g() = IsOpened.
// Documents open whether or not Global's licence activation passed (it never does here).
package com.radaee.pdf;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class Document
{
    /** Open result: the document is open. */
    private static final int OPENED = 0;
    /** Open result: the data is no PDF, or a PDF without pages. */
    private static final int NOT_A_PDF = -3;
    /** Open result: the file can't be read. */
    private static final int UNREADABLE = -10;

    /** {width, height} in points per page; null while no document is open. */
    private float[][] pageSizes;

    public Document()
    {
    }

    /**
     * OpenMem: opens the PDF held in data. The password is not used (plain files only).
     * @return 0 when opened, a negative code otherwise
     */
    public int a(byte[] data, String password)
    {
        pageSizes = PageBoxReader.read(data);
        return pageSizes == null ? NOT_A_PDF : OPENED;
    }

    /**
     * Open: opens the PDF file at path. The password is not used (plain files only).
     * @return 0 when opened, a negative code otherwise
     */
    public int a(String path, String password)
    {
        pageSizes = null;
        if (path == null)
            return UNREADABLE;
        byte[] data;
        try
        {
            data = Files.readAllBytes(new File(path).toPath());
        }
        catch (IOException | RuntimeException ex)
        {
            return UNREADABLE;
        }
        return a(data, password);
    }

    /** GetPage: the page at index, or null when there is no such page. */
    public Page a(int pageIndex)
    {
        if (pageSizes == null || pageIndex < 0 || pageIndex >= pageSizes.length)
            return null;
        return new Page();
    }

    /** Close. */
    public void b()
    {
        pageSizes = null;
    }

    /** GetPageHeight, in points; 0 for no such page. */
    public float b(int pageIndex)
    {
        if (pageSizes == null || pageIndex < 0 || pageIndex >= pageSizes.length)
            return 0;
        return pageSizes[pageIndex][1];
    }

    /** GetPageWidth, in points; 0 for no such page. */
    public float c(int pageIndex)
    {
        if (pageSizes == null || pageIndex < 0 || pageIndex >= pageSizes.length)
            return 0;
        return pageSizes[pageIndex][0];
    }

    /** GetPageCount; 0 while no document is open. */
    public int e()
    {
        return pageSizes == null ? 0 : pageSizes.length;
    }

    /** IsOpened. */
    public boolean g()
    {
        return pageSizes != null;
    }
}
