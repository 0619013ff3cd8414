/*
 * Starts a calculator screen in Robolectric, selects a section tab and keeps that tab's fragment.
 * Tests fill its fields with calculate and read the results through text and resultsShown. The
 * main looper is run after each step that posts work, so later reads see the settled screen.
 */
package com.cylevel.canales

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A calculator screen started as the menu starts it, with one section's tab selected. */
class Calculator(activityClass: Class<out AppCompatActivity>, tab: Int) {
    val activity: AppCompatActivity = Robolectric.buildActivity(activityClass).setup().get()
    val fragment: Fragment

    init {
        activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(tab)!!.select()
        idle()
        // This is FragmentPagerAdapter's tag for the page at this position; the !! fails the test
        // if no such fragment exists.
        fragment = activity.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.viewPager}:$tab")!!
    }

    /**
     * The same ids appear on all four pages, so the search stays inside this fragment's view.
     */
    fun view(id: Int): View = fragment.requireView().findViewById(id)

    fun text(id: Int) = (view(id) as TextView).text.toString()

    /** Types each value into its field, then taps bt_calcular. */
    fun calculate(vararg values: Pair<Int, String>): Calculator {
        values.forEach { (id, value) -> (view(id) as EditText).setText(value) }
        view(R.id.bt_calcular).performClick()
        idle()
        return this
    }

    /**
     * Hidden means a height of 0, so wrap_content or match_parent both count as shown.
     */
    fun resultsShown() = view(R.id.llResult).layoutParams.height != 0

    companion object {
        fun idle() = shadowOf(Looper.getMainLooper()).idle()

        fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog?

        fun dialogTitle() = latestDialog()?.findViewById<TextView>(R.id.cus_tit)?.text?.toString()
    }
}
