/*
 * Hosts a screen that shows the four channel-section pages of PageAdapter3 in a ViewPager, with a
 * banner ad and a back button. setupWithViewPager builds one tab per page and takes the tab text
 * from the adapter's titles. A listener then keeps the icons in step with the selection: the "2"
 * drawable while a tab is selected and the "1" drawable otherwise.
 */
package com.cylevel.canales

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.material.tabs.TabLayout
import com.cylevel.canales.databinding.ActivityCalcCriticoBinding

class CalcCriticoActivity : AppCompatActivity() {

    /**
     * Assigned at the start of onCreate; because it is lateinit, any read before that throws
     * instead of returning null.
     */
    lateinit var binding: ActivityCalcCriticoBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCalcCriticoBinding.inflate(layoutInflater)
        setContentView(binding.root)

        supportActionBar?.hide();

        // The Mobile Ads SDK is initialized before adView is asked to load its banner request.
        MobileAds.initialize(this)
        val adRequest = AdRequest.Builder().build()
        binding.adView.loadAd(adRequest)

        binding.viewPager.adapter = PageAdapter3(
            supportFragmentManager

        )
        // A limit of 4 covers all three neighbours of any page, so no page is destroyed while the
        // user moves between tabs.
        binding.viewPager.offscreenPageLimit = 4

        // Tabs are recreated here from the adapter, which is why the icon calls below must come
        // after this line.
        binding.tabLayout.setupWithViewPager(binding.viewPager)
        // Tab 0 starts selected, and the listener is added later, so it never fires for it. Tab 0
        // therefore gets its selected icon here; the others start with the unselected one.
        binding.tabLayout.getTabAt(0)?.setIcon(R.drawable.ic_rect2)
        binding.tabLayout.getTabAt(1)?.setIcon(R.drawable.ic_triang1)
        binding.tabLayout.getTabAt(2)?.setIcon(R.drawable.ic_trap1)
        binding.tabLayout.getTabAt(3)?.setIcon(R.drawable.ic_circ1)

        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {}

            override fun onTabSelected(tab: TabLayout.Tab) {

                if (tab.position == 0) {
                    tab.setIcon(R.drawable.ic_rect2)
                } else if (tab.position == 1) {
                    tab.setIcon(R.drawable.ic_triang2)
                } else if (tab.position == 2) {
                    tab.setIcon(R.drawable.ic_trap2)
                } else if (tab.position == 3) {
                    tab.setIcon(R.drawable.ic_circ2)
                }

            }

            // Only positions 0 to 3 are handled, matching the adapter's count of 4; any other
            // position keeps its current icon.
            override fun onTabUnselected(tab: TabLayout.Tab) {

                if (tab.position == 0) {
                    tab.setIcon(R.drawable.ic_rect1)
                } else if (tab.position == 1) {
                    tab.setIcon(R.drawable.ic_triang1)
                } else if (tab.position == 2) {
                    tab.setIcon(R.drawable.ic_trap1)
                } else if (tab.position == 3) {
                    tab.setIcon(R.drawable.ic_circ1)
                }

            }
        })


        binding.btPrev.setOnClickListener {
            onBackPressed()
        }



    }


}
