/*
 * Computes critical-flow properties of a triangular open channel from the flow Q and the inputs t1
 * and t2, and shows them in a results panel, with interstitial ads around each calculation. The
 * Calcular button checks the three inputs, then scans for the depth where Q²/g best matches A³/T.
 * It derives area, perimeter, hydraulic radius, velocity, hydraulic depth, Froude number and
 * specific energy from that depth, using MainActivity companion helpers. The results panel is
 * collapsed whenever an input is edited and expanded only after a calculation, so results never
 * sit beside edited inputs.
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
import com.cylevel.canales.Activities.MainActivity.Companion.GRAVEDAD
import com.cylevel.canales.Activities.MainActivity.Companion.calcAHTriang
import com.cylevel.canales.Activities.MainActivity.Companion.calcBSupTriang
import com.cylevel.canales.Activities.MainActivity.Companion.calcPMTriang
import com.cylevel.canales.Activities.MainActivity.Companion.calcYcgTriang
import com.cylevel.canales.Activities.MainActivity.Companion.hideKeyboard
import com.cylevel.canales.Activities.MainActivity.Companion.redondearA2
import com.cylevel.canales.R
import com.cylevel.canales.databinding.FragmentCriticoTriangBinding

import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt

class CriticoTriangFragment : Fragment() {

    /**
     * Assigned in onCreateView; every listener and helper that reads it runs after that.
     */
    lateinit var binding: FragmentCriticoTriangBinding
    private var mInterstitialAd: InterstitialAd? = null
    /**
     * Results of the latest calculation; each click overwrites all of them.
     */
    var t1 = 0.0
    var t2 = 0.0
    var V = 0.0 //m/s
    var yn = 0.0 //m
    var RH = 0.0 //m
    var ycg = 0.0 //m
    var Q = 0.0 //m3/s
    var E = 0.0 //m
    var D = 0.0 //m
    var nFroude = 0.0
    var AH = 0.0 //m2
    var bSup = 0.0 //m
    var PM = 0.0 //m
    private var TAG = "CalcCriticoActivity"
    var tipoFlujo = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentCriticoTriangBinding.inflate(layoutInflater)

        // Zero height hides the results panel until the first successful calculation.
        binding.llResult.layoutParams =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)

        //Listeners
        binding.etQ.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // Any edit collapses the results panel, because the values shown no longer match the
            // inputs.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                binding.llResult.layoutParams =
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
            }

            override fun afterTextChanged(s: Editable) {}
        })
        binding.etT1.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                binding.llResult.layoutParams =
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
            }

            override fun afterTextChanged(s: Editable) {}
        })
        binding.etT2.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                binding.llResult.layoutParams =
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
            }

            override fun afterTextChanged(s: Editable) {}
        })

        binding.btCalcular.setOnClickListener { v: View ->
            if (binding.etQ.text.toString() != "" && binding.etQ.text.toString() != "." && binding.etT1.text.toString() != "" && binding.etT1.text.toString() != "." && binding.etT2.text.toString() != "" && binding.etT2.text.toString() != ".") {
                // Shows the ad loaded earlier, if any, then requests a fresh one for the next
                // click.
                showAds()
                initAds()
                hideKeyboard(v)
                binding.llResult.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // Posting defers the scroll until layout has applied the new WRAP_CONTENT height.
                binding.scroll.post {
                    binding.scroll.smoothScrollTo(
                        0, binding.scroll.bottom
                    )
                }
                Q = binding.etQ.text.toString().toDouble()
                t1 = binding.etT1.text.toString().toDouble()
                t2 = binding.etT2.text.toString().toDouble()
                // Search the critical depth in steps of 0.0001 m
                var min = 1000000000.0
                // Depths run from 0.0001 m (i = 1) to 100 m (i = 1000000). The strict < keeps the
                // shallowest depth on ties. If no difference falls below the starting min, yn
                // keeps its previous value. Example: a best match at i = 2350 gives yn = 0.235 m.
                for (i in 1..1000000) {
                    val ynTemp = i.toDouble() / 10000
                    bSup = calcBSupTriang(ynTemp, t1, t2)
                    AH = calcAHTriang(ynTemp, t1, t2)
                    // Critical flow satisfies Q²/g = A³/T, with T the top width. The depth giving
                    // the smallest difference is taken as critical.
                    if (abs((Q.pow(2.0)) / GRAVEDAD - AH.pow(3.0) / bSup) < min) {
                        min = abs((Q.pow(2.0)) / GRAVEDAD - AH.pow(3.0) / bSup)
                        yn = ynTemp
                    }
                }
                // The loop left AH and bSup at the last depth scanned, so they are recomputed at
                // yn.
                AH = calcAHTriang(yn, t1, t2)
                PM = calcPMTriang(yn, t1, t2)
                // The hydraulic radius is area over wetted perimeter.
                RH = AH / PM
                ycg = calcYcgTriang(yn)
                bSup = calcBSupTriang(yn, t1, t2)
                V = Q / AH
                // The hydraulic depth A/T feeds the Froude number V/√(gD).
                D = AH / bSup
                nFroude = V / sqrt(D * GRAVEDAD)
                // Specific energy is the depth plus the velocity head V²/2g.
                E = yn + (V.pow(2.0)) / (2 * GRAVEDAD)
                // The flow type compares the rounded Froude number, so a value that rounds to
                // exactly 1.0 is labelled "Crítico". The search aims for Froude = 1.
                tipoFlujo = if (redondearA2(nFroude) > 1) {
                    "Super crítico"
                } else if (redondearA2(nFroude) == 1.0) {
                    "Crítico"
                } else {
                    "Sub crítico"
                }
                //VALORES REDONDEADOS A DOS DECIMALES
                binding.etYn.setText(redondearA2(yn).toString())
                // Only the displayed text is rounded; the fields keep full precision.
                binding.etAH.setText(redondearA2(AH).toString())
                binding.etPM.setText(redondearA2(PM).toString())
                binding.etRH.setText(redondearA2(RH).toString())
                binding.etV.setText(redondearA2(V).toString())
                binding.etBSup.setText(redondearA2(bSup).toString())
                binding.etNFroude.setText(redondearA2(nFroude).toString())
                binding.etE.setText(redondearA2(E).toString())
                binding.etTipoFlujo.setText(tipoFlujo)
            } else {
                showDialogCompletarDatos()
            }

        }

        return binding.root
    }

    /**
     * Shown when any input is empty or only "."; no calculation runs.
     */
    private fun showDialogCompletarDatos() {
        val builder = AlertDialog.Builder(requireContext(), R.style.CustomAlertDialog)
        val dialog = builder.create()
        val customLayout = layoutInflater.inflate(R.layout.customview_layout, null)
        val btDismiss: Button = customLayout.findViewById(R.id.dialogDismiss_button)
        val tit: TextView = customLayout.findViewById(R.id.cus_tit)
        val mess: TextView = customLayout.findViewById(R.id.cus_text)
        tit.text = "Datos incompletos"
        mess.text = "Completar todos los datos antes de realizar cálculos."
        dialog.setView(customLayout)
        btDismiss.setOnClickListener {
            dialog.dismiss()
        }
        // With outside touches disabled, the dialog's button is the way to close it.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The SDK is initialised before the first load request below.
        MobileAds.initialize(context)
        // No ad has loaded yet at this point, so the safe call sets nothing; onAdLoaded attaches
        // the callback once an ad exists.
        initListener()
        initAds()
    }

    private fun initListener() {
        mInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                Log.d(TAG, "Ad was dismissed.")
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                Log.d(TAG, "Ad failed to show.")
            }

            override fun onAdShowedFullScreenContent() {
                Log.d(TAG, "Ad showed fullscreen content.")
                // Clearing the reference stops showAds from showing the same ad twice. The next ad
                // comes from the load started on the following click.
                mInterstitialAd = null
            }
        }
    }

    private fun initAds() {
        var adRequest: AdRequest = AdRequest.Builder().build()
        // Loading is asynchronous; mInterstitialAd is set only inside the callback.
        InterstitialAd.load(
            context,
            "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.d(TAG, adError.message)
                    // With no ad loaded, the next showAds call does nothing.
                    mInterstitialAd = null
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    Log.d(TAG, "Ad was loaded.")
                    mInterstitialAd = interstitialAd
                    // Attaches the full-screen callback now that an ad instance exists.
                    initListener()
                }
            })
    }

    private fun showAds() {
        // Shows an ad only when a load has completed and the ad has not been shown yet.
        if (mInterstitialAd != null) {
            mInterstitialAd?.show(activity!!)
        }
    }

}
