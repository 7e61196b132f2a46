/*
 * A white card row with a title, a subtitle and an optional icon, filled first from XML attributes
 * when inflated and later from an ExportSet through bind. The title and subtitle have no backing
 * fields. Their accessors read and write the inflated TextViews, so the layout must be inflated
 * before either property is touched. bind takes its title from string resources. It builds the
 * subtitle by joining one quantity string per template with " + ". The "logo" set takes its own
 * path, which merges the plain and transparent logo templates into one leading phrase.
 */
package com.shopify.brand.common.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import com.shopify.brand.base.R
import com.shopify.brand.core.model.ExportSet
import com.shopify.brand.core.model.ExportSetTitle
import com.shopify.brand.core.model.ExportTemplate
import com.shopify.brand.core.model.ExportTemplateDescription
import com.shopify.brand.core.util.dp
import com.shopify.brand.core.util.getSimpleQuantityString
import com.shopify.brand.core.util.setTextOrHide
import ui.utils.show

class TemplateAttributeRowView @JvmOverloads constructor(context: Context,
                                                         attrs: AttributeSet? = null,
                                                         defStyle: Int = 0) :
    CardView(context, attrs, defStyle) {
    /**
     * The getter returns text.toString(), so it yields an empty string rather than null even
     * though the type is nullable.
     */
    var title: String?
        get() = findViewById<TextView>(R.id.tv_title).text.toString()
        set(value) {
            findViewById<TextView>(R.id.tv_title).text = value
        }

    /**
     * Unlike title, the setter goes through setTextOrHide; the getter still reads the TextView's
     * text whatever its visibility.
     */
    var subtitle: String?
        get() = findViewById<TextView>(R.id.tv_subtitle).text.toString()
        set(value) {
            findViewById<TextView>(R.id.tv_subtitle).setTextOrHide(value)
        }

    fun setIconResource(@DrawableRes value: Int) {
        findViewById<ImageView>(R.id.iv_icon).setImageResource(
            value)
        // The icon view is only explicitly shown here, so a row that never gets a resource keeps
        // the layout's own visibility for it.
        findViewById<ImageView>(R.id.iv_icon).show()
    }

    init {
        // Inflation must come first because the title, subtitle and icon setters below look their
        // views up by id.
        inflate(context, R.layout.view_template_attribute_row, this)
        val typedArray = context.obtainStyledAttributes(attrs,
                                                        R.styleable.TemplateAttributeRowView)
        title = typedArray.getString(
            R.styleable.TemplateAttributeRowView_title)
        subtitle = typedArray.getString(
            R.styleable.TemplateAttributeRowView_subtitle)
        // The icon is applied only when the attribute is present, so a missing attribute never
        // sets resource 0 on the image.
        if (typedArray.hasValue(
                R.styleable.TemplateAttributeRowView_icon))
            setIconResource(typedArray.getResourceId(R.styleable.TemplateAttributeRowView_icon,
                                                     0))

        // Recycled only after every styled value has been read, since the TypedArray cannot be
        // used afterwards.
        typedArray.recycle()

        this.setCardBackgroundColor(ResourcesCompat.getColor(resources,
                                                             R.color.white,
                                                             null))
        val outValue = TypedValue()
        // Resolves the theme's selectable background to a resource id, resolving references, so it
        // can be loaded as the card's touch-feedback foreground.
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground,
                                       outValue,
                                       true)
        foreground = ResourcesCompat.getDrawable(resources,
                                                 outValue.resourceId,
                                                 context.theme)
        this.radius = 5.dp(context).toFloat()
        ViewCompat.setElevation(this,
                                1.dp(context).toFloat())
        clipToPadding = false
    }

    override fun onMeasure(widthMeasureSpec: Int,
                           heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec,
                        heightMeasureSpec)
        (layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = 8.dp(context)
    }

    fun bind(exportSet: ExportSet) {
        // Logo sets get a fixed title and a subtitle that folds the plain and transparent logo
        // templates into one phrase; all other sets use the generic path.
        if (exportSet.type == "logo") {
            title = resources.getString(R.string.export_set_title_logo_with_revisions)
            val templates = exportSet.templates
            val templateTypes = templates.map { it.type }
            // For example, types [logo, logoTransparent, X] give the colored-and-transparent
            // phrase plus the description of [X]. A set with only logoTransparent and X falls to
            // the transparent plural with count 1.
            val shouldShowColorsAndTransparent = templateTypes.containsAll(
                listOf("logo",
                       "logoTransparent"))
            val templatesWithLayouts = templates.filter {
                it.type != "logo" && it.type != "logoTransparent"
            }
            val primary = when {
                shouldShowColorsAndTransparent -> resources.getString(R.string.export_template_title_logo_colored_and_transparent)
                templateTypes.contains("logo") -> resources.getSimpleQuantityString(
                    R.plurals.export_template_title_logo,
                    1)
                else -> resources.getSimpleQuantityString(
                    R.plurals.export_template_title_logo_transparent,
                    1)
            }
            // capitalize uppercases only the first character of the joined string.
            subtitle = "$primary + ${getDescription(templatesWithLayouts)}".capitalize()
        }
        else {
            // An unrecognised set type falls back to the LOGO title instead of failing.
            val title = ExportSetTitle.find(exportSet.type) ?: ExportSetTitle.LOGO
            this.title = resources.getString(title.displayResId)
            subtitle = getDescription(exportSet.templates).capitalize()
        }
    }

    private fun getDescription(templates: List<ExportTemplate>): String {
        // Each template's plural is chosen by its layout count, and unknown types fall back to
        // LOGO. For example, templates with 3 and 1 layouts give "<plural for 3> + <plural for
        // 1>"; an empty list gives "".
        return templates.joinToString(separator = " + ") {
            (ExportTemplateDescription.find(it.type)
                ?: ExportTemplateDescription.LOGO).let { description ->
                resources.getSimpleQuantityString(description.displayResId,
                                                  it.layouts.size)
            }
        }
    }
}
