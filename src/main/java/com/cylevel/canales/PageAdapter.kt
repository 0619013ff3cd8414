/*
 * Supplies the four pages of the ViewPager in CalcCaudalActivity: one Caudal fragment per channel
 * shape, plus the title each tab shows.
 */
package com.cylevel.canales

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.cylevel.canales.Fragments.CaudalCircFragment
import com.cylevel.canales.Fragments.CaudalRectFragment
import com.cylevel.canales.Fragments.CaudalTrapFragment
import com.cylevel.canales.Fragments.CaudalTriangFragment

class PageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm){



    /**
     * The pager calls this only when it has no fragment yet for a position; out-of-range positions
     * fall back to the rectangular page.
     */
    override fun getItem(position: Int): Fragment {
        return when(position){


            0 -> CaudalRectFragment()
            1 -> CaudalTriangFragment()
            2 -> CaudalTrapFragment()
            3 -> CaudalCircFragment()
            else -> CaudalRectFragment()

        }
    }

    /**
     * The activity sets and swaps icons only for positions 0 to 3, so this count and those
     * branches must change together.
     */
    override fun getCount(): Int {
        return 4
    }









    override fun getPageTitle(position: Int): CharSequence? {
        return when(position){


            0 -> "Rectangular"
            1 -> "Triangular"
            2 -> "Trapezoidal"
            3 -> "Circular"

            else -> {return super.getPageTitle(position)}
        }
    }



}
