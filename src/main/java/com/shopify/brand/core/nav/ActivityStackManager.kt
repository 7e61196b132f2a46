package com.shopify.brand.core.nav

import android.app.Activity
import android.content.SharedPreferences
import androidx.core.content.edit
import com.shopify.brand.assetExport.list.AssetListActivity
import com.shopify.brand.assetExport.preview.AssetPreviewActivity
import com.shopify.brand.core.progress.StackManager
import com.shopify.brand.core.progress.UNSPECIFIED_ACTIVITY
import com.shopify.brand.design.EditLogoActivity
import com.shopify.brand.design.color.EditColorActivity
import com.shopify.brand.design.color.palette.EditPaletteActivity
import com.shopify.brand.design.font.EditFontActivity
import com.shopify.brand.design.frame.EditFrameActivity
import com.shopify.brand.design.icon.edit.EditIconActivity
import com.shopify.brand.design.layout.EditLayoutActivity
import com.shopify.brand.design.name.EditNameActivity
import com.shopify.brand.onboarding.OnboardingActivity
import com.shopify.brand.select.template.pickTemplate.PickTemplateActivity
import javax.inject.Inject
import javax.inject.Singleton

/**
 * <ActivityStackManager>
 * This class is responsible for defining the Activity navigation stack, as in a linear ordering of activities a user
 * can traverse through. The goal is to provide each activity with its expected navigation stack when it opens for the
 * activity to use in building the next intent for up navigation (back button on action bar). Every declared activity
 * maps to one fixed position in the main stack, so its up navigation always leads back to the same place.
 */
@Singleton
class ActivityStackManager @Inject constructor(private val sharedPreferences: SharedPreferences) : StackManager {

    /**
     * Preferences key that holds the class name of the last activity passed to
     * storeLastViewedActivity. Side screens such as the edit screens reuse the index of the main
     * screen they belong to, so up navigation from any of them ends at that main screen.
     */
    private val CURR_PROGRESS = "CURRENT_USER_PROGRESS"

    // Main Activity Flow
    private val mainActivityStack = arrayOf<String>(
        OnboardingActivity::class.java.name,
        PickTemplateActivity::class.java.name,
        EditLogoActivity::class.java.name,
        AssetListActivity::class.java.name
    )

    // define all the activitys and where/how many steps they're from the top
    // element in the stack - increment and add as needed
    private val activityToIndexLookup: Map<String, Int> = mapOf(
        OnboardingActivity::class.java.name to mainActivityStack.indexOf(OnboardingActivity::class.java.name),
        PickTemplateActivity::class.java.name to mainActivityStack.indexOf(PickTemplateActivity::class.java.name),
        EditLogoActivity::class.java.name to mainActivityStack.indexOf(EditLogoActivity::class.java.name),
        EditNameActivity::class.java.name to mainActivityStack.indexOf(EditLogoActivity::class.java.name),
        EditFontActivity::class.java.name to mainActivityStack.indexOf(EditLogoActivity::class.java.name),
        EditIconActivity::class.java.name to mainActivityStack.indexOf(EditLogoActivity::class.java.name),
        EditFrameActivity::class.java.name to mainActivityStack.indexOf(EditLogoActivity::class.java.name),
        EditLayoutActivity::class.java.name to mainActivityStack.indexOf(EditLogoActivity::class.java.name),
        EditColorActivity::class.java.name to mainActivityStack.indexOf(EditLogoActivity::class.java.name),
        EditPaletteActivity::class.java.name to mainActivityStack.indexOf(EditLogoActivity::class.java.name),
        AssetListActivity::class.java.name to mainActivityStack.indexOf(AssetListActivity::class.java.name),
        AssetPreviewActivity::class.java.name to mainActivityStack.indexOf(AssetListActivity::class.java.name),
        LEGACY_ASSET_LIST_NAME to mainActivityStack.indexOf(AssetListActivity::class.java.name),
        LEGACY_ASSET_PREVIEW_NAME to mainActivityStack.indexOf(AssetListActivity::class.java.name)
    )

    /**
     * Returns the main stack from its start up to and including the activity's mapped index. For
     * example, EditFontActivity maps to index 2 and gives Onboarding, PickTemplate, EditLogo. A
     * name missing from the lookup, such as "UNSPECIFIED_ACTIVITY", falls back to index 0 and
     * gives only OnboardingActivity.
     */
    override fun getNavStackOfActivity(activityName: String): List<Class<out Activity>> {
        // first figure out where the given activity is, if it exists, regardless return only the main stack portion
        val idx = activityToIndexLookup.withDefault {
            // forced to go back to the beginning of main stack
            mainActivityStack.indexOf(OnboardingActivity::class.java.name)
        }.getValue(activityName)

        // The cast holds because every entry is the name of an Activity subclass, taken from its
        // class object.
        @Suppress("UNCHECKED_CAST")
        return mainActivityStack
            .sliceArray(0..idx).map { Class.forName(it) as Class<out Activity> }
    }

    /**
     * The check runs before the write, so every name stored here is a key of the lookup.
     */
    override fun storeLastViewedActivity(activity: Activity) {
        val name = activity.javaClass.name
        if (!activityToIndexLookup.containsKey(name)) {
            throw ActivityNotDeclaredInStackException("Please declare $name in ${ActivityStackManager::class.java.name}")
        }
        // The core-ktx edit block applies asynchronously by default, so a read straight afterwards
        // in another process may still see the old value.
        sharedPreferences.edit {
            this.putString(CURR_PROGRESS, name)
        }
    }

    override fun getLastViewedActivity(): String {
        // "UNSPECIFIED_ACTIVITY" is not a lookup key, so an empty store leads back to onboarding.
        return sharedPreferences.getString(CURR_PROGRESS, UNSPECIFIED_ACTIVITY)!!
    }
}
