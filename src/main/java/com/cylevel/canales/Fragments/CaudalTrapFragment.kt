/*
 * Computes open-channel flow for a trapezoidal section from five typed inputs and shows the
 * results, with an interstitial ad around each calculation. Text watchers on every input collapse
 * the result panel whenever a value changes. The calculate button checks the fields and reads them
 * into the input fields. It gets area, wetted perimeter and top width from MainActivity helpers,
 * then derives discharge by Manning, velocity, hydraulic depth, Froude number and specific energy,
 * and writes them rounded. An ad is loaded once the view exists and again after each accepted
 * click; a held ad is shown at most once, then cleared.
 */
package com.cylevel.canales.Fragments

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.cylevel.canales.Activities.MainActivity
import com.cylevel.canales.R
import com.cylevel.canales.databinding.FragmentCaudalTrapBinding
import kotlin.math.pow
import kotlin.math.sqrt

class CaudalTrapFragment : Fragment() {

    /**
     * Holds the last loaded interstitial; it is null before a load finishes, after a failed load
     * and after the ad has been shown, and in each of those cases showAds does nothing.
     */
    private var mInterstitialAd: InterstitialAd? = null
    lateinit var binding: FragmentCaudalTrapBinding

    /**
     * Inputs, filled from etYn, etB, etS, etT and etN in that order on each accepted click.
     */
    var yn = 0.0
    var b = 0.0
    var S = 0.0
    var t = 0.0
    var n = 0.0

    /**
     * Results of the last calculation, overwritten on every accepted click.
     */
    var ycg = 0.0
    var AH = 0.0
    var PM = 0.0
    var RH = 0.0
    var Q = 0.0
    var V = 0.0
    var bSup = 0.0
    var D = 0.0
    var nFroude = 0.0
    var E = 0.0

    private var TAG = "CalcCaudalActivity"

    /**
     * Label chosen from the rounded Froude number and written to etTipoFlujo.
     */
    var tipoFlujo: String = ""


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?
    {
        binding = FragmentCaudalTrapBinding.inflate(layoutInflater)

        // The result panel starts with zero height, so it stays hidden until a calculation
        // succeeds.
        binding.llResult.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            0
        )

        // All five watchers do the same thing: any edit shrinks the panel back to zero height, so
        // results never stay on screen next to inputs they were not computed from.
        binding.etYn.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                binding.llResult.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    0
                )
            }

            override fun afterTextChanged(s: Editable) {

            }

        })

        binding.etB.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                binding.llResult.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    0
                )
            }

            override fun afterTextChanged(s: Editable) {

            }

        })

        binding.etT.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                binding.llResult.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    0
                )
            }

            override fun afterTextChanged(s: Editable) {

            }

        })

        binding.etS.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                binding.llResult.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    0
                )
            }

            override fun afterTextChanged(s: Editable) {

            }

        })

        binding.etN.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                binding.llResult.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    0
                )
            }

            override fun afterTextChanged(s: Editable) {

            }

        })

        binding.btCalcular.setOnClickListener {
            if (binding.etYn.text.toString() != "" && binding.etYn.text.toString() != "." &&
                binding.etB.text.toString() != "" && binding.etB.text.toString() != "." &&
                binding.etS.text.toString() != "" && binding.etS.text.toString() != "." &&
                binding.etT.text.toString() != "" && binding.etT.text.toString() != "." &&
                binding.etN.text.toString() != "" && binding.etN.text.toString() != "."

            ) {

                // This shows the ad loaded earlier, if one is ready, and then starts loading the
                // next one. Because loading is asynchronous, the new ad can only be shown on a
                // later click.
                showAds()
                initAds()

                MainActivity.hideKeyboard(it)


                // Expanding to WRAP_CONTENT makes the panel visible again after a watcher or the
                // initial setup collapsed it.
                binding.llResult.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )

                // Posting defers the scroll until after the layout pass, so the expanded panel
                // already has its height when the scroll target is taken.
                binding.scroll.post {
                    binding.scroll.smoothScrollTo(0, binding.scroll.bottom)
                }



                // Fields are parsed only after validation; each value is used as typed, with no
                // unit conversion.
                yn = binding.etYn.text.toString().toDouble()
                b = binding.etB.text.toString().toDouble()
                S = binding.etS.text.toString().toDouble()
                t = binding.etT.text.toString().toDouble()
                n = binding.etN.text.toString().toDouble()


                AH = MainActivity.calcAHTrap(b, yn, t)
                PM = MainActivity.calcPMTrap(b, yn, t)
                // RH is area over wetted perimeter, and the Manning line below is equivalent to
                // A·RH^(2/3)·S^(1/2)/n. For example, AH=2.0 and PM=4.0 give RH=0.5. With S=0.0004
                // and n=0.02, Q = 2·0.63·0.02/0.02 ≈ 1.26. A zero n makes Q Infinity under Double
                // division instead of throwing.
                RH = AH / PM
                // Manning: Q = A^(5/3) * S^(1/2) / (P^(2/3) * n)
                Q = (AH.pow(5.0 / 3)
                        * S.pow(0.5))/
                        (PM.pow((2.0 / 3)) * n)
                ycg = MainActivity.calcYcgTrap(b, yn, t)
                bSup = MainActivity.calcBSupTrap(b,yn,t)
                // With the numbers above, V = 1.26/2.0 = 0.63. D is the hydraulic depth, area over
                // top width, so a top width of 3.0 gives D ≈ 0.667.
                V = Q / AH
                D = AH/bSup
                // The Froude number compares velocity with the shallow-wave speed sqrt(g·D), using
                // MainActivity.GRAVEDAD as g.
                nFroude = V / sqrt(D * MainActivity.GRAVEDAD)
                // Specific energy: y + V^2 / (2g)
                E = yn + (V.pow(2) / 19.62)



                // The classification tests the value returned by redondearA2, the same value
                // written to etNFroude, so the label always agrees with the displayed number. Only
                // a rounded value of exactly 1.0 is labelled critical.
                if (MainActivity.redondearA2(nFroude) > 1.0) {
                    tipoFlujo = "Super crítico"
                } else if (MainActivity.redondearA2(nFroude) == 1.0) {
                    tipoFlujo = "Crítico"
                } else {
                    tipoFlujo = "Sub crítico"
                }



                // Every displayed number goes through redondearA2, while the fields keep the
                // unrounded values.
                binding.etQ.setText(MainActivity.redondearA2(Q).toString())
                binding.etAH.setText(MainActivity.redondearA2(AH).toString())
                binding.etPM.setText(MainActivity.redondearA2(PM).toString())
                binding.etRH.setText(MainActivity.redondearA2(RH).toString())
                binding.etV.setText(MainActivity.redondearA2(V).toString())
                binding.etBSup.setText(MainActivity.redondearA2(bSup).toString())
                binding.etNFroude.setText(MainActivity.redondearA2(nFroude).toString())
                binding.etE.setText(MainActivity.redondearA2(E).toString())
                binding.etTipoFlujo.setText(tipoFlujo)
                }
            else {
                // If any field is missing, nothing is computed, the panel stays as it was and no
                // ad is shown.
                showDialogCompletarDatos()
            }
        }

        return binding.root
    }

    private fun showDialogCompletarDatos()
    {
        // The dialog reuses customview_layout, and its title and text views are filled in for this
        // message.
        val builder = AlertDialog.Builder(requireContext(), R.style.CustomAlertDialog)
        var dialog = builder.create()
        val inflater = layoutInflater
        val view: View = inflater.inflate(R.layout.customview_layout, null)
        val dialogButton = view.findViewById<Button>(R.id.dialogDismiss_button)
        val tit = view.findViewById<TextView>(R.id.cus_tit)
        val text = view.findViewById<TextView>(R.id.cus_text)

        tit.text = "Datos incompletos"
        text.text = "Completar todos los datos antes de realizar cálculos."


        dialog.setView(view)

        dialogButton.setOnClickListener {
            dialog.dismiss()
        }


        // A tap outside does not close the dialog; the layout's button dismisses it.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The SDK is initialized here, before the first load request in initAds.
        MobileAds.initialize(context)

        initListener()
        initAds()
    }

    private fun initListener() {
        // The callback attaches to whatever ad is held at call time, and does nothing while
        // mInterstitialAd is null. For that reason onAdLoaded calls it again for each new ad.
        mInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                Log.d(TAG, "Ad was dismissed.")
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                // Called when fullscreen content failed to show.
                Log.d(TAG, "Ad failed to show.")
            }

            override fun onAdShowedFullScreenContent() {
                // Called when fullscreen content is shown.
                // Make sure to set your reference to null so you don't
                // show it a second time.
                Log.d(TAG, "Ad showed fullscreen content.")
                mInterstitialAd = null
            }
        }
    }


    private fun initAds() {
        val adRequest = AdRequest.Builder().build()

        // The load callback runs later and replaces mInterstitialAd on success or clears it on
        // failure.
        InterstitialAd.load(context,
            "ca-app-pub-0000000000000000/0000000000", adRequest, object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    // Handle the error
                    Log.d(TAG, adError.message)
                    mInterstitialAd = null
                }

                // The ad is stored before initListener runs, so the callback is attached to this
                // ad, not to an earlier one.
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    mInterstitialAd = interstitialAd
                    initListener()
                    Log.d(TAG, "Ad was loaded.")
                }
            })
    }

    private fun showAds() {
        // The safe call skips showing when no ad is ready; the cast assumes the fragment is
        // attached to an activity.
        mInterstitialAd?.show(activity as Activity)
    }

}
