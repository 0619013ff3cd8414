/*
 * Shows four channel-section pages in a ViewPager, with one page for each shape that PageAdapter5
 * supplies, under a TabLayout that takes its tabs from that pager. Each tab switches between an
 * unselected "1" icon and a selected "2" icon as the selection changes. A banner ad loads into
 * adView, and btPrev leaves the screen the same way the system back action does. The adapter has
 * to be set before the pager is linked to the tabs, and the linking has to happen before any icons
 * are set.
 */
package com.cylevel.canales.Activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.material.tabs.TabLayout
import com.cylevel.canales.R
import com.cylevel.canales.databinding.ActivityCalcResaltoBinding

class CalcResaltoActivity : AppCompatActivity() {
    lateinit var binding: ActivityCalcResaltoBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCalcResaltoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        //PARA OCULTAR LA BARRA GENERAL DEL EQUIPO SIN TEXTO
        supportActionBar?.hide()
        //BANNER ADD
        MobileAds.initialize(this)
        val adRequest = AdRequest.Builder().build()
        binding.adView.loadAd(adRequest)

        //CONECTAMOS CON EL PageAdapter LAS SECCIONES
        binding.viewPager.adapter = PageAdapter5(supportFragmentManager)
        //SE MANTIENEN CARGADAS TODAS LAS SECCIONES DE UNA VEZ
        binding.viewPager.offscreenPageLimit = 4
        // This call builds the tabs from PageAdapter5's four page titles, so it must follow the
        // adapter assignment; before it runs, getTabAt returns null and the ?. calls below would
        // set no icons.
        binding.tabLayout.setupWithViewPager(binding.viewPager)

        // Index order matches PageAdapter5: rectangular, triangular, trapezoidal, circular. The
        // "1" icons are the unselected look; tab 0 starts selected, so it gets its "2" icon.
        binding.tabLayout.getTabAt(0)?.setIcon(R.drawable.ic_rect2)
        binding.tabLayout.getTabAt(1)?.setIcon(R.drawable.ic_triang1)
        binding.tabLayout.getTabAt(2)?.setIcon(R.drawable.ic_trap1)
        binding.tabLayout.getTabAt(3)?.setIcon(R.drawable.ic_circ1)

        // Selecting a tab gives it its "2" icon, and the tab being left gets its "1" icon back;
        // positions above 3 match no branch and keep their current icon.
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (tab.position == 0) tab.setIcon(R.drawable.ic_rect2)
                else if (tab.position == 1) tab.setIcon(R.drawable.ic_triang2)
                else if (tab.position == 2) tab.setIcon(R.drawable.ic_trap2)
                else if (tab.position == 3) tab.setIcon(R.drawable.ic_circ2)
            }
            override fun onTabUnselected(tab: TabLayout.Tab) {
                if (tab.position == 0) tab.setIcon(R.drawable.ic_rect1)
                else if (tab.position == 1) tab.setIcon(R.drawable.ic_triang1)
                else if (tab.position == 2) tab.setIcon(R.drawable.ic_trap1)
                else if (tab.position == 3) tab.setIcon(R.drawable.ic_circ1)
            }
            // Reselecting a tab leaves its icon alone, since it already shows the selected look.
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        binding.btPrev.setOnClickListener {
            onBackPressed()
        }

    }

}
