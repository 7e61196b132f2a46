/*
 * Draws three equal-width colour swatches side by side (primary, secondary, accent), with
 * swatchPadding between them. Colours come from XML attributes or from the setters. A swatch that
 * has no colour is filled with DEFAULT_COLOR and gets a centred "no colour" bitmap drawn on top,
 * made from the noColorSrc drawable. onSizeChanged lays out the three rects and builds that bitmap
 * and its centring matrix. onDraw and drawNoColorBitmap depend on those results, so a size change
 * must come before any overlay is drawn.
 */
package com.shopify.brand.design.color

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.shopify.brand.design.R
import kotlin.math.min

class ColorSetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Fill used for a swatch with no colour, whether it was never given one in XML or
     * clearAccentColor reset it.
     */
    private val DEFAULT_COLOR = ContextCompat.getColor(context, R.color.off_white)

    /**
     * Assigned only in onSizeChanged, and only when noColorDrawable is non-null; onDraw reads it
     * under that same condition.
     */
    private lateinit var noColorBitmap: Bitmap

    /**
     * Holds only the translation that centres the bitmap inside a swatch; drawNoColorBitmap adds
     * each swatch's offset for one draw and then removes it again.
     */
    private lateinit var bitmapMatrix: Matrix

    /**
     * The three rects stay all zeros until the first onSizeChanged, so a setter called before
     * layout invalidates an empty region.
     */
    private val primaryRect = Rect()

    private val secondaryRect = Rect()

    private val accentRect = Rect()

    /**
     * A false flag means the swatch gets the no-colour overlay in onDraw.
     */
    private var primaryColorSet: Boolean = false

    private var secondaryColorSet: Boolean = false

    private var accentColorSet: Boolean = false

    /**
     * Gap in pixels between neighbouring swatches only; the outer edges use the view's own
     * padding.
     */
    private val swatchPadding: Int

    private val primaryPaint: Paint

    private val secondaryPaint: Paint

    private val accentPaint: Paint

    /**
     * Stays null when noColorSrc is absent; then no overlay is drawn and the lateinit bitmap
     * fields are never assigned.
     */
    private var noColorDrawable: Drawable? = null

    init {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.ColorSetView)
        // getColor alone returns DEFAULT_COLOR both when the attribute is missing and when it is
        // set explicitly to that colour, so peekValue is what tells the two apart.
        primaryColorSet = attributes.peekValue(R.styleable.ColorSetView_primaryColor) != null
        val primaryColor = attributes.getColor(R.styleable.ColorSetView_primaryColor, DEFAULT_COLOR)
        secondaryColorSet = attributes.peekValue(R.styleable.ColorSetView_secondaryColor) != null
        val secondaryColor = attributes.getColor(R.styleable.ColorSetView_secondaryColor, DEFAULT_COLOR)
        accentColorSet = attributes.peekValue(R.styleable.ColorSetView_accentColor) != null
        val accentColor = attributes.getColor(R.styleable.ColorSetView_accentColor, DEFAULT_COLOR)
        swatchPadding = attributes.getDimensionPixelSize(R.styleable.ColorSetView_swatchPadding, 0)
        // A result of 0 means no resource was given, which the check below relies on.
        val noColorSrc = attributes.getResourceId(R.styleable.ColorSetView_noColorSrc, 0)
        // Every value is read before the recycle call, because the TypedArray must not be used
        // after it.
        attributes.recycle()

        primaryPaint = Paint()
        primaryPaint.color = primaryColor

        secondaryPaint = Paint()
        secondaryPaint.color = secondaryColor

        accentPaint = Paint()
        accentPaint.color = accentColor

        if (noColorSrc != 0) {
            // From Lollipop on the drawable loads directly. Older versions go through
            // AppCompatResources and are wrapped and mutated, so this view gets its own drawable
            // state.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                noColorDrawable = ContextCompat.getDrawable(context, noColorSrc)
            } else {
                val drawable = AppCompatResources.getDrawable(context, noColorSrc) as Drawable
                noColorDrawable = DrawableCompat.wrap(drawable).mutate()
            }
        }
    }

    fun setPrimaryColor(@ColorInt color: Int) {
        // The swatch counts as set even when the colour is unchanged; a changed colour, or the
        // first set of a swatch, repaints the swatch's area, and postInvalidate allows calls from
        // outside the UI thread.
        if (color != primaryPaint.color || !primaryColorSet) {
            primaryColorSet = true
            primaryPaint.color = color
            postInvalidate(
                primaryRect.left,
                primaryRect.top,
                primaryRect.right,
                primaryRect.bottom
            )
        }
    }

    /**
     * Follows the same set-and-repaint rules as setPrimaryColor, for the middle swatch.
     */
    fun setSecondaryColor(@ColorInt color: Int) {
        if (color != secondaryPaint.color || !secondaryColorSet) {
            secondaryColorSet = true
            secondaryPaint.color = color
            postInvalidate(
                secondaryRect.left,
                secondaryRect.top,
                secondaryRect.right,
                secondaryRect.bottom
            )
        }
    }

    fun setAccentColor(@ColorInt color: Int) {
        if (color != accentPaint.color || !accentColorSet) {
            accentColorSet = true
            accentPaint.color = color
            postInvalidate(
                accentRect.left,
                accentRect.top,
                accentRect.right,
                accentRect.bottom
            )
        }
    }

    /**
     * Only the accent swatch can be cleared. Unlike the setters, this always repaints; the swatch
     * goes back to DEFAULT_COLOR and its overlay returns.
     */
    fun clearAccentColor() {
        accentColorSet = false
        accentPaint.color = DEFAULT_COLOR
        postInvalidate(
            accentRect.left,
            accentRect.top,
            accentRect.right,
            accentRect.bottom
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Example: w=330, no view padding, swatchPadding=15 gives usableWidth 300 and swatchWidth
        // 100, so the lefts are 0, 115 and 230. Integer division drops any remainder, so a
        // usableWidth of 301 leaves 1px unused on the right.
        val usableWidth =
            w - (paddingLeft + paddingRight + 2 * swatchPadding)
        val usableHeight = h - (paddingTop + paddingBottom)
        val swatchWidth = usableWidth / 3
        val swatchHeight = usableHeight

        var currentLeft = paddingLeft
        var currentTop = paddingTop

        primaryRect.set(
            currentLeft,
            currentTop,
            currentLeft + swatchWidth,
            currentTop + swatchHeight
        )

        currentLeft += swatchWidth + swatchPadding

        secondaryRect.set(
            currentLeft,
            currentTop,
            currentLeft + swatchWidth,
            currentTop + swatchHeight
        )

        currentLeft += swatchWidth + swatchPadding

        accentRect.set(
            currentLeft,
            currentTop,
            currentLeft + swatchWidth,
            currentTop + swatchHeight
        )

        noColorDrawable?.let { drawable ->
            val intrinsicWidth = drawable.intrinsicWidth
            val intrinsicHeight = drawable.intrinsicHeight
            // Only shrinks, never enlarges. Example: a 200x50 drawable in a 100x80 swatch gives
            // min(0.5, 1.6)=0.5, so it becomes 100x25; a drawable that already fits keeps scale 1.
            val scale =
                if (intrinsicWidth > swatchWidth || intrinsicHeight > swatchHeight) min(
                    swatchWidth.toFloat() / intrinsicWidth,
                    swatchHeight.toFloat() / intrinsicHeight
                ) else 1f
            val scaledWidth = intrinsicWidth * scale
            val scaledHeight = intrinsicHeight * scale

            // The bitmap is rebuilt on every size change to match the new scaled size.
            noColorBitmap = Bitmap.createBitmap(
                Math.round(scaledWidth),
                Math.round(scaledHeight),
                Bitmap.Config.ARGB_8888
            )
            val noColorCanvas = Canvas(noColorBitmap)
            // Bounds match the bitmap, so the drawable renders at the scaled size instead of its
            // intrinsic one.
            drawable.setBounds(0, 0, noColorCanvas.width, noColorCanvas.height)
            drawable.draw(noColorCanvas)

            bitmapMatrix = Matrix()
            // Offsets are relative to a swatch's top-left corner. In the 100x25-in-100x80 example,
            // x is 0 and y is round(27.5)=28.
            val widthTransform = Math.round((swatchWidth - scaledWidth) * 0.5f)
            val heightTransform = Math.round((swatchHeight - scaledHeight) * 0.5f)
            bitmapMatrix.postTranslate(widthTransform.toFloat(), heightTransform.toFloat())
        }
    }

    /**
     * Each swatch is filled first and any overlay is drawn on top, so the order of drawRect and
     * drawNoColorBitmap matters.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        canvas.drawRect(primaryRect, primaryPaint)
        // The noColorDrawable check guards the lateinit bitmap and matrix, which exist only when
        // the drawable was loaded.
        if (!primaryColorSet && noColorDrawable != null) {
            drawNoColorBitmap(canvas, primaryRect)
        }

        canvas.drawRect(secondaryRect, secondaryPaint)
        if (!secondaryColorSet && noColorDrawable != null) {
            drawNoColorBitmap(canvas, secondaryRect)
        }

        canvas.drawRect(accentRect, accentPaint)
        if (!accentColorSet && noColorDrawable != null) {
            drawNoColorBitmap(canvas, accentRect)
        }
    }

    private fun drawNoColorBitmap(canvas: Canvas, rect: Rect) {
        // The swatch offset is added after the centring translation. For the accent swatch at left
        // 230, the bitmap lands at x=230 plus the centring offset.
        bitmapMatrix.postTranslate(rect.left.toFloat(), rect.top.toFloat())
        canvas.drawBitmap(noColorBitmap, bitmapMatrix, null)
        // Undo the swatch offset so the matrix only keeps the centering translation
        bitmapMatrix.postTranslate(-rect.left.toFloat(), -rect.top.toFloat())
    }
}
