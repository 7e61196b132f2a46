/*
 * Reports analytics to the Branch client. Most Analytics callbacks are empty here, and a few
 * forward to the interface's default implementations via super. Only inAppPurchase and logEvent
 * call Branch directly. inAppPurchase turns a price pair into a single-product commerce event.
 * logEvent converts an optional Bundle into a JSONObject through transform and records it as a
 * completed action under the given name.
 */
package com.shopify.brand.core.analytics

import android.os.Bundle
import com.shopify.brand.core.logging.logException
import com.shopify.brand.core.model.ColorSet
import com.shopify.brand.core.model.Kit
import com.shopify.brand.core.model.LogoTemplate
import io.branch.referral.Branch
import io.branch.referral.util.CommerceEvent
import io.branch.referral.util.CurrencyType
import io.branch.referral.util.Product
import java.math.BigDecimal
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONException
import org.json.JSONObject

@Singleton
class BranchEvents @Inject constructor(private val branch: Branch) : Analytics {
    override fun selectedBrandValues(brandValues: Collection<String>) {
        //do nothing
    }
    override fun editedFrame() {
        //do nothing
    }

    override fun editedLayout() {
        //do nothing
    }

    override fun selectedLogoUsages(logoUsages: Collection<String>) {
        //do nothing
    }

    override fun editedColors(colorSet: ColorSet) {
        //do nothing
    }

    override fun editedIcon(name: String) {
        //do nothing
    }

    override fun enteredBusinessName(header: String,
                                     caption: String?) {
        // Unlike the neighbouring no-ops, this forwards to the Analytics default implementation.
        super.enteredBusinessName(header,
                                  caption)
    }

    override fun editedBusinessName(header: String,
                                    caption: String?) {
        //do nothing
    }

    override fun triggerRatingPrompt(accepted: Boolean) {
        //do nothing
    }

    override fun triggerFeedbackPrompt(accepted: Boolean) {
        //do nothing
    }


    override fun editedFonts(headerFontName: String,
                             captionFontName: String) {
        //do nothing
    }

    override fun viewedTemplate(template: LogoTemplate,
                                priceType: Pair<Long, String>?) {
        //do nothing
    }

    override fun beginEditTemplate(template: LogoTemplate,
                                   priceType: Pair<Long, String>?) {
        super.beginEditTemplate(template, priceType)
    }

    override fun inAppPurchase(template: LogoTemplate,
                               priceType: Pair<Long, String>?) {
        // With no price, nothing is sent at all.
        if (priceType != null) {
            val product = Product().apply {
                name = template.name
                // The first value of the pair is scaled down by 10^3, so 1990 becomes a price of
                // 1.99.
                price = BigDecimal(priceType.first).scaleByPowerOfTen(-3).toDouble()
                quantity = 1
            }
            val commerceEvent = CommerceEvent().apply {
                try {
                    // valueOf throws for a code that is not a CurrencyType constant. The catch
                    // leaves currencyType unset and still sends the event.
                    currencyType = CurrencyType.valueOf(priceType.second)
                }
                catch (ignored: IllegalArgumentException) {
                }
                // With quantity fixed at 1, revenue equals the product price.
                revenue = product.price * product.quantity
                products = listOf(product)
            }
            branch.sendCommerceEvent(commerceEvent)
        }
    }

    override fun confirmOrder(kit: Kit,
                              priceType: Pair<Long, String>?) {
        super.confirmOrder(kit, priceType)
    }

    override fun addToCart(kit: Kit,
                           priceType: Pair<Long, String>?) {
        super.addToCart(kit, priceType)
    }

    override fun abandonCart(kit: Kit,
                             priceType: Pair<Long, String>?) {
        //do nothing
    }

    override fun completePurchase(kit: Kit,
                                  priceType: Pair<Long, String>?,
                                  success: Boolean) {
        // Only successful purchases reach the default implementation; failed ones are dropped.
        if (success) super.completePurchase(kit, priceType, success)
    }

    override fun selectExportSet(exportSetType: String) {
    }

    override fun downloadExportSet(exportSetType: String) {
    }

    override fun downloadOtherOptions(exportSetType: String) {
    }

    override fun emailCollected(success: Boolean,
                                exportSetType: String) {

    }

    override fun selectIndustry(industryName: String) {

    }

    private fun transform(properties: Bundle): JSONObject {
        val jsonObject = JSONObject()
        // Copies every key of the bundle. A value that JSONObject.put rejects, such as a
        // non-finite number, is logged and skipped while the other keys are kept.
        properties.keySet().forEach {
            val value = properties.get(it)
            try {
                jsonObject.put(it,
                               value)
            }
            catch (e: JSONException) {
                logException(e,
                             "While transforming property bundle on $it -> $value")
            }
        }
        return jsonObject
    }

    override fun assetDownload(assetName: String, templateName: String, userId: String) {
        //do nothing
    }

    override fun assetEmailDelivery(assetName: String, templateName: String, userId: String) {
        //do nothing
    }

    override fun logoCreation(industryName: String, kit: Kit, userId: String) {
        //do nothing
    }

    override fun logEvent(eventName: String,
                          properties: Bundle?,
                          createdAt: Long?) {
        // Null properties are passed as null, not as an empty JSON object. Branch takes no
        // timestamp, so createdAt is not sent.
        branch.userCompletedAction(eventName,
                                   if (properties != null) transform(properties) else null)
    }
}
