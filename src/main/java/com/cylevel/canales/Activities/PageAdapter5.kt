package com.cylevel.canales.Activities

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.cylevel.canales.Fragments.ResaltoCircFragment
import com.cylevel.canales.Fragments.ResaltoRectFragment
import com.cylevel.canales.Fragments.ResaltoTrapFragment
import com.cylevel.canales.Fragments.ResaltoTriangFragment

/**
 * Four fixed Resalto pages. Their order must match the tab icon indices in CalcResaltoActivity.
 */
class PageAdapter5(fm: FragmentManager): FragmentPagerAdapter(fm) {
    //FUNCION PARA ARMAR LOS FRAGMENTOS QUE VOY A UTILIZAR al SELECCIONAR el TABLAYOUT
    override fun getItem(position: Int): Fragment {
        // Called only when a page's fragment does not exist yet. getCount keeps position in 0..3,
        // so the else branch is not reached through the pager.
        return when (position){
            0 -> ResaltoRectFragment()
            1 -> ResaltoTriangFragment()
            2 -> ResaltoTrapFragment()
            3 -> ResaltoCircFragment()
            else -> ResaltoRectFragment()
        }
    }
    //FUNCION PARA AGREGAR LOS TITULOS QUE VOY A UTILIZAR al SELECCIONAR el TABLAYOUT
    override fun getPageTitle(position: Int): CharSequence? {
        return when(position){
            // These titles become the tab labels through setupWithViewPager.
            0 -> "Rectangular"
            1 -> "Triangular"
            2 -> "Trapezoidal"
            3 -> "Circular"
            else -> super.getPageTitle(position)
        }
    }
    //CANTIDAD DE PESTAÑAS
    override fun getCount(): Int {
        return 4
    }
}
