/*
 * A TextView that can put clickable button spans in front of its text and that trims its text to a
 * line limit. setTextWithButtons reads the button codes and enabled flags from
 * QuickButtonSettingActivity, prefixes one space-tab pair per enabled flag, and places a
 * QuickButtonSpan on each pair's space; touches reach the spans through ButtonMovement. Every
 * external setText records the untrimmed text in fullText and marks the view dirty. onDraw then
 * runs applyEllipsis, which measures with StaticLayout and, when there are too many lines, cuts
 * the text and appends a suffix, notifying stateListeners whenever the trimmed state flips.
 */
package com.selnedor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.selnedor.ui.QuickButtonSettingActivity;
import com.selnedor.util.TextUtil;
import com.cyrorel.assistant.R;

import java.util.ArrayList;
import java.util.List;

public class ImageSpanTextView extends TextView {

    /**
     * This is the Handler from the last setTextWithButtons call; spans get click handlers only
     * while it is non-null.
     */
    private Handler handler;
    private Context context;
    /**
     * 设置后的文字内容
     */
    private Spanned fullText;
    /**
     * Raised only during applyEllipsis's own setText, so the trimmed text does not overwrite
     * fullText or set dirty again.
     */
    private boolean settingText;
    /**
     * Set by text and max-line changes, and also by size or padding changes when lines are
     * unlimited; applyEllipsis clears it.
     */
    private boolean dirty;
    private boolean ellipsized;
    /**
     * Integer.MAX_VALUE means no fixed limit; the limit is then derived from the view height.
     */
    private int maxLinesValue;
    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingExtra = 0.0f;
    private static final Spanned ellipsis = new SpannedString("…");
    private static final Spanned expandHint = new SpannedString("【展开】");
    private final List<EllipsizeListener> stateListeners = new ArrayList<EllipsizeListener>();
    private ButtonSpan playSpan;
    private ButtonSpan editSpan;
    private ButtonSpan deleteSpan;
    private ButtonSpan forwardSpan;
    QuickButtonListener quickButtonListener;

    public interface EllipsizeListener {
        void onEllipsizeChanged(boolean isEllipsized);
    }

    public interface QuickButtonListener {
        public abstract void onQuickButtonClick(String buttonType, Parcelable data);
    }

    public ImageSpanTextView(Context ctx) {
        super(ctx);
        context = ctx;
        // There are no XML attributes here, so the line limit starts out unlimited.
        maxLinesValue = Integer.MAX_VALUE;
    }

    public ImageSpanTextView(final Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        context = ctx;
        // Reads android:maxLines from XML so maxLinesValue matches it, defaulting to unlimited
        // when it is absent.
        int[] textSizeAttr = new int[]{android.R.attr.maxLines};
        TypedArray values = ctx.obtainStyledAttributes(attrs, textSizeAttr);
        setMaxLines(values.getInt(0, Integer.MAX_VALUE));
    }

    public ImageSpanTextView(final Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
        context = ctx;
        int[] textSizeAttr = new int[]{android.R.attr.maxLines};
        TypedArray values = ctx.obtainStyledAttributes(attrs, textSizeAttr);
        setMaxLines(values.getInt(0, Integer.MAX_VALUE));
    }

    public void setQuickButtonListener(QuickButtonListener listener) {
        quickButtonListener = listener;
    }

    private int measureLineHeight(float fontSize) {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Font height from ascent to descent, rounded up, minus 7; for example, 23.4 gives 24,
        // then 17. The result serves as both the span height and the button view's vertical
        // padding.
        return (int) Math.ceil(fm.descent - fm.ascent) - 1 - 6;
    }

    private int measureCharWidth(float fontSize) {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        // The label width is cast to int before the division, so this is integer division plus 1;
        // for example, 84px over 3 characters gives 28, then 29.
        return 1 + (int) paint.measureText(context.getResources().getString(R.string.quick_button_forward)) / context.getResources().getString(R.string.quick_button_forward).length();
    }

    public void setTextWithButtons(String str, Handler clickHandler) {
        String displayButtons = QuickButtonSettingActivity.loadValue(context);
        String enableButtons = QuickButtonSettingActivity.loadStatus(context);
        int buttonHeight = measureLineHeight(getTextSize());
        int buttonWidth = measureCharWidth(getTextSize());
        handler = clickHandler;
        // Index i of displayButtons (codes f, e, d, p) pairs with index i of enableButtons ("1"
        // means shown), so enableButtons must be at least as long as displayButtons. An empty code
        // string sets the plain text and leaves the movement method unchanged.
        if (displayButtons.length() == 0) {
            setText(str);
        } else {
            // The span offsets below count from the start of this string, so they land on the
            // indent only if formatText keeps it at the front.
            str = TextUtil.formatText(buildIndent(enableButtons) + str.toString());
            SpannableString spannableString = new SpannableString(str);
            String title = context.getResources().getString(R.string.quick_button_forward);
            String edit = context.getResources().getString(R.string.result_edit);
            String delete = context.getResources().getString(R.string.result_del);
            String play = context.getResources().getString(R.string.result_play);

            int buttonTextColor = context.getResources().getColor(R.color.secondary_text_color_dark);
            int buttonFillColor = context.getResources().getColor(R.color.quick_button1);
            // Button labels are drawn 4px smaller than the view's own text.
            int textSize = (int) getTextSize() - 4;
            // gap marks the end of the current space-tab pair. Each enabled known code adds 2 and
            // gets the span [gap-2, gap-1), the pair's space; for example, the second enabled
            // button gets char 2. The spans line up with buildIndent only when every "1" flag
            // belongs to a known code.
            int gap = 0;
            for (int i = 0; i < displayButtons.length(); i++) {
                QuickButtonSpan span = null;
                String buttonCode = displayButtons.substring(i, i + 1);
                String enabledFlag =  enableButtons.substring(i, i + 1);
                if (buttonCode.equals("f")) {
                    if (enabledFlag.equals("1")) {
                        QuickButtonView testButtonView = QuickButtonView.builder().beginConfig().textColor(buttonTextColor).withBorder(3).fontSize(textSize).endConfig().buildRoundRect(title, buttonFillColor, 5);
                        testButtonView.setPadding(0, buttonHeight, 0, buttonHeight);
                        // Width is the average character width times the label length plus 20; for
                        // example, 29 times 3 plus 20 gives 107.
                        span = new QuickButtonSpan(testButtonView, buttonWidth * title.length() + 20, buttonHeight);
                        // Each kind keeps only its latest span, so a repeated code replaces the
                        // earlier one in the field.
                        forwardSpan = span;
                        if (handler != null) {
                            // The click handler is built with this view, and it is attached only
                            // when a Handler was passed in.
                            forwardSpan.setClickHandler(new ForwardClickHandler(this));
                        }
                        gap += 2;
                    }
                } else if (buttonCode.equals("e")) {
                    if (enabledFlag.equals("1")) {
                        QuickButtonView testButtonView = QuickButtonView.builder().beginConfig().textColor(buttonTextColor).withBorder(3).fontSize(textSize).endConfig().buildRoundRect(edit, buttonFillColor, 5);
                        testButtonView.setPadding(0, buttonHeight, 0, buttonHeight);
                        span = new QuickButtonSpan(testButtonView, buttonWidth * edit.length() + 20, buttonHeight);
                        editSpan = span;
                        if (handler != null) {
                            editSpan.setClickHandler(new EditClickHandler(this));
                        }
                        gap += 2;

                    }
                } else if (buttonCode.equals("d")) {
                    if (enabledFlag.equals("1")) {
                        QuickButtonView testButtonView = QuickButtonView.builder().beginConfig().textColor(buttonTextColor).withBorder(3).fontSize(textSize).endConfig().buildRoundRect(delete, buttonFillColor, 5);
                        testButtonView.setPadding(0, buttonHeight, 0, buttonHeight);
                        span = new QuickButtonSpan(testButtonView, buttonWidth * delete.length() + 20, buttonHeight);
                        deleteSpan = span;
                        if (handler != null) {
                            deleteSpan.setClickHandler(new DeleteClickHandler(this));
                        }
                        gap += 2;

                    }
                } else if (buttonCode.equals("p")) {
                    if (enabledFlag.equals("1")) {
                        QuickButtonView testButtonView = QuickButtonView.builder().beginConfig().textColor(buttonTextColor).withBorder(3).fontSize(textSize).endConfig().buildRoundRect(play, buttonFillColor, 5);
                        testButtonView.setPadding(0, buttonHeight, 0, buttonHeight);
                        span = new QuickButtonSpan(testButtonView, buttonWidth * play.length() + 20, buttonHeight);
                        playSpan = span;
                        if (handler != null) {
                            playSpan.setClickHandler(new PlayClickHandler(this));
                        }
                        gap += 2;

                    }
                }
                if (span != null) {
                    spannableString.setSpan(span, gap - 2, gap - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            setText(spannableString, TextView.BufferType.SPANNABLE);
            // ButtonMovement receives the touches that onTouchEvent forwards, which is how the
            // spans receive taps.
            setMovementMethod(ButtonMovement.getInstance());
        }
    }

    private String buildIndent(String enableButtons) {
        String buf = new String();
        // Appends one space-tab pair per "1" in the flags, regardless of the code at that
        // position; for example, "101" gives 4 characters.
        for (int i = 0; i < enableButtons.length(); i++) {
            String str = enableButtons.substring(i, i + 1);
            if (str.equals("1")) {
                buf = buf + " " + "\t";
            }
        }
        return buf;
    }

    @Override
    public boolean onPreDraw() {
        return super.onPreDraw();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        MovementMethod movementMethod = getMovementMethod();
        CharSequence text = getText();
        boolean result = false;
        // Only the movement method sees touches, and TextView's own touch handling is not called.
        // The result is false when the view is disabled, has no movement method, or its text is
        // not Spannable.
        if ((movementMethod != null || onCheckIsTextEditor()) && isEnabled()) {
            if (text instanceof Spannable) {
                if (movementMethod != null) {
                    result = false | movementMethod.onTouchEvent(this, (Spannable) text, event);
                }
            }
        }
        return result;
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        // The limit is kept locally because getMaxLines is overridden to return this value.
        maxLinesValue = maxlines;
        dirty = true;
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        // The spacing is stored so createLayout measures lines with the same spacing the view
        // draws with.
        lineSpacingExtra = add;
        lineSpacingMultiplier = mult;
        super.setLineSpacing(add, mult);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Any input is recorded as fullText, as a Spanned copy if needed, and marks the view dirty.
        if (!settingText) {
            // Null becomes an empty SpannedString, and other non-Spanned text is wrapped so
            // applyEllipsis can always cut spans.
            fullText = (text instanceof Spanned) ? (Spanned) text : new SpannedString(text != null ? text : "");
            dirty = true;
        }
        super.setText(text, type);
    }

    @Override
    public int getMaxLines() {
        return maxLinesValue;
    }

    public boolean isUnlimitedLines() {
        return maxLinesValue == Integer.MAX_VALUE;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With no fixed limit, the number of lines that fit depends on the height, so a resize has
        // to re-trim.
        if (isUnlimitedLines()) {
            dirty = true;
        }
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);

        if (isUnlimitedLines()) {
            dirty = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Trimming waits until drawing, when the view's width and height are known.
        if (dirty) {
            applyEllipsis();
        }

        super.onDraw(canvas);
    }

    /**
     * Calls are ignored, so TextView's own ellipsizing is not switched on through this method and
     * truncation comes only from applyEllipsis.
     */
    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {

    }

    private void applyEllipsis() {
        // Every pass starts from the full text, so a wider or taller view can bring back text that
        // was trimmed earlier.
        Spanned mutableText = fullText;
        Layout layout = createLayout(mutableText);
        boolean ellipsized = false;
        int linesCount = getLinesCount();
        if (layout.getLineCount() > linesCount) {
            //find out where the last line ends and cut at this position
            final int lineEnd = layout.getLineEnd(linesCount - 1);
            mutableText = (Spanned) fullText.subSequence(0, lineEnd);

            // remove characters until the text plus its suffix fits into the allowed lines
            String tmpString = mutableText.subSequence(0, Math.min(12, mutableText.length())).toString();
            // If the first 12 characters contain the start_memo string, the suffix is the expand
            // hint; otherwise it is the ellipsis character.
            boolean containsText = tmpString.contains(context.getString(R.string.start_memo));
            if (containsText) {
                // One character is removed at a time until text plus suffix fits within the limit;
                // the loop stops once the text is empty.
                while (createLayout((Spanned) TextUtils.concat(mutableText, expandHint)).getLineCount() > linesCount) {
                    int lengthTmp = mutableText.toString().length() - 1;
                    if (lengthTmp == -1) {
                        break;
                    }
                    mutableText = (Spanned) mutableText.subSequence(0, lengthTmp);
                }
                mutableText = (Spanned) TextUtils.concat(mutableText, expandHint);
            } else {
                while (createLayout((Spanned) TextUtils.concat(mutableText, ellipsis)).getLineCount() > linesCount) {
                    int lengthTmp = mutableText.toString().length() - 1;
                    if (lengthTmp == -1) {
                        break;
                    }
                    mutableText = (Spanned) mutableText.subSequence(0, lengthTmp);
                }
                mutableText = (Spanned) TextUtils.concat(mutableText, ellipsis);
            }
            ellipsized = true;
        }
        // Setting the text only when it differs avoids a relayout and redraw on every draw; the
        // flag keeps fullText intact.
        if (!mutableText.equals(getText())) {
            settingText = true;
            try {
                setText(mutableText);
            } finally {
                settingText = false;
            }
        }

        // This is cleared after the inner setText, because the flag stops that call from touching
        // dirty.
        dirty = false;

        // Listeners fire only when the state changes, not on every pass.
        if (ellipsized != this.ellipsized) {
            this.ellipsized = ellipsized;
            for (EllipsizeListener listener : stateListeners) {
                listener.onEllipsizeChanged(ellipsized);
            }
        }
    }

    private int getLinesCount() {
        if (isUnlimitedLines()) {
            // In unlimited mode the limit is however many lines fit the height, and 1 is used if
            // that count is -1.
            final int fullyVisibleLinesCount = getFullyVisibleLinesCount();
            return fullyVisibleLinesCount != -1 ? fullyVisibleLinesCount : 1;
        } else {
            return maxLinesValue;
        }
    }

    private int getFullyVisibleLinesCount() {
        Layout layout = createLayout(new SpannedString(""));
        // For example, a height of 200 with 10px padding on top and bottom gives 180; with a line
        // bottom of 45 that is 4 lines, and a zero height gives 0.
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        return height / layout.getLineBottom(0);
    }

    private Layout createLayout(Spanned text) {
        // Measures at the width inside the padding, with the view's paint and stored spacing, so
        // line counts match what the view draws.
        int wantWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        return new StaticLayout(text, getPaint(), wantWidth, Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, false);
    }

    public boolean isEllipsized() {
        return ellipsized;
    }

}
