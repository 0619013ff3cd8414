/*
 * Calculates a hydraulic jump in a trapezoidal channel from the inputs Q, b, t and yn, and shows
 * the rounded results in a panel that stays collapsed until a valid calculation runs. Each click
 * on the calculate button reads the four fields and derives the section values through
 * MainActivity helpers. It then treats yn as the smaller or the larger conjugate depth, depending
 * on the upstream Froude number. The other conjugate depth and the critical depth are found by
 * brute-force searches over depth in steps of 0.0001. The interstitial ad held in mInterstitialAd
 * is shared by the load, listener and show methods: loading sets it, showing clears it, and each
 * click shows the pending ad before requesting the next one.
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
import com.cylevel.canales.databinding.FragmentResaltoTrapBinding

import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt

class ResaltoTrapFragment: Fragment() {
    lateinit var binding: FragmentResaltoTrapBinding
    /**
     * Inputs and every result are fields, so a click overwrites only what its branch computes, and
     * values left unset by an empty search loop keep the previous click's numbers.
     */
    var Q = 0.0; var b = 0.0; var t = 0.0; var yn = 0.0 // datos
    var AH = 0.0; var PM = 0.0; var RH = 0.0; var ycg = 0.0; var bSup = 0.0; var V = 0.0; var D = 0.0; var nFroude = 0.0; var E = 0.0 // aguas arriba
    var ycr = 0.0; var y1 = 0.0; var y2 = 0.0 // y crítica, tirante conjugado menor y mayor, respectivamente
    var AH1 = 0.0; var PM1 = 0.0; var RH1 = 0.0; var ycg1 = 0.0; var bSup1 = 0.0; var V1 = 0.0; var D1 = 0.0; var nFroude1 = 0.0; var E1 = 0.0; var M1 = 0.0 // en y1
    var AH2 = 0.0; var PM2 = 0.0; var RH2 = 0.0; var ycg2 = 0.0; var bSup2 = 0.0; var V2 = 0.0; var D2 = 0.0; var nFroude2 = 0.0; var E2 = 0.0; var M2 = 0.0 // en y2
    var alturaResalto = 0.0; var longResalto1 = 0.0; var longResalto2 = 0.0; var deltaEnergia = 0.0
    /**
     * This is null until a load succeeds, after a load fails, and again once the ad has been
     * shown, so showAds can never show the same ad twice.
     */
    private var mInterstitialAd: InterstitialAd? = null
    private var TAG = "CalcResaltoActivity"
    var tipoFlujo = ""; var tipoFlujo1 = ""; var tipoFlujo2 = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentResaltoTrapBinding.inflate(layoutInflater)

        // A height of 0 hides the results panel until the first successful calculation.
        binding.llResult.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0)

        // Each of the four watchers collapses the panel on any edit, so results from old inputs
        // are never shown beside changed data.
        binding.etQ.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) { binding.llResult.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0) }
            override fun afterTextChanged(s: Editable) {}
        })
        binding.etB.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {  binding.llResult.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0) }
            override fun afterTextChanged(s: Editable) {}
        })
        binding.etT.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {  binding.llResult.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0) }
            override fun afterTextChanged(s: Editable) {}
        })
        binding.etY.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) { binding.llResult.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0) }
            override fun afterTextChanged(s: Editable) {}
        })

        binding.btCalcular.setOnClickListener {
            if (binding.etQ.text.toString() != "" && binding.etQ.text.toString() != "." && binding.etB.text.toString() != "" && binding.etB.text.toString() != "." && binding.etY.text.toString() != "" && binding.etY.text.toString() != "." && binding.etT.text.toString() != "" && binding.etT.text.toString() != ".") {
                // The ad loaded earlier is shown first, and then the next ad is requested; the
                // load completes asynchronously and replaces mInterstitialAd later.
                showAds()
                initAds()

                MainActivity.hideKeyboard(it)
                binding.llResult.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

                // post defers the scroll until after the panel's new WRAP_CONTENT height has been
                // laid out, so the bottom position includes the results.
                binding.scroll.post{ binding.scroll.smoothScrollTo(0, binding.scroll.bottom) }

                Q = binding.etQ.text.toString().toDouble(); b = binding.etB.text.toString().toDouble(); t = binding.etT.text.toString().toDouble(); yn = binding.etY.text.toString().toDouble()
                // V = Q/AH, D = AH/bSup, the Froude number is V/sqrt(GRAVEDAD·D), and E adds the
                // velocity head to yn; these upstream values seed either y1 or y2 below.
                AH = MainActivity.calcAHTrap(b,yn,t); PM = MainActivity.calcPMTrap(b,yn,t); RH = AH / PM; ycg = MainActivity.calcYcgTrap(b,yn,t); bSup = MainActivity.calcBSupTrap(b,yn,t); V = Q/AH; D = AH / bSup; nFroude = V / sqrt((MainActivity.GRAVEDAD * D)); E = yn + ((V.pow(2)) / (2 * MainActivity.GRAVEDAD))

                // Tipo de flujo aguas arriba
                if (MainActivity.redondearA2(nFroude) > 1) tipoFlujo = "Super crítico" // super critico
                else if (MainActivity.redondearA2(nFroude) == 1.0) tipoFlujo = "Crítico" // crítico
                else tipoFlujo = "Sub crítico" // subcritico

                // This branch tests the raw nFroude, while the label above uses
                // redondearA2(nFroude), so the chosen branch and the label are computed from
                // different values.
                if (nFroude > 1.0) { // nFroude supercrítico
                    // Régimen supercrítico aguas arriba: yn es el tirante conjugado menor y1
                    RH1 = RH; AH1 = AH; PM1 = PM; bSup1 = bSup; ycg1 = ycg; y1 = yn
                    nFroude1 = nFroude; D1 = D; V1 = V; E1 = E; tipoFlujo1 = tipoFlujo
                    // This is the momentum M = AH·ycg + Q²/(AH·GRAVEDAD); AH1 equals AH here, so
                    // both terms use the upstream section.
                    M1 = (AH * ycg) + ((Q.pow(2) * 1.0) / (AH1 * MainActivity.GRAVEDAD)) // momentum en y1

                    // Búsqueda del tirante crítico (momentum mínimo) por encima de y1, con paso de 0.0001
                    var Energiamin = 10e8
                    // y runs from 1 to 1,000,000, so the depths tried are y1 + 0.0001 through y1 +
                    // 100. The strict < keeps the first depth reaching the lowest momentum, and
                    // that depth becomes ycr.
                    for (y in 1..1000000) {
                        val yfs = y / 10000.0
                        val yf = y1 + yfs
                        val af = MainActivity.calcAHTrap(b,yf,t)
                        val ycgf = MainActivity.calcYcgTrap(b,yf,t)
                        val Mf = (Q.pow(2) * 1.0) / (af * MainActivity.GRAVEDAD) + (af * ycgf)
                        if (Mf < Energiamin) {
                            Energiamin = Mf
                            ycr = yf
                        }
                    }

                    // Búsqueda del conjugado mayor y2 por encima de ycr con el momentum más cercano a M1
                    var diftemp = 10e08
                    // The search starts just above ycr and keeps the depth whose momentum is
                    // closest to M1, so y2 is always greater than ycr and is exact only to 0.0001.
                    for (y in 1..1000000) {
                        val yfs = y / 10000.0
                        val yf = ycr + yfs
                        val af = MainActivity.calcAHTrap(b,yf,t)
                        val ycgf = MainActivity.calcYcgTrap(b,yf,t)
                        val Mf = (Q.pow(2) * 1.0) / (af * MainActivity.GRAVEDAD) + (af * ycgf)

                        val difMomentum = abs(M1 - Mf)

                        if (difMomentum < diftemp) {
                            diftemp = abs(M1 - Mf)
                            M2 = Mf
                            y2 = yf
                            AH2 = af; ycg2 = ycgf
                        }
                    }

                    // Only AH2 and ycg2 were kept during the search, so the other properties at y2
                    // are recomputed here from the chosen depth.
                    PM2 = MainActivity.calcPMTrap(b,y2,t); RH2 = AH2 / PM2
                    bSup2 = MainActivity.calcBSupTrap(b,y2,t); V2 = Q/AH2; D2 = AH2 / bSup2; nFroude2 = V2 / sqrt((MainActivity.GRAVEDAD * D2)); E2 = y2 + ((V2.pow(2)) / (2 * MainActivity.GRAVEDAD))
                    // nFroude > 1 always holds inside this branch, so only redondearA2(nFroude2)
                    // decides the label.
                    if (nFroude>1 && MainActivity.redondearA2(nFroude2) > 1) tipoFlujo2 = "Super crítico" // super critico
                    else if (nFroude>1 && MainActivity.redondearA2(nFroude2) == 1.0) tipoFlujo2 = "Crítico" // crítico
                    else tipoFlujo2 = "Sub crítico" // sub critico

                } else { // nFroude <= 1: resalto formado de régimen subcrítico
                    // Cálculo de y2 ó y a partir del piso yn
                    RH2 = RH; AH2 = AH; PM2 = PM; bSup2 = bSup; ycg2 = ycg; y2 = yn
                    nFroude2 = nFroude; D2 = D; V2 = V; E2 = E; tipoFlujo2 = tipoFlujo
                    // yn was copied into y2, so this momentum at the downstream depth becomes the
                    // target that the y1 search below must match.
                    M2 = (AH * ycg) + ((Q.pow(2) * 1.0) / (AH2 * MainActivity.GRAVEDAD)) // momentum aguas abajo

                    // Búsqueda del tirante crítico (momentum mínimo) por debajo de y2, con paso de 0.0001
                    var Energiamin = 10e8
                    // The loop count is (y2·10000).toInt(), so the depths step down from y2 −
                    // 0.0001 to just above zero. For example, y2 = 1.23456 gives 12345 steps, and
                    // the last depth tried is 0.00006. If y2 < 0.0001, the range is empty and ycr
                    // keeps its earlier value.
                    for (y in 1..(y2 * 10000).toInt()) {
                        val yfs = y / 10000.0
                        val yf = y2 - yfs
                        val af = MainActivity.calcAHTrap(b,yf,t)
                        val ycgf = MainActivity.calcYcgTrap(b,yf,t)
                        val Mf = (Q.pow(2) * 1.0) / (af * MainActivity.GRAVEDAD) + (af * ycgf)
                        if (Mf < Energiamin) {
                            Energiamin = Mf
                            ycr = yf
                        }
                    }

                    // Búsqueda del conjugado menor y1 por debajo de ycr con el momentum más cercano a M2
                    var diftemp = 10e8
                    // The search walks down from ycr toward zero and keeps the depth whose
                    // momentum is closest to M2. If ycr < 0.0001, nothing runs and y1, M1, AH1 and
                    // ycg1 keep their earlier values.
                    for (y in 1..(ycr * 10000).toInt()) {
                        val yfs = y / 10000.0
                        val yf = ycr - yfs
                        val af = MainActivity.calcAHTrap(b,yf,t)
                        val ycgf = MainActivity.calcYcgTrap(b,yf,t)
                        val Mf = (Q.pow(2) * 1.0) / (af * MainActivity.GRAVEDAD) + (af * ycgf)

                        val difMomentum = abs(M2 - Mf)

                        if (difMomentum < diftemp) {
                            diftemp = abs(M2 - Mf)
                            M1 = Mf
                            y1 = yf
                            AH1 = af; ycg1 = ycgf
                        }
                    }
                    // As in the other branch, the remaining properties at y1 are rebuilt from the
                    // chosen depth.
                    PM1 = MainActivity.calcPMTrap(b,y1,t); RH1 = AH1 / PM1
                    bSup1 = MainActivity.calcBSupTrap(b,y1,t); V1 = Q/AH1; D1 = AH1 / bSup1; nFroude1 = V1 / sqrt((MainActivity.GRAVEDAD * D1)); E1 = y1 + ((V1.pow(2)) / (2 * MainActivity.GRAVEDAD))
                    if (MainActivity.redondearA2(nFroude1) > 1) tipoFlujo1 = "Super crítico" // super critico
                    else if (MainActivity.redondearA2(nFroude1) == 1.0) tipoFlujo1 = "Crítico" // critico
                    else tipoFlujo1 = "Sub crítico" // sub critico
                }

                alturaResalto = y2 - y1
                longResalto2 = 6 * (y2-y1) // longitud de resalto
                // Worked example: y1 = 0.5 and y2 = 2.0 give a ratio of 4 and a difference of 1.5,
                // so the length is (5.765 − 0.3528)·1.5 = 8.1183.
                longResalto1 = (5.765 - (0.0882 * (y2/y1))) * (y2-y1) // longitud de resalto mostrada
                // E1 − E2 is positive when the upstream specific energy exceeds the downstream
                // one.
                deltaEnergia = E1 - E2

                // Every output is passed through redondearA2 before being written, while the
                // fields keep the unrounded values.
                binding.etY1.setText(MainActivity.redondearA2(y1).toString())
                binding.etV1.setText(MainActivity.redondearA2(V1).toString())
                binding.etFr1.setText(MainActivity.redondearA2(nFroude1).toString())
                binding.etM1.setText(MainActivity.redondearA2(M1).toString())
                binding.etY2.setText(MainActivity.redondearA2(y2).toString())
                binding.etV2.setText(MainActivity.redondearA2(V2).toString())
                binding.etFr2.setText(MainActivity.redondearA2(nFroude2).toString())
                binding.etM2.setText(MainActivity.redondearA2(M2).toString())
                binding.etYcr.setText(MainActivity.redondearA2(ycr).toString())
                binding.etHresalto.setText(MainActivity.redondearA2(alturaResalto).toString())
                binding.etLongResalto.setText(MainActivity.redondearA2(longResalto1).toString())
                binding.etDeltaE.setText(MainActivity.redondearA2(deltaEnergia).toString())
            } else { showDialogCompletarDatos() } // Alerta, debe completar todos los datos
        }

        return binding.root
    }

    private fun showDialogCompletarDatos() {
        // The dialog uses the custom layout customview_layout. Setting canceled-on-touch-outside
        // to false means a tap outside does not close it, and the button dismisses it.
        val customDialog = AlertDialog.Builder(requireContext(), R.style.CustomAlertDialog)
        val confir = customDialog.create()
        val viewGroup = layoutInflater.inflate(R.layout.customview_layout, null)

        val btnDesmisDialog = viewGroup.findViewById<Button>(R.id.dialogDismiss_button)
        val titulo = viewGroup.findViewById<TextView>(R.id.cus_tit)
        val subtitulo = viewGroup.findViewById<TextView>(R.id.cus_text)

        titulo.text = "Datos incompletos"
        subtitulo.text = "Completar todos los datos antes de realizar cálculos."

        confir.setView(viewGroup)
        btnDesmisDialog.setOnClickListener { confir.dismiss() }
        confir.setCanceledOnTouchOutside(false)
        confir.show()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // On first creation, initListener finds no loaded ad and does nothing; initAds then starts
        // the first load, which reattaches the listener through onAdLoaded.
        MobileAds.initialize(context)
        initListener()
        initAds()
    }

    private fun initListener() {
        // The callback belongs to one ad object, so onAdLoaded calls this again for each newly
        // loaded ad. Clearing the reference when the ad is shown makes showAds skip until the next
        // load succeeds.
        if (mInterstitialAd != null) {
            mInterstitialAd?.fullScreenContentCallback = object: FullScreenContentCallback(){
                override fun onAdDismissedFullScreenContent() {
                    Log.d(TAG,"Ad was dismissed.")
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    Log.d(TAG,"Ad failed to show.")
                }

                override fun onAdShowedFullScreenContent() {
                    Log.d(TAG,"Ad showed fullscreen content.")
                    mInterstitialAd = null
                }
            }
        }
    }

    private fun initAds() {
        val adRequest = AdRequest.Builder().build()
        // The load is asynchronous and uses the fragment's context; the callback either stores the
        // new ad and attaches its listener, or leaves the reference null.
        InterstitialAd.load(context,"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, object: InterstitialAdLoadCallback(){
            override fun onAdFailedToLoad(adError: LoadAdError) {
                Log.d(TAG,adError.message)
                mInterstitialAd = null
            }

            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                Log.d(TAG,"Ad was loaded.")
                mInterstitialAd = interstitialAd
                initListener()
            }
        })
    }

    private fun showAds() {
        if (mInterstitialAd != null) {

            // The cast requires the fragment to be attached to an activity at the time of the
            // click.
            mInterstitialAd?.show(activity as Activity)
        }
    }
}
