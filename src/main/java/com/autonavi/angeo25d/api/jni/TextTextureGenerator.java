/*
 * Draws one character at a time into an 8-bit alpha-only bitmap and returns its pixel bytes. The
 * constructor builds the static paint shared by all instances (30 px, white, fake bold,
 * left-aligned) and sets TEXT_FONTSIZE from its metrics. getTextPixelBuffer draws with that paint,
 * so an instance must be constructed before any call.
 */
package com.autonavi.angeo25d.api.jni;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 文字绘制类
 *
 */
public class TextTextureGenerator {
    private static final int ALIGNLEFT = 49;
    private static final int ALIGNRIGHT = 50;
    private static final int ALIGNCENTER = 51;

    public static int TEXT_FONTSIZE;

    static final int AN_LABEL_MAXCHARINLINE = 7;
    static final int AN_LABEL_MULITYLINE_SPAN = 2;

    static Paint paint = null;

    /**
     * Doubles m from 1 until it reaches n, so 100 gives 128, 64 gives 64, and any n of 1 or less
     * gives 1.
     */
    public static int GetNearstSize2N(int n) {
        int m = 1;

        while (n > m) {
            m = m * 2;
        }

        return m;
    }

    /**
     * 获取画笔
     *
     * @param reserve 保留参数
     * @param font    画笔文字大小
     * @param align   对齐格式（左对齐，右对齐， 居中）
     * @return
     */
    private static TextPaint newPaint(String reserve, int font, int align) {
        TextPaint paint = new TextPaint();
        paint.setFakeBoldText(true);
        paint.setColor(Color.WHITE);
        paint.setTextSize(font);
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.DEFAULT);
        switch (align) {
            case ALIGNLEFT:
                paint.setTextAlign(Paint.Align.LEFT);
                break;
            case ALIGNRIGHT:
                paint.setTextAlign(Paint.Align.RIGHT);
                break;
            case ALIGNCENTER:
                paint.setTextAlign(Paint.Align.CENTER);
                break;
            default:
                paint.setTextAlign(Paint.Align.LEFT);
                break;
        }
        return paint;

    }

    public TextTextureGenerator() {
        paint = TextTextureGenerator.newPaint(null, 30, ALIGNLEFT);
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Ascent is negative, so descent minus ascent is the full line height, rounded up.
        TEXT_FONTSIZE = (int) Math.ceil(fm.descent - fm.ascent);
    }

    public byte[] getTextPixelBuffer(int code, int texWidth, int texHeight)
            throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(texWidth, texHeight,
                Bitmap.Config.ALPHA_8);

        Canvas canvas = new Canvas(bitmap);
        int size = bitmap.getRowBytes() * texHeight;
        ByteBuffer charPixelsBuffer = ByteBuffer.allocate(size);
        int x = 0;
        // Baseline at minus the ascent, less one, puts the top of the tallest glyph on the first
        // row.
        int y = -paint.getFontMetricsInt().ascent - 1;

        // A newly allocated ByteBuffer is zero-filled, so every pixel starts at alpha 0 before
        // drawing.
        bitmap.copyPixelsFromBuffer(charPixelsBuffer);
        char[] textArray = {(char) code};
        canvas.drawText(textArray, 0, 1, x, y, paint);
        byte[] rbytes = getPixels(bitmap);
        // Recycled only after getPixels has copied the bytes into a separate array.
        bitmap.recycle();
        return rbytes;
    }


    /**
     * 从bitmap中取出buffer数据
     *
     * @param bitmap
     * @return
     */
    private byte[] getPixels(Bitmap bitmap) {
        byte[] res = null;
        if (bitmap != null) {
            // Size is rowBytes times height, row padding included, at one byte per ALPHA_8 pixel;
            // a null bitmap yields null.
            int size = bitmap.getRowBytes() * bitmap.getHeight();
            res = new byte[size];
            ByteBuffer buf = ByteBuffer.wrap(res);
            buf.order(ByteOrder.nativeOrder());
            bitmap.copyPixelsToBuffer(buf);
        }
        return res;
    }
}
