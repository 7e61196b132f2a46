/*
 * Turns template-picker actions into result streams through two RxJava transformers. Loading
 * fetches the industry's logo templates, optionally keeps the icon-using ones, combines them with
 * the current kit and applies each template to that kit, emitting InFlight and then Success or
 * Error. Saving hands an EditKit intent to the app repo and reports Success or Error.
 */
package com.shopify.brand.select.template

import com.shopify.brand.core.firebase.AssetRepo
import com.shopify.brand.core.logging.logException
import com.shopify.brand.core.model.Kit
import com.shopify.brand.core.model.LogoTemplate
import com.shopify.brand.core.repo.AppIntent
import com.shopify.brand.core.repo.AppRepo
import com.shopify.brand.core.repo.logoTemplateReducer
import com.shopify.brand.core.util.plus
import com.shopify.brand.select.template.PickTemplateResult.LoadPickTemplateResult
import com.shopify.brand.select.template.PickTemplateResult.SaveKitResult

import io.reactivex.ObservableTransformer
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class PickTemplateActionProcessor @Inject constructor(
        private val appRepo: AppRepo,
        private val assetRepo: AssetRepo) {

    val loadTemplatesAction = ObservableTransformer<PickTemplateAction.LoadTemplateAction, PickTemplateResult> {
        // flatMap gives each action its own inner stream, and InFlight is emitted before any later
        // result of that stream.
        it.flatMap { action ->
            appRepo.singleIndustry()
                    .observeOn(Schedulers.io())
                    .flatMap(assetRepo::logoTemplates)
                    .flatMap { logoTemplates -> filteredList(logoTemplates, action.iconsOnly).plus(appRepo.singleKit()) }
                    .toObservable()
                    .map { (logoTemplates, kit) -> applyKitToTemplate(logoTemplates, kit) }
                    .cast(PickTemplateResult::class.java)
                    .onErrorReturn {
                        // An error from any step, including the industry lookup, becomes a single
                        // Error result after InFlight instead of ending the outer action stream.
                        logException(it)
                        LoadPickTemplateResult.Error
                    }
                    .startWith(LoadPickTemplateResult.InFlight)
        }
    }

    private fun applyKitToTemplate(
            logoTemplates: List<LogoTemplate>,
            kit: Kit
    ): LoadPickTemplateResult.Success {
        // logoTemplateReducer is curried: each template yields a function that is applied to the
        // same kit, so N templates give N kits.
        val templateKits = logoTemplates.map { logoTemplateReducer(it)(kit) }
        return LoadPickTemplateResult.Success(templateKits)
    }

    private fun filteredList(
            logoTemplates: List<LogoTemplate>,
            iconsOnly: Boolean
    ): Single<List<LogoTemplate>>{
        // With iconsOnly, templates without an icon layout are dropped; if none remain, Success
        // carries an empty list.
        return if (iconsOnly) {
            Single.just(logoTemplates.filter { it.hasLayoutUsingIcons() })
        } else {
            Single.just(logoTemplates)
        }
    }

    /**
     * The industry value is unused, but it must be emitted before the EditKit intent is consumed,
     * so a failed lookup skips the save and yields Error.
     */
    val saveKitAction = ObservableTransformer<PickTemplateAction.SaveKitAction, SaveKitResult> { actions ->
        actions.flatMap { action ->
            appRepo.singleIndustry()
                    .toObservable()
                    .observeOn(Schedulers.io())
                    .map { AppIntent.EditKit(action.kit) }
                    .doOnNext(appRepo::consume)
                    .map { SaveKitResult.Success }
                    .cast(SaveKitResult::class.java)
                    .onErrorReturn {
                        logException(it)
                        SaveKitResult.Error
                    }
        }
    }

}
