/*
 * Finds the normal depth of a trapezoidal open channel from Q, S, b, t and n typed by the user,
 * derives its hydraulic properties, and shows an interstitial ad on each valid calculation.
 * onCreateView wires the input watchers and the calculate button. The button validates the inputs,
 * searches for the depth that satisfies Manning's equation, derives the other values through
 * MainActivity helpers, and writes rounded results into the panel. onViewCreated starts the ads
 * SDK and the first ad load. Each successful load stores the ad in mInterstitialAd and attaches
 * its callbacks, and showing an ad clears that field.
 */
package com.cylevel.canales.Fragments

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
import com.cylevel.canales.databinding.FragmentNormalTrapBinding

import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt

class NormalTrapFragment : Fragment() {

    /**
     * Assigned in onCreateView, so any use before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding : FragmentNormalTrapBinding

    /**
     * Inputs and results of the latest calculation; each valid click overwrites them all.
     */
    var Q = 0.0
    var S = 0.0
    var b = 0.0
    var t = 0.0
    var n = 0.0
    var yn = 0.0
    /**
     * AH and PM also serve as scratch values inside the depth search before being recomputed at
     * yn.
     */
    var AH = 0.0
    var PM = 0.0
    var RH = 0.0
    var ycg = 0.0
    var bSup = 0.0
    var V = 0.0
    var D = 0.0
    var nFroude = 0.0
    var E = 0.0
    var tipoFlujo = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentNormalTrapBinding.inflate(layoutInflater)
        // A height of 0 hides the result panel until a calculation succeeds; the calculate handler
        // restores WRAP_CONTENT.
        binding.llResult.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0)


        //CUANDO SE HAGA UN CAMBIO EN ALGUNO DE LOS CAMPOS LA PARTE DE RESULTADO SE DEBE MINIMIZAR
        binding.etQ.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            // Any edit to an input collapses the panel, so results from earlier values never stay
            // visible beside changed inputs.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                binding.llResult.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0)
            }

            override fun afterTextChanged(s: Editable) {}
        })
        binding.etS.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                binding.llResult.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0)
            }

            override fun afterTextChanged(s: Editable) {}
        })
        binding.etB.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                binding.llResult.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0)
            }

            override fun afterTextChanged(s: Editable) {}
        })
        binding.etT.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                binding.llResult.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0)
            }

            override fun afterTextChanged(s: Editable) {}
        })
        binding.etN.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                binding.llResult.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0)
            }

            override fun afterTextChanged(s: Editable) {}
        })



        binding.btCalcular.setOnClickListener {
            if (binding.etQ.text.toString() != "" && binding.etQ.text.toString() != "." &&
                binding.etB.text.toString() != "" && binding.etB.text.toString() != "." &&
                binding.etS.text.toString() != "" && binding.etS.text.toString() != "." &&
                binding.etT.text.toString() != "" && binding.etT.text.toString() != "." &&
                binding.etN.text.toString() != "" && binding.etN.text.toString() != "."){

                // Shows the ad from the previous load, if one is ready, then starts loading the
                // next one; a click before any load finishes shows nothing.
                showAds()
                initAds()

                MainActivity.hideKeyboard(it)
                binding.llResult.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
                // post defers the scroll until after the layout pass that applies the new panel
                // height, so bottom reflects the expanded content.
                binding.scroll.post {
                    binding.scroll.smoothScrollTo(0, binding.scroll.bottom)
                }

                Q = binding.etQ.text.toString().toDouble()
                b = binding.etB.text.toString().toDouble()
                S = binding.etS.text.toString().toDouble()
                t = binding.etT.text.toString().toDouble()
                n = binding.etN.text.toString().toDouble()

                // Tirante normal por búsqueda: se prueba cada y en pasos de 0.0001 hasta 100 y se queda el más cercano a Manning
                var diferencia : Double = 1e9
                // 1,000,001 trial depths, from 0 to 100. Because of the strict < below, ties keep
                // the smaller depth, and a true depth above 100 leaves yn at 100.
                for (i in 0..1000000){
                    var yTemp = i.toDouble() / 10000
                    AH = MainActivity.calcAHTrap(b, yTemp, t)
                    PM = MainActivity.calcPMTrap(b, yTemp, t)
                    // The expression is Manning's discharge A^(5/3)·S^(1/2)/(P^(2/3)·n) at the
                    // trial depth, compared with the target Q.
                    if (abs(Q - ((AH.pow(5.0/3.0) * S.pow(0.5)) / (PM.pow(2.0/3.0) * n))) < diferencia){
                        diferencia = abs(Q - ((AH.pow(5.0/3.0) * S.pow(0.5)) / (PM.pow(2.0/3.0) * n)))
                        yn = yTemp
                    }
                }

                // After the loop, AH and PM hold values for depth 100, so they must be recomputed
                // at the chosen yn.
                AH = MainActivity.calcAHTrap(b,yn,t)
                PM = MainActivity.calcPMTrap(b,yn,t)
                RH = AH / PM
                ycg = MainActivity.calcYcgTrap(b,yn,t)
                bSup = MainActivity.calcBSupTrap(b,yn,t)
                // V comes from continuity, D is area over top width, and the Froude number is
                // V/√(gD). For example, if yn = 1, V = 2 and GRAVEDAD is 9.81, then E = 1 +
                // 4/19.62 ≈ 1.204.
                V = Q / AH
                D = AH / bSup
                nFroude = V / sqrt(D * MainActivity.GRAVEDAD)
                E = yn + (V.pow(2)) / (2 * MainActivity.GRAVEDAD)


                // Classifies using the rounded Froude number, so any value that redondearA2 maps
                // to exactly 1.0 is labeled Crítico, not only an exact 1.
                if (MainActivity.redondearA2(nFroude) > 1)
                    tipoFlujo = "Super crítico"
                else if (MainActivity.redondearA2(nFroude) == 1.0)
                    tipoFlujo = "Crítico"
                else
                    tipoFlujo = "Sub crítico"


                // Only rounded values are shown; the full-precision results stay in the fields.
                binding.etYn.setText(MainActivity.redondearA2(yn).toString())
                binding.etAH.setText(MainActivity.redondearA2(AH).toString())
                binding.etPM.setText(MainActivity.redondearA2(PM).toString())
                binding.etRH.setText(MainActivity.redondearA2(RH).toString())
                binding.etV.setText(MainActivity.redondearA2(V).toString())
                binding.etBSup.setText(MainActivity.redondearA2(bSup).toString())
                binding.etNFroude.setText(MainActivity.redondearA2(nFroude).toString())
                binding.etE.setText(MainActivity.redondearA2(E).toString())
                binding.etTipoFlujo.setText(tipoFlujo)

                }else
                            showDialogCompletarDatos()

        }


        return binding.root
    }

    /**
     * Builds the warning dialog from customview_layout and fills its title and text in code.
     */
    private fun showDialogCompletarDatos() {
        val alert = AlertDialog.Builder(requireContext(),R.style.CustomAlertDialog).create()
        val view = layoutInflater.inflate(R.layout.customview_layout, null)
        val dismissButton = view.findViewById<Button>(R.id.dialogDismiss_button)
        val cusTit = view.findViewById<TextView>(R.id.cus_tit)
        val cusText = view.findViewById<TextView>(R.id.cus_text)

        cusTit.text = "Datos incompletos"
        cusText.text = "Completar todos los datos antes de realizar cálculos."

        alert.setView(view)
        dismissButton.setOnClickListener {
            alert.dismiss()
        }
        // Touching outside the dialog does not close it; the dismiss button does.
        alert.setCanceledOnTouchOutside(false)
        alert.show()

    }

    /*
    *
    * //////////////////////////////////////
    * /////////Publicidad////////////////////
    * //////////////////////////////////////
    * */

    private var mInterstitialAd: InterstitialAd? = null
    /**
     * Used only as the log tag for ad events.
     */
    private var TAG = "CalcNormalActivity"

    /**
     * Runs after onCreateView. At this point initListener finds mInterstitialAd still null and
     * does nothing, so callbacks for the first ad are attached in onAdLoaded.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        MobileAds.initialize(context)
        initListener()
        initAds()
    }

    private fun initListener() {
        if (mInterstitialAd != null) {
            // The callback belongs to this ad object. Clearing the field when the ad shows means
            // each loaded ad is shown at most once.
            mInterstitialAd!!.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    Log.d(TAG, "Ad was dismissed.")
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    Log.d(TAG, "Ad failed to show.")
                }

                override fun onAdShowedFullScreenContent() {
                    Log.d(TAG, "Ad showed fullscreen content.")
                    mInterstitialAd = null
                }
            }
        }
    }

    private fun initAds() {
        val adRequest = AdRequest.Builder().build()
        // Loading is asynchronous and the outcome arrives in the callback. Because each valid
        // click calls this, a new load can replace a loaded ad that was never shown.
        InterstitialAd.load(context, "ca-app-pub-0000000000000000/0000000000", adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                Log.d(TAG, adError.message)
                // On failure, any previously held ad is dropped as well.
                mInterstitialAd = null
            }

            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                Log.d(TAG, "Ad was loaded.")
                mInterstitialAd = interstitialAd
                initListener()
            }
        })
    }

    /**
     * Without a loaded ad this does nothing. The ad is shown over the host activity.
     */
    private fun showAds() {
        if (mInterstitialAd != null)
            mInterstitialAd!!.show(activity)
    }

}
