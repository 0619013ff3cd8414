/*
 * Supplies the four pages of the ViewPager in CalcCriticoActivity: one Critico fragment per
 * channel shape, plus the tab titles.
 */
package com.cylevel.canales

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.cylevel.canales.Fragments.CriticoCircFragment
import com.cylevel.canales.Fragments.CriticoRectFragment
import com.cylevel.canales.Fragments.CriticoTrapFragment
import com.cylevel.canales.Fragments.CriticoTriangFragment

class PageAdapter3(fm: FragmentManager) : FragmentPagerAdapter(fm){



    /**
     * The pager calls this only for a position without an existing fragment; any position past 3
     * falls back to the rectangular page.
     */
    override fun getItem(position: Int): Fragment {
        return when(position){


            0 -> CriticoRectFragment()
            1 -> CriticoTriangFragment()
            2 -> CriticoTrapFragment()
            3 -> CriticoCircFragment()
            else -> CriticoRectFragment()

        }
    }

    /**
     * This count must match the four tab positions that the activity gives icons.
     */
    override fun getCount(): Int {
        return 4
    }









    /**
     * These strings become the tab labels through setupWithViewPager; positions outside 0 to 3 use
     * the base default.
     */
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
