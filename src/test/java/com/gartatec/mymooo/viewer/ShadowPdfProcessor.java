/*
 * Replaces PdfProcessor under Robolectric. create reads the whole file once and parses the page
 * count and a single page size, and the getters report those for every page. The render, retain,
 * release and destroy calls do nothing, which leaves bitmaps blank.
 */
package com.gartatec.mymooo.viewer;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.LoadParams;
import android.graphics.pdf.PdfProcessor;
import android.graphics.pdf.RenderParams;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Robolectric has no pdfium, so PdfRenderer cannot open a document under test. This reads the
 * page count and size from the file itself, refuses what is not a PDF, and renders blank pages.
 */
@Implements(value = PdfProcessor.class, isInAndroidSdk = false)
public class ShadowPdfProcessor {
    /**
     * pages starts at 0 and is raised by create; width and height keep these defaults when no
     * MediaBox is found.
     */
    private int pages, width = 612, height = 792;

    @Implementation
    protected void create(ParcelFileDescriptor fd, LoadParams params) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = new FileInputStream(fd.getFileDescriptor());
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        // ISO-8859-1 maps each byte to one char, so binary streams never fail to decode and the
        // regexes see the raw bytes.
        String pdf = new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
        // Anything that does not start with the PDF header is refused with IOException before any
        // counting.
        if (!pdf.startsWith("%PDF")) throw new IOException("file not in PDF format or corrupted");
        // Counts page objects; the lookahead skips page-tree nodes, so /Type /Page counts but
        // /Type /Pages does not.
        for (Matcher m = Pattern.compile("/Type\\s*/Page(?!s)").matcher(pdf); m.find(); ) pages++;
        // Takes the first MediaBox whose origin is 0 0 and whose sizes are integers, so [0 0 595
        // 842] gives 595 by 842; any other box keeps the defaults.
        Matcher box = Pattern.compile("/MediaBox\\s*\\[\\s*0\\s+0\\s+(\\d+)\\s+(\\d+)").matcher(pdf);
        if (box.find()) {
            width = Integer.parseInt(box.group(1));
            height = Integer.parseInt(box.group(2));
        }
    }

    @Implementation
    protected int getNumPages() {
        return pages;
    }

    @Implementation
    protected int getPageWidth(int page) {
        return width;
    }

    @Implementation
    protected int getPageHeight(int page) {
        return height;
    }

    @Implementation
    protected void retainPage(int page) {
    }

    @Implementation
    protected void releasePage(int page) {
    }

    @Implementation
    protected void renderPage(int page, Bitmap bitmap, Rect clip, Matrix transform, RenderParams params, boolean print) {
    }

    @Implementation
    protected void ensurePdfDestroyed() {
    }
}
