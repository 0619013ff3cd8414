/*
 * Computes critical-flow properties of a rectangular channel from a discharge Q and a width b
 * typed into two fields, showing them in a result panel kept at zero height until a calculation
 * runs. Pressing calculate checks both fields, searches depths for the critical one, derives area,
 * perimeter, hydraulic radius, velocity, top width, Froude number, specific energy and a flow-type
 * label through MainActivity helpers, and writes them rounded into the result fields. Editing
 * either input collapses the panel again. An interstitial ad is loaded into a shared field, shown
 * on each valid calculation, then reloaded.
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
import com.cylevel.canales.databinding.FragmentCriticoRectBinding
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt

class CriticoRectFragment : Fragment() {

    lateinit var binding: FragmentCriticoRectBinding
    /**
     * Results of the last calculation are kept in these fields and overwritten on each press of
     * calculate; they are not reset when inputs change.
     */
    var nFroude: Double = 0.0
    var Q: Double = 0.0
    var b: Double = 0.0
    var E: Double = 0.0
    var AH: Double = 0.0
    var PM: Double = 0.0
    var bSup: Double = 0.0
    var RH: Double = 0.0
    var ycg: Double = 0.0
    var V: Double = 0.0
    /**
     * Holds the depth chosen by the search loop, from which every other result is derived.
     */
    var yn: Double = 0.0
    var D: Double = 0.0
    var tipoFlujo: String =""

    /**
     * Null until a load succeeds; cleared again when a load fails or once the ad has been shown,
     * so each loaded ad is shown at most once.
     */
    private var mInterstitialAd: InterstitialAd? = null
    private var TAG: String = "CalcCriticoActivity"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentCriticoRectBinding.inflate(layoutInflater)

        //LLRESULTADO
        binding.llResult.layoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0
            )

        binding.etQ.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Any edit to Q collapses the result panel, so results computed from the old value
                // are not shown beside the new input.
                binding.llResult.layoutParams =
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        0
                    )
            }
        })
        binding.etB.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Same collapse for edits to b.
                binding.llResult.layoutParams =
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        0
                    )
            }
        })


        // ---------------------------------------------------------------------------------
        // CALCULAR


        binding.btCalcular.setOnClickListener {
            if (binding.etQ.text.toString() != ""
                && binding.etQ.text.toString() != "."
                && binding.etB.text.toString() != ""
                && binding.etB.text.toString() != "."
            ) {
                // Shows the ad loaded earlier, if any, then requests the next one for the
                // following calculation.
                showAds()
                initAds()

                MainActivity.hideKeyboard(it)

                binding.llResult.layoutParams =
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )

                // Posting defers the scroll until after the panel's new WRAP_CONTENT height has
                // been laid out, so bottom reflects the expanded panel.
                binding.scroll.post {
                    binding.scroll.smoothScrollTo(0, binding.scroll.bottom)
                }

                Q = binding.etQ.text.toString().toDouble()
                b = binding.etB.text.toString().toDouble()
                // Starts large so the first depth's difference replaces it; the strict less-than
                // keeps the smallest depth when several give the same difference.
                var resultAux = 1000000000.0
                // Critical depth by search in 0.0001 steps: the depth where Q²·T/g comes closest to A³
                for (i in 0..1000000) {
                    // i runs 0 to 1000000, so depths run 0.0 to 100.0 in 0.0001 steps, for example
                    // i = 15000 gives 1.5.
                    val depth = i.toDouble() / 10000
                    bSup = MainActivity.calcBSupRect(b)
                    AH = MainActivity.calcAHRect(b, depth)
                    if (abs((Q.pow(2.0) * bSup) / MainActivity.GRAVEDAD - AH.pow(3.0)) < resultAux) {
                        resultAux =
                            abs((Q.pow(2.0) * bSup) / MainActivity.GRAVEDAD - AH.pow(3.0))
                        yn = depth
                    }
                }
                // Recomputes the section properties at the chosen depth, since the loop leaves AH
                // at the last depth tried, not the best one.
                AH = MainActivity.calcAHRect(b, yn)
                PM = MainActivity.calcPMRect(b, yn)
                RH = AH / PM
                ycg = MainActivity.calcYcgRect(yn)
                bSup = MainActivity.calcBSupRect(b)
                V = Q / AH
                // D is the hydraulic depth, area over top width, which the Froude number V /
                // sqrt(g·D) uses.
                D = AH / bSup
                nFroude = V / sqrt(D * MainActivity.GRAVEDAD)
                // Specific energy: depth plus velocity head V²/(2g).
                E = yn + V.pow(2.0) / (2 * MainActivity.GRAVEDAD)

                //TIPO FLUJO
                if (MainActivity.redondearA2(nFroude) > 1) {
                    // The label compares the value returned by redondearA2 rather than the raw
                    // Froude number; a return above 1 is super-critical, exactly 1.0 critical, and
                    // anything below 1 sub-critical.
                    tipoFlujo = "Super crítico"
                } else if (MainActivity.redondearA2(nFroude) == 1.0) {
                    tipoFlujo = "Crítico"
                } else tipoFlujo = "Sub crítico"

                //RESULTADOS
                binding.etYn.setText(MainActivity.redondearA2(yn).toString())
                binding.etAH.setText(MainActivity.redondearA2(AH).toString())
                binding.etPM.setText(MainActivity.redondearA2(PM).toString())
                binding.etRH.setText(MainActivity.redondearA2(RH).toString())
                binding.etV.setText(MainActivity.redondearA2(V).toString())
                binding.etBSup.setText(MainActivity.redondearA2(bSup).toString())
                binding.etNFroude.setText(MainActivity.redondearA2(nFroude).toString())
                binding.etE.setText(MainActivity.redondearA2(E).toString())
                binding.etTipoFlujo.setText(tipoFlujo)

            } else showDialogCompletarDatos()

        }
        return binding.root
    }


    /**
     * Tells the user both inputs are needed; the custom layout's button is the only control in it
     * that closes the dialog.
     */
    private fun showDialogCompletarDatos() {

        val dialog: AlertDialog =
            AlertDialog.Builder(requireContext(), R.style.CustomAlertDialog).create()

        val inflater: LayoutInflater = layoutInflater
        val dialogLayout: View = inflater.inflate(R.layout.customview_layout, null)

        val dialogButton: Button = dialogLayout.findViewById(R.id.dialogDismiss_button)
        val dialogTitle: TextView = dialogLayout.findViewById(R.id.cus_tit)
        val dialogContent: TextView = dialogLayout.findViewById(R.id.cus_text)

        dialogTitle.text = "Datos incompletos"
        dialogContent.text = "Completar todos los datos antes de realizar cálculos."

        dialog.setView(dialogLayout)

        dialogButton.setOnClickListener {
            dialog.dismiss()
        }

        // Tapping outside the dialog does not close it.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Initialization must precede the first ad load, which initAds starts right after.
        MobileAds.initialize(context)
        initListener()
        initAds()
    }

    /**
     * Attaches logging and show tracking to the current ad; when it runs here before any ad has
     * loaded the safe call does nothing, so onAdLoaded calls it again for each newly loaded ad.
     */
    private fun initListener() {

        //FULLSCREEN CONTENT CALLBACK

        mInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                // Called when ad is dismissed.
                Log.d(TAG, "Ad was dismissed.")
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                // Called when ad fails to show.
                Log.d(TAG, "Ad failed to show.")
            }

            override fun onAdShowedFullScreenContent() {
                // Called when ad is showed.
                Log.d(TAG, "Ad showed fullscreen content.")
                // Dropping the reference makes showAds a no-op until initAds loads another ad.
                mInterstitialAd = null

            }
        }

    }

    /**
     * Requests an interstitial asynchronously; the result arrives in the callback, which stores it
     * in mInterstitialAd.
     */
    private fun initAds() {

        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(context,
            "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.d(TAG, adError.message)
                    mInterstitialAd = null
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    Log.d(TAG, "Ad was loaded.")
                    mInterstitialAd = interstitialAd
                    // Hooks the full-screen callback to this ad now that it exists.
                    initListener()

                }
            })
    }


    /**
     * Does nothing when no ad is loaded, so a calculation never waits on ads.
     */
    private fun showAds() {
        mInterstitialAd?.show(activity)
    }
}
