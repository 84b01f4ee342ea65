/*
 * Draws a rounded rectangle filled with either one color or a horizontal linear gradient, with a
 * blurred drop shadow produced by the paint's shadow layer. A nested builder supplies defaults and
 * passes its settings into the constructor, and applyBackground switches a view to software
 * layering and installs the built drawable as its background. On the first draw the drawable
 * derives its shape rectangle from its bounds and then builds its paint, and both are reused on
 * every later draw.
 */
package com.df.sdk.openadsdk.core.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.view.View;

import com.df.sdk.openadsdk.core.CoreFactory;
import com.df.sdk.openadsdk.utils.ResourceUtils;

public class ShadowGradientDrawable extends Drawable {

    @Nullable
    private RectF bounds;
    @Nullable
    private Paint paint;
    @Nullable
    private float[] positions;
    @Nullable
    private int[] colors;
    @Nullable
    private LinearGradient shader;
    @ColorInt
    private int color;
    @ColorInt
    private int shadowColor;

    /**
     * Shadow blur, shadow offsets and corner radius are in pixels; the blur and offsets also
     * decide how far the drawn shape is inset within the bounds.
     */
    private int shadowRadius;
    private int shadowDx;
    private int shadowDy;
    private int cornerRadius;

    public ShadowGradientDrawable(
            @ColorInt int color,
            @Nullable int[] colors,
            @Nullable float[] positions,
            @ColorInt int shadowColor,
            @Nullable LinearGradient shader,
            int cornerRadius,
            int shadowRadius,
            int shadowDx,
            int shadowDy
    ) {
        this.color = color;
        this.colors = colors;
        this.positions = positions;
        this.shadowColor = shadowColor;
        this.shader = shader;
        this.cornerRadius = cornerRadius;
        this.shadowRadius = shadowRadius;
        this.shadowDx = shadowDx;
        this.shadowDy = shadowDy;
    }

    /**
     * Must run after bounds is set, because the gradient spans from bounds.left to bounds.right,
     * and draw keeps that order. A gradient is used only for two or more colors, and a supplied
     * shader takes priority over one built here. Stop positions are passed only when their count
     * matches the color count; otherwise null is passed and the colors are spread evenly.
     */
    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);

        if (bounds != null && colors != null && colors.length > 1) {
            // 渐变
            boolean withStops = positions != null && positions.length > 0 && positions.length == colors.length;
            paint.setShader(
                    shader == null ? new LinearGradient(
                            bounds.left, 0, bounds.right, 0,
                            colors, withStops ? positions : null,
                            Shader.TileMode.CLAMP
                    ) : shader
            );
        } else {
            // 单色
            paint.setColor(color);
        }
    }

    /**
     * Does nothing if either argument is null. The view is switched to a software layer before the
     * drawable is installed, so the shadow layer set on the paint is rendered through software
     * drawing.
     */
    public static void applyBackground(View view, Builder builder) {
        if (view != null && builder != null) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            ViewCompat.setBackground(view, builder.build());
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // 只计算一次
        if (bounds == null) {
            Rect rect = getBounds();
            // The shape is inset by the blur radius and shifted against the shadow offset so that
            // the blur stays inside the bounds. Example: bounds 0,0,200,100 with radius 16, dx 0
            // and dy 4 give 16,12,184,80. The shadow then spans 16,16,184,84, and adding the
            // 16-pixel blur reaches exactly 0,0,200,100.
            bounds = new RectF(
                    rect.left + shadowRadius - shadowDx,
                    rect.top + shadowRadius - shadowDy,
                    rect.right - shadowRadius - shadowDx,
                    rect.bottom - shadowRadius - shadowDy
            );
        }
        if (paint == null) {
            initPaint();
        }
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the rounded corners and the blurred shadow leave parts
        // of the bounds uncovered.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int a) {
        if (paint != null) {
            paint.setAlpha(a);
        }
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter cf) {
        if (paint != null) {
            paint.setColorFilter(cf);
        }
    }

    /**
     * Each setter returns the same builder so that calls can be chained. Each call to build
     * creates a new drawable from the current settings.
     */
    public static class Builder {

        @ColorInt
        private int color;
        private int[] colors;
        @Nullable
        private float[] positions;
        @ColorInt
        private int shadowColor;
        private LinearGradient shader;

        private int shadowRadius;
        private int shadowDx;
        private int shadowDy;
        private int cornerRadius;

        /**
         * The defaults are no shadow offset, a 10-pixel corner radius, a 16-pixel blur, and fill
         * and shadow colors looked up by resource name through the core context. That context must
         * be available when the builder is created.
         */
        public Builder() {
            this.shadowDy = 0;
            this.shadowDx = 0;
            this.color = ResourceUtils.getColor(CoreFactory.getContext(), "df_ssxinmian8");
            this.shadowColor = ResourceUtils.getColor(CoreFactory.getContext(), "df_ssxinxian3");
            this.cornerRadius = 10;
            this.shadowRadius = 16;
        }

        public Builder setColor(@ColorInt int color) {
            this.color = color;
            return this;
        }

        /**
         * Null or fewer than two colors makes the drawable fall back to the single color given by
         * setColor.
         */
        public Builder setColors(@Nullable int[] colors) {
            this.colors = colors;
            return this;
        }

        public ShadowGradientDrawable build() {
            return new ShadowGradientDrawable(
                    color, colors, positions, shadowColor, shader, cornerRadius, shadowRadius, shadowDx, shadowDy
            );
        }

        public Builder setShadowColor(@ColorInt int shadowColor) {
            this.shadowColor = shadowColor;
            return this;
        }

        public Builder setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public Builder setShadowDx(int shadowDx) {
            this.shadowDx = shadowDx;
            return this;
        }

        public Builder setShadowDy(int shadowDy) {
            this.shadowDy = shadowDy;
            return this;
        }
    }
}
