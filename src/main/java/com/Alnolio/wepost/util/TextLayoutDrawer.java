/*
 * Wraps text into lines no wider than maxWidth with a TextPaint and draws it through an Android
 * StaticLayout. The constructor only stores settings. prepare must run before drawing, because it
 * copies size, colour and alpha onto the paint, measures the text and builds the layout from the
 * measured width. measureWrappedWidth fills the line list, line count and line height that
 * getTotalHeight and createLayout read later, while the shadow, colour and alpha setters write
 * straight to the paint.
 */
package com.Alnolio.wepost.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint.FontMetrics;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 类说明：对文字的一些基本布局操作
 */
public class TextLayoutDrawer {
    /**
     * Built by prepare or createLayout; drawOn needs it to be set.
     */
    private StaticLayout layout;
    private Context context;

    // 初始x坐标
    private int marginLeft = 0;
    // 初始y坐标
    private int marginTop = 0;
    // 文本显示的最大宽度
    private int maxWidth = 0;
    private int marginRight = 0;
    private float lineHeight = 0;
    private int extraSpace = 0;
    // 文本显示缩进值
    private int indent = 0;
    // 文本字体颜色
    private int textColor = 0;
    // 文本试图不透明度
    private int alpha = 0;
    // 文本行数
    private int lineCount = 0;
    // 最多显示多少行
    private int maxLines = 0;
    // 文本字体大小
    private int textSize = 0;
    private float totalHeight;
    // 文本内容
    private String text = "";
    /**
     * Lines cut by measureWrappedWidth, which only appends; prepare is the only place that clears
     * it.
     */
    private Vector lines = null;
    private ArrayList<Integer> lineWidths = new ArrayList<Integer>();
    private int layoutWidth = 0;
    // 阴影偏移值
    private float shadowDx = 0.0f;
    // 阴影半径
    private float shadowRadius = 1.0f;
    // 阴影颜色
    private int shadowColor = Color.BLACK;
    // 行间距
    private float lineSpacing = 0.0f;
    private Typeface tf;
    // paint
    private TextPaint paint = null;
    private String caption;

    public TextLayoutDrawer(Context context, String mTitle, int marginLeft,
                            int marginTop, int maxWidth, int marginRight, int indent,
                            int textColor, int alpha, int textSize) {
        // 初始化
        paint = new TextPaint();
        lines = new Vector();
        this.context = context;
        this.text = mTitle;
        this.marginLeft = marginLeft;
        this.marginTop = marginTop;
        this.maxWidth = maxWidth;
        this.marginRight = marginRight;
        this.indent = indent;
        this.textColor = textColor;
        this.alpha = alpha;
        this.textSize = textSize;
    }

    /**
     * 创建一个layout布局 0：不支持居中，1：居左，2:居中，3：居右
     */
    public void createLayout(int tag) {
        // Uses layoutWidth from the last measure and a line spacing of 0, unlike prepare; tag 0 or
        // any other value leaves the current layout in place.
        switch (tag) {
            case 1:
                // 居左
                layout = new StaticLayout(text, paint, layoutWidth,
                        Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
                break;
            case 2:
                // 居中
                layout = new StaticLayout(text, paint, layoutWidth,
                        Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
                break;
            case 3:
                // 居右
                layout = new StaticLayout(text, paint, layoutWidth,
                        Alignment.ALIGN_OPPOSITE, 1.0F, 0.0F, true);
                layout.getHeight();
                break;
            default:
                break;
        }
    }

    public void setShadowDx(float shadowDx) {
        this.shadowDx = shadowDx;
        // One dx value serves as both the x and y offset, so the shadow falls diagonally; each
        // setter re-applies the whole shadow layer with the stored values.
        paint.setShadowLayer(shadowRadius, this.shadowDx, this.shadowDx,
                shadowColor);
    }

    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
        paint.setShadowLayer(this.shadowRadius, shadowDx, shadowDx, shadowColor);
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        paint.setShadowLayer(shadowRadius, shadowDx, shadowDx, this.shadowColor);
    }

    // 字体大小，prepare 时生效
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    // 字间距（以字号为单位）
    public void setLetterSpacing(float letterSpacing) {
        // Letter spacing only exists from API 21, so on older devices the call is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            paint.setLetterSpacing(letterSpacing);
        }
    }

    // 行间距，prepare 时生效
    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    // 设置文字
    public void setText(String mTitle) {
        this.text = mTitle;
    }

    // 获取总行高
    public float getTotalHeight() {
        // Only valid after a measure, since both factors come from measureWrappedWidth; a line
        // height of 31 across 3 lines gives 93.
        totalHeight = lineHeight * lineCount;
        return totalHeight;
    }

    public int getLayoutWidth() {
        return layoutWidth;
    }

    // 透明度
    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
        paint.setAlpha(this.alpha);
    }

    // 文本颜色
    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        paint.setColor(this.textColor);
    }

    // 应用字体
    public float applyFontAndMeasure(String fontName, String text) {
        // The font is loaded from the app's assets by file name and stays on the paint, so later
        // prepare calls measure with it as well.
        tf = Typeface.createFromAsset(context.getAssets(), fontName);
        paint.setTypeface(tf);
        return measureWrappedWidth(text, paint);
    }

    /**
     * 处理绘图的前期工作，包括字体、颜色、行布局等
     */
    public void prepare() {
        paint.setColor(Color.WHITE);
        paint.setTextSize(textSize);

        // Cleared here because measureWrappedWidth only appends to the list.
        lines.clear();

        paint.setTextSize(textSize);
        // Paint.setColor also sets the alpha from the colour, so the stored alpha has to be
        // applied after it.
        paint.setColor(textColor);
        paint.setAlpha(alpha);
        // 抗锯齿
        paint.setAntiAlias(true);

        // Measuring sets layoutWidth to the widest wrapped line, and the StaticLayout then wraps
        // the text again at that width.
        layoutWidth = measureWrappedWidth(text, paint);
        layout = new StaticLayout(text, paint, layoutWidth,
                Alignment.ALIGN_NORMAL, 1.0F, lineSpacing, true);
    }

    public int measureWrappedWidth(String mTitle, TextPaint paint) {
        // lineCount restarts at zero on every call, while the line list keeps whatever it already
        // held.
        lineCount = 0;
        FontMetrics fm = paint.getFontMetrics();
        float spacing = fm.descent - fm.top;
        // Line height is font top-to-descent plus leading, rounded up, plus 10 px and the line
        // spacing; a spacing of 20.3 gives 31 when no line spacing is set.
        lineHeight = (int) Math.ceil(spacing + fm.leading) + 10 + lineSpacing;
        int position = 0;
        int lastPosition = 0;
        int widthUsed = 0;
        int length = mTitle.length();
        // Each char is measured on its own, rounded up; with maxWidth 100 and every char 30 wide,
        // "abcd" reaches 90 after c, d pushes it to 120, so "abc" becomes a line and d starts the
        // next, which the last-char check closes as "d" for two lines.
        for (position = 0; position < length; position++) {
            char c = mTitle.charAt(position);
            String tmp = String.valueOf(c);

            float[] floatWidth = new float[1];
            paint.getTextWidths(tmp, floatWidth);
            int width = (int) Math.ceil(floatWidth[0]);

            // A newline ends the line, adds no width and is left out of the cut text.
            if (c == '\n') {
                lineCount++;
                // Cuts from mTitle, the string being measured.
                lines.addElement(mTitle.substring(lastPosition, position));
                lastPosition = position + 1;
                lineWidths.add(widthUsed);
                widthUsed = 0;
            } else {
                widthUsed += width;

                if (widthUsed > maxWidth) {
                    lineCount++;
                    widthUsed = 0;
                    if (position == lastPosition) {
                        // A char wider than maxWidth gets a line of its own.
                        lines.addElement(mTitle.substring(lastPosition, position + 1));
                        lastPosition = position + 1;
                    } else {
                        lines.addElement(mTitle.substring(lastPosition, position));
                        // The post-decrement stores the overflowing char's index as the new line
                        // start, then steps back so the loop's increment measures that same char
                        // again on the fresh line.
                        lastPosition = position--;
                    }
                } else if (position == length - 1) {
                    lineCount++;
                    lines.addElement(mTitle.substring(lastPosition, length));
                }
            }
        }
        lineWidths.add(widthUsed);

        // layoutWidth is the widest line measured as a whole string and truncated to int, which
        // can be less than the rounded-up per-char sum.
        layoutWidth = 0;
        for (int i = 0; i < lines.size(); i++) {
            float width = paint.measureText((String) lines.get(i));
            if (width > layoutWidth) {
                layoutWidth = (int) width;
            }
        }
        return layoutWidth;
    }

    public void drawOn(Canvas canvas) {
        // The 50 px shift stays on the canvas after drawing unless the caller saves and restores
        // it.
        canvas.translate(50, 0);
        layout.draw(canvas);
    }
}
