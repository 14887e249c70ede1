/*
 * Draws its bitmap scaled to fit inside the padded area and centred, then paints the bands left
 * around it with colours averaged from the bitmap's edges. onDraw computes the fit scale and fills
 * the empty top, bottom, left and right bands. It then hands a scale-and-translate matrix to the
 * ImageView drawing. Edge colours are sampled once per bitmap and kept until a different bitmap
 * object appears. Drawables that are not BitmapDrawable fall through to normal ImageView drawing.
 */
package obvivia.com.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class GuideImageView extends AppCompatImageView {
    private final Matrix imageMatrix = new Matrix();
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap sampledBitmap;
    private int topColor = Color.WHITE;
    private int bottomColor = Color.WHITE;
    private int leftColor = Color.WHITE;
    private int rightColor = Color.WHITE;

    public GuideImageView(@NonNull Context context) {
        super(context);
        init();
    }

    public GuideImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GuideImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // With the matrix scale type, ImageView uses the matrix set in onDraw instead of fitting
        // the image itself.
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = getBitmap();
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            super.onDraw(canvas);
            return;
        }

        sampleEdgeColors(bitmap);

        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // The edge colours have already been sampled by this point; a view with no inner area
        // draws nothing, not even the bands.
        if (availableWidth <= 0 || availableHeight <= 0) {
            return;
        }

        // The smaller ratio keeps the whole image visible. A 540x540 bitmap in a 1080x1920 view
        // without padding gives scale 2, a 1080x1080 image, dy 420 and bottom 1500, so only the
        // top and bottom bands are painted.
        float scale = Math.min(
                (float) availableWidth / bitmap.getWidth(),
                (float) availableHeight / bitmap.getHeight()
        );
        float drawWidth = bitmap.getWidth() * scale;
        float drawHeight = bitmap.getHeight() * scale;
        float dx = getPaddingLeft() + (availableWidth - drawWidth) / 2f;
        float dy = getPaddingTop() + (availableHeight - drawHeight) / 2f;
        float right = dx + drawWidth;
        float bottom = dy + drawHeight;

        // Bands span the full view, padding included; the left and right bands are drawn last, so
        // they cover the corners where bands overlap.
        if (dy > 0) {
            fillPaint.setColor(topColor);
            canvas.drawRect(0, 0, getWidth(), dy, fillPaint);
        }
        if (bottom < getHeight()) {
            fillPaint.setColor(bottomColor);
            canvas.drawRect(0, bottom, getWidth(), getHeight(), fillPaint);
        }
        if (dx > 0) {
            fillPaint.setColor(leftColor);
            canvas.drawRect(0, 0, dx, getHeight(), fillPaint);
        }
        if (right < getWidth()) {
            fillPaint.setColor(rightColor);
            canvas.drawRect(right, 0, getWidth(), getHeight(), fillPaint);
        }

        imageMatrix.reset();
        imageMatrix.setScale(scale, scale);
        // ImageView's own drawing already shifts the matrix by the padding.
        imageMatrix.postTranslate(dx - getPaddingLeft(), dy - getPaddingTop());
        setImageMatrix(imageMatrix);
        super.onDraw(canvas);
    }

    private Bitmap getBitmap() {
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        return null;
    }

    private void sampleEdgeColors(Bitmap bitmap) {
        // The bitmap is compared by identity, so the four averages are recomputed only when a
        // different bitmap object is drawn.
        if (bitmap == sampledBitmap) {
            return;
        }
        sampledBitmap = bitmap;
        // Samples are taken one pixel in from each border, or on it when the bitmap is one
        // pixel high or wide.
        topColor = averageRow(bitmap, Math.min(1, bitmap.getHeight() - 1));
        bottomColor = averageRow(bitmap, Math.max(0, bitmap.getHeight() - 2));
        leftColor = averageColumn(bitmap, Math.min(1, bitmap.getWidth() - 1));
        rightColor = averageColumn(bitmap, Math.max(0, bitmap.getWidth() - 2));
    }

    private int averageRow(Bitmap bitmap, int row) {
        int count = 0;
        long red = 0;
        long green = 0;
        long blue = 0;
        // Takes about 60 samples across the row. A 600-pixel-wide bitmap gives step 10 and 60
        // samples, and a 50-pixel one gives step 1 and 50 samples; count is at least 1 because
        // onDraw rejects a zero width.
        int step = Math.max(1, bitmap.getWidth() / 60);
        for (int x = 0; x < bitmap.getWidth(); x += step) {
            int pixel = bitmap.getPixel(x, row);
            red += Color.red(pixel);
            green += Color.green(pixel);
            blue += Color.blue(pixel);
            count++;
        }
        // Alpha is ignored, so the averaged colour is always opaque.
        return Color.rgb((int) (red / count), (int) (green / count), (int) (blue / count));
    }

    private int averageColumn(Bitmap bitmap, int column) {
        int count = 0;
        long red = 0;
        long green = 0;
        long blue = 0;
        // Same sampling as averageRow, taken down one column.
        int step = Math.max(1, bitmap.getHeight() / 60);
        for (int y = 0; y < bitmap.getHeight(); y += step) {
            int pixel = bitmap.getPixel(column, y);
            red += Color.red(pixel);
            green += Color.green(pixel);
            blue += Color.blue(pixel);
            count++;
        }
        return Color.rgb((int) (red / count), (int) (green / count), (int) (blue / count));
    }
}
