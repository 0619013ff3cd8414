/*
 * Computes normal-depth results for a rectangular channel from the flow Q, width b, slope S and
 * roughness n that the user types in, and shows an interstitial ad around each calculation.
 * onCreateView wires the input watchers and the Calcular button. The button handler checks the
 * four fields, searches depth against the Manning relation by brute force, derives the other
 * hydraulic values with MainActivity's companion helpers, and writes them into the result fields.
 * The ad reference mInterstitialAd is shared by initAds, initListener and showAds: a finished load
 * sets it, showing the ad clears it, and each valid button press shows the current ad and then
 * requests the next one.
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
import com.cylevel.canales.Activities.MainActivity.Companion.GRAVEDAD
import com.cylevel.canales.Activities.MainActivity.Companion.calcAHRect
import com.cylevel.canales.Activities.MainActivity.Companion.calcBSupRect
import com.cylevel.canales.Activities.MainActivity.Companion.calcPMRect
import com.cylevel.canales.Activities.MainActivity.Companion.calcYcgRect
import com.cylevel.canales.Activities.MainActivity.Companion.hideKeyboard
import com.cylevel.canales.Activities.MainActivity.Companion.redondearA2
import com.cylevel.canales.R
import com.cylevel.canales.databinding.FragmentNormalRectBinding

import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt

class NormalRectFragment : Fragment() {

    /**
     * Assigned in onCreateView; any access before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentNormalRectBinding
    /**
     * Non-null only between a finished load and the moment the ad is shown, so showAds never
     * displays the same ad twice.
     */
    private var mInterstitialAd: InterstitialAd? = null
    private var TAG = "CalcNormalActivity"

    /**
     * Inputs and results of the last calculation; each valid press overwrites them.
     */
    var Q = 0.0; var b = 0.0; var S = 0.0; var n = 0.0; var PM = 0.0; var AH = 0.0; var RH = 0.0
    var V = 0.0; var yn = 0.0; var bSup = 0.0; var D = 0.0; var nFroude = 0.0; var E = 0.0
    var ycg = 0.0
    var tipoFlujo = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = FragmentNormalRectBinding.inflate(layoutInflater)

        // A height of 0 hides the result panel until a calculation succeeds.
        binding.llResult.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            0
        )

        // Each of the four input watchers collapses the panel on any edit, so results never stay
        // on screen next to inputs they were not computed from.
        binding.etQ.addTextChangedListener( object : TextWatcher {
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
        binding.etS.addTextChangedListener( object : TextWatcher {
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
        binding.etB.addTextChangedListener( object : TextWatcher {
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
        binding.etN.addTextChangedListener( object : TextWatcher {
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

            // Only an empty field or a lone "." is screened here; the parsing below relies on this
            // check to avoid those two inputs.
            if(binding.etQ.text.toString() != "" && binding.etQ.text.toString() != "."
                && binding.etB.text.toString() != "" && binding.etB.text.toString() != "."
                && binding.etS.text.toString() != "" && binding.etS.text.toString() != "."
                && binding.etN.text.toString() != "" && binding.etN.text.toString() != ".") {

                // Shows whatever ad has already loaded, then starts loading the next one; loading
                // is asynchronous, so the new ad is only ready for a later press.
                showAds()
                initAds()
                hideKeyboard(it)
                binding.llResult.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                // Posted so the scroll runs after the layout pass that applies the new
                // WRAP_CONTENT height; scrolling at once would use the old collapsed size.
                binding.scroll.post {
                    binding.scroll.smoothScrollTo(0, binding.scroll.bottom)
                }

                Q = binding.etQ.text.toString().toDouble()
                b = binding.etB.text.toString().toDouble()
                S = binding.etS.text.toString().toDouble()
                n = binding.etN.text.toString().toDouble()

                // Search the normal depth in steps of 0.0001 by minimizing the Manning equation residual
                var ultDifRepet = 1000000000.0
                // Depth is i / 10000, so the scan covers 0.0 to 100.0 in 1,000,001 steps with no
                // early exit; for example, i = 12345 tests a depth of 1.2345.
                for (i in 0..1000000) {
                    AH = calcAHRect(b, i / 10000.0)
                    PM = calcPMRect(b, i / 10000.0)
                    // The residual is Q minus AH^(5/3)·S^(1/2) / (PM^(2/3)·n). Because the
                    // comparison is strict, a tie keeps the smaller depth found first.
                    if (abs(Q - (AH.pow(5.0 / 3.0) * S.pow(0.5)) / (PM.pow(2.0 / 3.0) * n)) < ultDifRepet) {
                        ultDifRepet =
                            abs(Q - (AH.pow(5.0 / 3.0) * S.pow(0.5)) / (PM.pow(2.0 / 3.0) * n))
                        // Only the best depth is kept. AH and PM are left at the last tested
                        // depth, which is why they are recomputed after the loop.
                        yn = i / 10000.0
                    }
                }

                // Recomputes the section values at the chosen depth yn, giving the result fields a
                // consistent set.
                AH = calcAHRect(b, yn)
                PM = calcPMRect(b, yn)
                RH = AH / PM
                ycg = calcYcgRect(yn)
                bSup = calcBSupRect(b)
                V = Q / AH
                D = AH / bSup
                // The Froude number uses the hydraulic depth D = AH / bSup rather than yn.
                nFroude = V / sqrt(D * GRAVEDAD)
                // Specific energy is depth plus velocity head; with yn = 1.0 and V = 2.0 it is 1.0
                // + 4.0 / (2 * GRAVEDAD).
                E = yn + V.pow(2.0) / (2 * GRAVEDAD)

                //Definir el tipo de flujo:
                if (redondearA2(nFroude) > 1.0) {
                    tipoFlujo = "Super crítico"
                } else if (redondearA2(nFroude) == 1.0) {
                    tipoFlujo = "Crítico"
                } else {
                    tipoFlujo = "Sub crítico"
                }

                // Every displayed number goes through redondearA2, while the fields keep the
                // values before rounding.
                binding.etYn.setText(redondearA2(yn).toString())
                binding.etAH.setText(redondearA2(AH).toString())
                binding.etPM.setText(redondearA2(PM).toString())
                binding.etRH.setText(redondearA2(RH).toString())
                binding.etV.setText(redondearA2(V).toString())
                binding.etBSup.setText(redondearA2(bSup).toString())
                binding.etNFroude.setText(redondearA2(nFroude).toString())
                binding.etE.setText(redondearA2(E).toString())
                binding.etTipoFlujo.setText(tipoFlujo)

            }else{

                //Dialog para mostrar mensaje solicitando completar campos.
                showDialogCompletarDatos()

            }
        }
        return binding.root
    }

    private fun showDialogCompletarDatos() {
        val builder = AlertDialog.Builder(requireContext(), R.style.CustomAlertDialog)
        // The dialog is created before its view is set; setView on the created AlertDialog
        // supplies the custom layout.
        val mDialog: AlertDialog = builder.create()

        val inflater = layoutInflater
        val dialogLayout = inflater.inflate(R.layout.customview_layout, null)
        val btdDismiss: Button = dialogLayout.findViewById(R.id.dialogDismiss_button)
        val titulo: TextView = dialogLayout.findViewById(R.id.cus_tit)
        val texto: TextView = dialogLayout.findViewById(R.id.cus_text)
        titulo.text = "Datos incompletos"
        texto.text = "Completar todos los datos antes de realizar cálculos."

        mDialog.setView(dialogLayout)
        btdDismiss.setOnClickListener {
            mDialog.dismiss()
        }
        // Taps outside the dialog do not close it, so the dismiss button is the way out.
        mDialog.setCanceledOnTouchOutside(false)
        mDialog.show()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //Inicializar el Ad Mob
        MobileAds.initialize(context)
        // When this first runs, no load has finished yet, so mInterstitialAd is null and nothing
        // is attached. onAdLoaded calls initListener again to attach the callback.
        initListener()
        initAds()
    }

    private fun initListener(){
        // The callback is attached only to an ad that has already loaded; each newly loaded ad
        // gets its own callback via onAdLoaded.
        if (mInterstitialAd != null) {
            mInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    Log.d(TAG, "Ad was dismissed.")
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    Log.d(TAG, "Ad failed to show.")
                }

                override fun onAdShowedFullScreenContent() {
                    Log.d(TAG, "Ad showed fullscreen content.")
                    // Clearing the reference once the ad appears stops showAds from reusing it
                    // until initAds loads a new one.
                    mInterstitialAd = null
                }
            }
        }
    }

    /**
     * Called once from onViewCreated and again after each valid calculation. A failed load leaves
     * mInterstitialAd null, so the next showAds does nothing.
     */
    private fun initAds(){
        val adRequestin = AdRequest.Builder().build()
        InterstitialAd.load(
            context, "ca-app-pub-0000000000000000/0000000000", adRequestin,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.d(TAG, adError.message)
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
     * Does nothing while no ad has loaded or after the loaded one has been shown.
     */
    private fun showAds(){
        if (mInterstitialAd != null) {
            mInterstitialAd?.show(activity as Activity)
        }
    }
}
