/*
 * Computes a hydraulic jump in a circular conduit from the flow Q, radius R and known depth yn
 * typed into three fields. On the Calcular press it derives the section properties at yn and
 * classifies the flow by Froude number. If the flow is supercritical, yn becomes the upstream
 * depth (set 1); otherwise it becomes the downstream depth (set 2). The other conjugate depth is
 * then found by stepping the depth 0.0001 at a time and matching specific force A·ycg + Q²/(g·A).
 * All results live in mutable fields and are written, rounded, to output fields, and editing any
 * input collapses the result panel again. An interstitial ad loads when the view is created and is
 * shown, then reloaded, on each accepted calculation.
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
import com.cylevel.canales.Activities.MainActivity.Companion.calcAHCirc
import com.cylevel.canales.Activities.MainActivity.Companion.calcBSupCirc
import com.cylevel.canales.Activities.MainActivity.Companion.calcPMCirc
import com.cylevel.canales.Activities.MainActivity.Companion.calcYcgCirc
import com.cylevel.canales.Activities.MainActivity.Companion.hideKeyboard
import com.cylevel.canales.Activities.MainActivity.Companion.redondearA2
import com.cylevel.canales.databinding.FragmentResaltoCircBinding

import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt

class ResaltoCircFragment : Fragment() {



    /**
     * Assigned in onCreateView; any access before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentResaltoCircBinding

    /**
     * Parsed from etQ and etR on each calculation and used unchanged by every depth search below.
     */
    var Q:Double=0.0
    var R:Double=0.0
    var yn:Double=0.0        //nivel aguas normales (conocido)

    var AH:Double=0.0         //area hidraulica
    var PM:Double=0.0        //perimetro mojado
    var RH:Double=0.0        //radio hidraulico
    var ycg:Double=0.0       //posición respecto al centro de gravedad del area
    var bSup:Double=0.0      //ancho superior de la seccion
    var V:Double=0.0         //velocidad de flujo
    var D:Double=0.0         //altura de flujo
    var nFroude:Double=0.0   //nro de Froude
    var E:Double=0.0         //Energía específica de flujo

    /**
     * Holds one of "Super crítico", "Crítico" or "Sub crítico", chosen from the rounded Froude
     * number at yn.
     */
    var tipoFlujo:String=""

    //Primera condicion
    var y1:Double=0.0

    //Segundo condicion
    var y2:Double=0.0

    //Resto de variables
    var ycr:Double=0.0 //Calado Crítico
    var M1:Double=0.0   //fuerza especifica de entrada
    var M2:Double=0.0   //fuerza especifica de salida

    /**
     * Set 1 holds the upstream, shallower side of the jump. It is either copied from yn or filled
     * by the downward search in the else branch.
     */
    var AH1:Double=0.0
    var PM1:Double=0.0
    var RH1:Double=0.0
    var bSup1:Double=0.0        //ancho superior
    var ycg1:Double=0.0        //posición respecto al centro de gravedad del area
    var V1:Double=0.0         //velocidad de flujo
    var E1:Double=0.0         //Energía específica de flujo
    var D1:Double=0.0         //altura de flujo
    var nFroude1:Double=0.0
    var tipoFlujo1:String=""

    /**
     * Set 2 holds the downstream, deeper side. It is either copied from yn or filled by the upward
     * search in the supercritical branch.
     */
    var AH2:Double=0.0
    var PM2:Double=0.0
    var RH2:Double=0.0
    var bSup2:Double=0.0        //ancho superior
    var ycg2:Double=0.0        //posición respecto al centro de gravedad del area
    var V2:Double=0.0         //velocidad de flujo
    var E2:Double=0.0         //Energía específica de flujo
    var D2:Double=0.0         //altura de flujo
    var nFroude2:Double=0.0
    var tipoFlujo2:String=""

    var alturaResalto:Double=0.0
    var longResalto1:Double=0.0
    var longResalto2:Double=0.0
    var deltaEnergia:Double=0.0





    /**
     * Null until a load succeeds, and cleared again once the ad has been shown.
     */
    private var mInterstitialAd: InterstitialAd? = null
    private var TAG = "CalcResaltoActivity"


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        binding = FragmentResaltoCircBinding.inflate(layoutInflater)

        // A height of 0 keeps the results hidden until a calculation succeeds.
        binding.llResult.setLayoutParams(
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0
            )
        )

        // Each of the three input watchers collapses the result panel on any edit, so results from
        // older inputs are never left visible.
        binding.etQ.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                binding.llResult.setLayoutParams(
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        0
                    )
                )
            }

            override fun afterTextChanged(s: Editable) {

            }

        })

        binding.etY.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                binding.llResult.setLayoutParams(
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        0
                    )
                )
            }

            override fun afterTextChanged(s: Editable) {

            }

        })

        binding.etR.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                binding.llResult.setLayoutParams(
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        0
                    )
                )
            }

            override fun afterTextChanged(s: Editable) {

            }

        })

        binding.btCalcular.setOnClickListener {

            if(binding.etQ.text.toString()!="" && binding.etQ.text.toString()!="."
                && binding.etR.text.toString()!="" && binding.etR.text.toString()!="."
                && binding.etY.text.toString()!="" && binding.etY.text.toString()!=".") {

                // Shows whatever ad is already loaded, then starts loading the next one for the
                // following press.
                showAds()
                initAds()
                hideKeyboard(it)


                binding.llResult.setLayoutParams(
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                )

                // Posting defers the scroll until the panel has been laid out with its new
                // WRAP_CONTENT height.
                binding.scroll.post { binding.scroll.smoothScrollTo(0, binding.scroll.bottom) }

                Q = binding.etQ.text.toString().toDouble()
                R = binding.etR.text.toString().toDouble()
                yn = binding.etY.text.toString().toDouble()

                AH = calcAHCirc(R,yn)
                PM = calcPMCirc(R,yn)
                RH = AH/PM
                ycg = calcYcgCirc(R,yn)
                bSup = calcBSupCirc(R,yn)
                V = Q/AH
                // Hydraulic depth: area divided by the top width returned by calcBSupCirc.
                D = AH/bSup
                nFroude = V/sqrt(GRAVEDAD*D)
                E = yn + (V.pow(2)/(2*GRAVEDAD))

                // The label uses redondearA2 of the Froude number, so it reads "Crítico" only when
                // that value equals 1.00. The branch below tests the raw value, so a "Crítico"
                // label can still take either branch.
                tipoFlujo = if(redondearA2(nFroude)>1) "Super crítico"
                            else if(redondearA2(nFroude)==1.00) "Crítico"
                            else "Sub crítico"


                if(nFroude>1) {      //Si es supercrítico
                    RH1 = RH
                    AH1 = AH
                    PM1 = PM
                    bSup1 = bSup
                    ycg1 = ycg
                    y1 = yn
                    nFroude1 = nFroude
                    D1 = D
                    V1 = V
                    E1 = E
                    tipoFlujo1 = tipoFlujo



                    // Specific force at the known upstream depth; the downstream depth must match
                    // this value.
                    M1 = (AH1*ycg1) + (1*Q.pow(2))/(GRAVEDAD*AH1)

                    //Busco M2
                    var miny2:Double= 1000000000.0// Podría usar el valor máximo del tipo de variable

                    //Hallar la altura crítica, buscando la mínima fuerza específica
                    for(i in (1..1000000)){
                        // Scans 1,000,000 depths from y1+0.0001 up to y1+100. For y1=0.2 that runs
                        // from 0.2001 to 100.2, and ycr becomes the depth with the smallest
                        // specific force.
                        var y=y1+(i.toDouble()/10000)
                        var ah=calcAHCirc(R,y)
                        var ycg=calcYcgCirc(R,y)
                        var e=(ah*ycg)+(1*(Q.pow(2))/(GRAVEDAD*ah))

                        // The strict comparison keeps the lowest depth when several share the same
                        // minimum.
                        if(e<miny2) {
                            miny2 = e
                            ycr = y
                        }

                    }

                    // Smallest gap between M1 and a candidate force found so far.
                    var miM = 1000000000.0// Podría usar el valor máximo del tipo de variable
                    //Verificar Segunda condicion
                    for(i in (1..1000000)){
                        // Second scan starting just above ycr, with the same step and count. It
                        // keeps the depth whose force is closest to M1, which gives the conjugate
                        // y2 along with its area and centroid position.
                        var y=ycr+(i.toDouble()/10000)
                        var ah=calcAHCirc(R,y)
                        var ycg=calcYcgCirc(R,y)
                        var m=(ah*ycg)+((1*Q.pow(2)/(GRAVEDAD*ah)))

                        if (abs(M1 - m) < miM) {
                            miM = abs(M1 - m)
                            M2 = m

                            y2 = y
                            AH2 = ah
                            ycg2 = ycg

                        }
                    }

                    // The remaining downstream properties are recomputed at y2 in the same way as
                    // they were at yn.
                    PM2 = calcPMCirc(R,y2)
                    RH2 = AH2/PM2
                    bSup2 = calcBSupCirc(R,y2)
                    V2 = Q/AH2
                    D2 = AH2/bSup2
                    nFroude2 = V2/sqrt(GRAVEDAD*D2)
                    E2 = y2 + (V2.pow(2)/(2*GRAVEDAD))
                    tipoFlujo2 = if(redondearA2(nFroude2)>1) "Super crítico"
                    else if(redondearA2(nFroude2)==1.00) "Crítico" else "Sub crítico"


                }else{
                    // Reached when the raw Froude number is at most 1, so yn is treated as the
                    // downstream depth.
                    RH2 = RH
                    AH2 = AH
                    PM2 = PM
                    bSup2 = bSup
                    ycg2 = ycg
                    y2 = yn
                    nFroude2 = nFroude
                    D2 = D
                    V2 = V
                    E2 = E
                    tipoFlujo2 = tipoFlujo

                    // Specific force at the known downstream depth; the upstream depth must match
                    // it.
                    M2 = (AH2*ycg2) + (1*Q.pow(2))/(GRAVEDAD*AH2)

                    //Hallo una primera altura crítica
                    var miny1 = 1000000000.0// Podria usar el valor máximo del tipo de variable

                    //Hallar la altura crítica, buscando la mínima fuerza específica
                    for(i in (1..(y2*10000).toInt())){
                        // Steps downward from y2 toward zero, taking (y2*10000).toInt() steps. For
                        // y2=0.85 that is 8500 steps, and ycr is the depth of minimum force in
                        // that range.
                        var y=y2-(i.toDouble()/10000)
                        var ah=calcAHCirc(R,y)
                        var ycg=calcYcgCirc(R,y)
                        var e=(ah*ycg)+(1*Q.pow(2)/(GRAVEDAD*ah))

                        // Ties keep the first depth met, which here is the highest one.
                        if(e<miny1) {
                            ycr = y
                            miny1 = e
                        }

                    }

                    var miM = 1000000000.0// Podría usar el valor máximo del tipo de variable
                    //Verificar Segunda condicion
                    for(i in (1..(ycr*10000).toInt())){
                        // Scans below ycr for the depth whose force is closest to M2, which gives
                        // the upstream conjugate y1 with its area and centroid position.
                        var y=ycr-(i.toDouble()/10000)
                        var ah=calcAHCirc(R,y)
                        var ycg=calcYcgCirc(R,y)
                        var m=(ah*ycg)+((1*Q.pow(2)/(GRAVEDAD*ah)))

                        if (abs(M2 - m) < miM) {
                            miM = abs(M2 - m)
                            M1 = m
                            y1 = y
                            AH1 = ah
                            ycg1 = ycg

                        }
                    }

                    // Derives the upstream velocity, Froude number and energy from the y1 found
                    // above.
                    PM1 = calcPMCirc(R,y1)
                    RH1 = AH1/PM1
                    bSup1 = calcBSupCirc(R,y1)
                    V1 = Q/AH1
                    D1 = AH1/bSup1
                    nFroude1 = V1/sqrt(GRAVEDAD*D1)
                    E1 = y1 + (V1.pow(2)/(2*GRAVEDAD))
                    tipoFlujo1 = if(redondearA2(nFroude1)>1) "Super crítico"
                    else if(redondearA2(nFroude1)==1.00) "Crítico" else "Sub crítico"


                }

                // Jump height is the difference between the conjugate depths.
                alturaResalto = y2 - y1
                // Computed but not displayed; only longResalto1 reaches the screen.
                longResalto2 = 6*alturaResalto
                // For example, y1=0.2 and y2=0.8 give a ratio of 4 and a factor of
                // 5.765−0.3528=5.4122. With a height of 0.6 the length is about 3.247.
                longResalto1 = (5.765 - 0.0882*y2/y1)*alturaResalto
                // Energy lost across the jump: upstream specific energy minus downstream.
                deltaEnergia = E1-E2


                // Only the displayed values are rounded; the fields keep full precision.
                binding.etY1.setText(redondearA2(y1).toString())
                binding.etV1.setText(redondearA2(V1).toString())
                binding.etFr1.setText(redondearA2(nFroude1).toString())
                binding.etM1.setText(redondearA2(M1).toString())

                binding.etY2.setText(redondearA2(y2).toString())
                binding.etV2.setText(redondearA2(V2).toString())
                binding.etFr2.setText(redondearA2(nFroude2).toString())
                binding.etM2.setText(redondearA2(M2).toString())

                binding.etYcr.setText(redondearA2(ycr).toString())

                binding.etHresalto.setText(redondearA2(alturaResalto).toString())
                binding.etLongResalto.setText(redondearA2(longResalto1).toString())
                binding.etDeltaE.setText(redondearA2(deltaEnergia).toString())

            }else{
                // Shown whenever any of the three inputs fails the check above.
                showDialogCompletarDatos()
            }


        }

        return binding.root

    }

    //Dialogo indicando que hay datos incompletos
    private fun showDialogCompletarDatos() {
        // requireContext throws if the fragment is not attached, so this must run while it is
        // attached to an activity.
        val mDialog = AlertDialog.Builder(requireContext(),com.cylevel.canales.R.style.CustomAlertDialog).create()
        val view = layoutInflater.inflate (com.cylevel.canales.R.layout.customview_layout,null)

        val button = view.findViewById<Button>(com.cylevel.canales.R.id.dialogDismiss_button)
        val tit = view.findViewById<TextView>(com.cylevel.canales.R.id.cus_tit)
        val mes = view.findViewById<TextView>(com.cylevel.canales.R.id.cus_text)

        tit.text = "Datos incompletos"
        mes.text = "Completar todos los datos antes de realizar cálculos."

        mDialog.setView(view)

        button.setOnClickListener {
            mDialog.dismiss()
        }

        // A tap outside does not close the dialog, so the user has to press its button.
        mDialog.setCanceledOnTouchOutside(false)
        mDialog.show()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Initializes the ads SDK before the first load in initAds.
        MobileAds.initialize(context)

        // mInterstitialAd is still null here, so the ?. call inside initListener does nothing. The
        // callback is attached later, when onAdLoaded calls initListener again.
        initListener()
        initAds()

    }

    private fun initListener() {
        // Attaches logging callbacks to whichever ad is currently held.
        mInterstitialAd?.fullScreenContentCallback = object: FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                // Called when ad is dismissed.
                Log.d(TAG, "Ad was dismissed.")

            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError?) {
                // Called when ad fails to show.
                Log.d(TAG, "Ad failed to show.")

            }

            override fun onAdShowedFullScreenContent() {
                // Set the ad reference to null so you don't show the ad a second time.
                Log.d(TAG, "Ad showed fullscreen content.")
                // Clearing the reference stops showAds from showing the same ad twice. A new ad
                // comes only from the next initAds call.
                mInterstitialAd = null
            }
        }
    }

    private fun initAds() {
        var adRequest = AdRequest.Builder().build()
        // Each call starts a fresh load; its result replaces or clears mInterstitialAd
        // asynchronously.
        InterstitialAd.load(context,"ca-app-pub-0000000000000000/0000000000", adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                Log.d(TAG, adError.message)
                // After a failed load showAds finds null and shows nothing.
                mInterstitialAd = null
            }

            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                Log.d(TAG, "Ad was loaded.")
                // Stores the new ad and attaches the callbacks right away, so the reference is
                // cleared once the ad is shown.
                mInterstitialAd = interstitialAd
                initListener()
            }
        })
    }

    private fun showAds() {
        // Shows the ad only if a load has completed; the host activity is cast to Activity for
        // show.
        if (mInterstitialAd != null) {
            mInterstitialAd?.show(activity as Activity)
        }
    }

}
