/*
 * Computes normal-flow properties of a triangular open channel from flow, bed slope, Manning
 * roughness and two side slopes, and shows them rounded. Editing any input collapses the result
 * panel. Pressing calculate checks the inputs, shows any interstitial already loaded, requests the
 * next one, searches for the normal depth, and then derives the section values from that depth.
 * Results sit in mutable fields that only the click handler writes. onViewCreated starts ad
 * loading, and each successful load attaches the show callback, because initListener does nothing
 * while no ad is held.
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
import com.cylevel.canales.databinding.FragmentNormalTriangBinding

import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt

class NormalTriangFragment : Fragment() {

    lateinit var binding: FragmentNormalTriangBinding
    /**
     * Set from the rounded Froude number on each calculation.
     */
    var tipoFlujo:String = ""
    var Q = 0.0 // Caudal
    var S = 0.0 // Pendiente de la solera
    var n = 0.0 // Coeficiente de Manning
    var t1 = 0.0 //Talud 1
    var t2 = 0.0 //Talud 2
    var yn = 0.0 //Profundidad flujo normal
    var AH = 0.0 // Area hidraulica
    var PM = 0.0 // Perimetro mojado
    var RH = 0.0 // Radio hidraulico
    var V = 0.0 // Velocidad del flujo
    var bSup = 0.0 // Ancho superficial
    var D = 0.0 // Profundidad hidraulica
    var nFroude = 0.0 // Numero de Froude
    var E = 0.0 // Energia especifica
    var ycg = 0.0 //altura hasta el centro de gravedad

    /**
     * Holds an ad only from onAdLoaded until it is shown; it is cleared on show or on a failed
     * load.
     */
    private var mInterstitialAd: InterstitialAd? = null
    private var TAG = "CalcNormalActivity"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentNormalTriangBinding.inflate(layoutInflater)
        // A zero height hides the results until the first valid calculation.
        binding.llResult.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, 0
        )
        // Each of the five watchers hides the panel on every keystroke, so results that no longer
        // match the inputs are never left visible.
        binding.etQ.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                binding.llResult.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0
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
                    ViewGroup.LayoutParams.MATCH_PARENT, 0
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
                    ViewGroup.LayoutParams.MATCH_PARENT, 0
                )
            }
            override fun afterTextChanged(s: Editable) {

            }
        })
        binding.etT1.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                binding.llResult.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0
                )
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        binding.etT2.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                binding.llResult.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0
                )
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        binding.btCalcular.setOnClickListener {
            if(binding.etQ.text.toString()!= "" && binding.etQ.text.toString() != "." &&
                binding.etT1.text.toString()!= "" && binding.etT1.text.toString() != "." &&
                binding.etS.text.toString()!= "" && binding.etS.text.toString() != "." &&
                binding.etT2.text.toString()!= "" && binding.etT2.text.toString() != "." &&
                binding.etN.text.toString()!= "" && binding.etN.text.toString() != ".") {
                // The ad loaded earlier is shown first, then a fresh load starts so a later press
                // may have one ready.
                showAds()
                initAds()
                MainActivity.hideKeyboard(it)

                binding.llResult.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )

                // post defers the scroll until layout has applied the new WRAP_CONTENT height, so
                // the bottom position includes the results.
                binding.scroll.post{
                    binding.scroll.smoothScrollTo(0, binding.scroll.bottom)
                }

                Q = binding.etQ.text.toString().toDouble()
                t1 = binding.etT1.text.toString().toDouble()
                S = binding.etS.text.toString().toDouble()
                t2 = binding.etT2.text.toString().toDouble()
                n = binding.etN.text.toString().toDouble()

                //Calculando la profundidad normal
                var variacion:Double
                // Starts huge so the first finite error replaces it.
                var menorVariacion = 1000000000.0
                // Brute-force search over depths 0 to 100 in steps of 0.0001, which is 1,000,001
                // evaluations on the UI thread; for example, counter 12345 tests depth 1.2345. The
                // strict < keeps the shallowest depth among equal errors, and depths above 100 can
                // never be chosen.
                for(counter in 0..1000000){
                    variacion = counter/10000.0
                    AH = MainActivity.calcAHTriang(variacion,t1,t2)
                    PM = MainActivity.calcPMTriang(variacion,t1,t2)
                    // Manning's equation Q = A^(5/3)·S^(1/2) / (P^(2/3)·n), the same as
                    // A·R^(2/3)·S^(1/2)/n with R = A/P; the error is the gap between the given
                    // flow and the flow at this depth.
                    if(abs(Q-AH.pow(5.0/3.0)*S.pow(0.5)/(PM.pow(2.0/3.0)*n)) < menorVariacion){
                        menorVariacion = abs(Q-AH.pow(5.0/3.0)*S.pow(0.5)/(PM.pow(2.0/3.0)*n))
                        yn = variacion
                    }
                }

                // Recomputed because after the loop AH and PM hold the values for depth 100, not
                // for yn.
                AH = MainActivity.calcAHTriang(yn,t1,t2)
                PM = MainActivity.calcPMTriang(yn,t1,t2)
                RH = AH/PM
                ycg = MainActivity.calcYcgTriang(yn)
                bSup = MainActivity.calcBSupTriang(yn,t1,t2)
                V = Q/AH
                // Hydraulic depth is area over top width; for example, A = 2 and T = 4 give D =
                // 0.5.
                D = AH/bSup
                // Froude number is V/√(gD); with V = 1.5, D = 0.5 and g = 9.81 it is about 0.68,
                // which is subcritical.
                nFroude = V/(sqrt(D*MainActivity.GRAVEDAD))
                // Specific energy is depth plus velocity head V²/2g.
                E = yn+(V.pow(2)/(2*MainActivity.GRAVEDAD))

                // The comparison uses the rounded value, so critical flow covers every Froude
                // number that redondearA2 maps to exactly 1.0, not only an exact 1.
                if(MainActivity.redondearA2(nFroude)>1){
                    tipoFlujo = "Super crítico"
                }else if(MainActivity.redondearA2(nFroude) == 1.0){
                    tipoFlujo = "Crítico"
                }else{
                    tipoFlujo = "Sub crítico"
                }
                binding.etYn.setText(MainActivity.redondearA2(yn).toString())
                binding.etAH.setText(MainActivity.redondearA2(AH).toString())
                binding.etPM.setText(MainActivity.redondearA2(PM).toString())
                binding.etRH.setText(MainActivity.redondearA2(RH).toString())
                binding.etV.setText(MainActivity.redondearA2(V).toString())
                binding.etBSup.setText(MainActivity.redondearA2(bSup).toString())
                binding.etNFroude.setText(MainActivity.redondearA2(nFroude).toString())
                binding.etE.setText(MainActivity.redondearA2(E).toString())
                binding.etTipoFlujo.setText(tipoFlujo)

            }else{
                showDialogCompletarDatos()
            }
        }
        return binding.root
    }
    private fun showDialogCompletarDatos(){
        // Builds a dialog around a custom layout whose title and text are filled in below.
        val builder = AlertDialog.Builder(requireContext(), R.style.CustomAlertDialog)
        val dialog = builder.create()
        val dialogView: View = layoutInflater.inflate(R.layout.customview_layout, null)
        val dialogAceptar: Button = dialogView.findViewById(R.id.dialogDismiss_button)
        val tittle: TextView = dialogView.findViewById(R.id.cus_tit)
        val textCus: TextView = dialogView.findViewById(R.id.cus_text)

        tittle.text = "Datos incompletos"
        textCus.text = "Completar todos los datos " +
                "antes de realizar cálculos."

        dialog.setView(dialogView)

        dialogAceptar.setOnClickListener {
            dialog.dismiss()
        }
        // Taps outside do not close it; the accept button dismisses it.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Inicializar Google Mobile Ads SDK
        MobileAds.initialize(context)
        // Preparar Intersticial
        initListener()
        // initListener has just run with no ad, so it attached nothing; the callback is attached
        // in onAdLoaded instead.
        initAds()
    }

    private fun initListener(){
        // The safe call makes this a no-op while no ad is loaded.
        mInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                Log.d(TAG, "Ad was dismissed.")
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                Log.d(TAG, "Ad failed to show.")
            }

            override fun onAdShowedFullScreenContent() {
                Log.d(TAG, "Ad showed fullscreen content.")
                // Clearing on show keeps the same ad from being shown twice; the next one comes
                // from initAds.
                mInterstitialAd = null
            }
        }
    }

    private fun initAds(){
        val adRequest = AdRequest.Builder().build()
        // Loading is asynchronous, so the field is filled later by one of the two callbacks.
        InterstitialAd.load(
            context,"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
            adRequest,object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    // Handle the error
                    Log.d(TAG, adError.message)
                    // A failed load leaves no ad, so the next showAds call shows nothing.
                    mInterstitialAd = null
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    Log.d(TAG, "Ad was loaded.")
                    mInterstitialAd = interstitialAd
                    // Attaches the logging and clearing callback now that an ad exists.
                    initListener()
                }
            })
    }

    private fun showAds() {
        // Shows the ad only if one has finished loading.
        if (mInterstitialAd != null) {
            mInterstitialAd?.show(activity)
        }
    }
}
