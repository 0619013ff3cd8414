/*
 * Opens each calculator screen once per section tab and checks four things: the tab strip lists
 * the four sections in order, the pager and its fragment follow the selected tab, only that tab
 * shows its selected icon, and btPrev finishes the screen. Each @Test passes check its activity
 * class and its four fragment classes in tab order, which matches titles and the two icon lists.
 */
package com.cylevel.canales

import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.cylevel.canales.Activities.CalcResaltoActivity
import com.cylevel.canales.Fragments.*
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Each calculator screen: four section tabs, each showing its fragment, and btPrev back to the menu. */
@RunWith(RobolectricTestRunner::class)
class CalcScreensTest {
    private val titles = listOf("Rectangular", "Triangular", "Trapezoidal", "Circular")
    private val selected = listOf(R.drawable.ic_rect2, R.drawable.ic_triang2, R.drawable.ic_trap2, R.drawable.ic_circ2)
    private val unselected = listOf(R.drawable.ic_rect1, R.drawable.ic_triang1, R.drawable.ic_trap1, R.drawable.ic_circ1)

    private fun check(screen: Class<out AppCompatActivity>, fragments: List<Class<*>>) {
        for (tab in 3 downTo 0) {
            val calculator = Calculator(screen, tab)
            val activity = calculator.activity
            val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
            assertEquals(titles, (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
            // This only holds if selecting a tab also moves the pager to the same index.
            assertEquals(tab, activity.findViewById<ViewPager>(R.id.viewPager).currentItem)
            // Compares exact classes, so a subclass of the expected fragment would fail.
            assertSame(fragments[tab], calculator.fragment.javaClass)
            // FragmentPagerAdapter, whose tag Calculator looks up, turns menu visibility on only
            // for its primary page, so this shows the found fragment is the one on screen.
            assertTrue(calculator.fragment.isMenuVisible)
            assertTrue(calculator.fragment.requireView().height > 0) // the page shows below the tabs
            // For tab 2 this gives ic_rect1, ic_triang1, ic_trap2, ic_circ1.
            val icons = (0 until 4).map { if (it == tab) selected[it] else unselected[it] }
            // createdFromResId is the resource id Robolectric recorded when it loaded the
            // drawable.
            for (i in 0 until 4) assertEquals(icons[i], shadowOf(tabs.getTabAt(i)!!.icon).createdFromResId)

            activity.findViewById<Button>(R.id.btPrev).performClick()
            // Shows that finish() has been called; the activity need not be destroyed yet.
            assertTrue(activity.isFinishing)
        }
    }

    @Test
    fun caudal() = check(CalcCaudalActivity::class.java,
        listOf(CaudalRectFragment::class.java, CaudalTriangFragment::class.java, CaudalTrapFragment::class.java, CaudalCircFragment::class.java))

    @Test
    fun normal() = check(CalcNormalActivity::class.java,
        listOf(NormalRectFragment::class.java, NormalTriangFragment::class.java, NormalTrapFragment::class.java, NormalCircFragment::class.java))

    @Test
    fun critico() = check(CalcCriticoActivity::class.java,
        listOf(CriticoRectFragment::class.java, CriticoTriangFragment::class.java, CriticoTrapFragment::class.java, CriticoCircFragment::class.java))

    @Test
    fun resalto() = check(CalcResaltoActivity::class.java,
        listOf(ResaltoRectFragment::class.java, ResaltoTriangFragment::class.java, ResaltoTrapFragment::class.java, ResaltoCircFragment::class.java))
}
