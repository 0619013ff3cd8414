/*
 * Reads a flow Q, two values t1 and t2 and a depth for a triangular channel, and computes that
 * section's values through the MainActivity helpers. It then searches in 0.0001 steps for the
 * second depth whose M = A·ycg + Q²/(A·g) matches the first. The Froude number decides whether the
 * entered depth is the lower one (y1) or the upper one (y2), and so which way the search runs.
 * Results appear in a panel that stays collapsed until a calculation and collapses again on any
 * edit. Each accepted click also shows any interstitial already loaded and requests the next one.
 */
package com.cylevel.canales.Fragments

import android.annotation.SuppressLint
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
import com.cylevel.canales.databinding.FragmentResaltoTriangBinding

import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt

class ResaltoTriangFragment : Fragment() {

    /*GLOBAL VARIABLES NECESSARY*/
    var Q: Double = 0.0
    /**
     * t1 and t2 are only ever passed, together with a depth, to the MainActivity triangular
     * helpers.
     */
    var t1: Double = 0.0
    var t2: Double = 0.0
    /**
     * Depth typed by the user; it is copied into y1 when nFroude > 1 and into y2 otherwise.
     */
    var yn: Double = 0.0
    /**
     * Values for the entered depth: RH = AH/PM, V = Q/AH, D = AH/bSup, nFroude =
     * V/sqrt(D·GRAVEDAD) and E = yn + V²/(2·GRAVEDAD).
     */
    var AH: Double = 0.0
    var PM: Double = 0.0
    var RH: Double = 0.0
    var ycg: Double = 0.0
    var bSup: Double = 0.0
    var V: Double = 0.0
    var D: Double = 0.0
    var nFroude: Double = 0.0
    var E: Double = 0.0

    /**
     * Lower-depth set, either copied from the entered values or found by the downward search, with
     * M1 = AH1·ycg1 + Q²/(AH1·GRAVEDAD).
     */
    var AH1: Double = 0.0
    var PM1: Double = 0.0
    var RH1: Double = 0.0
    var ycg1: Double = 0.0
    var bSup1: Double = 0.0
    var V1: Double = 0.0
    var D1: Double = 0.0
    var nFroude1: Double = 0.0
    var E1: Double = 0.0
    var y1: Double = 0.0
    var M1: Double = 0.0
    var tipoFlujo1: String = ""

    /**
     * Upper-depth set. Whenever the searches run, y2 ends above y1, because the two scans move
     * away from ycr in opposite directions.
     */
    var AH2: Double = 0.0
    var PM2: Double = 0.0
    var RH2: Double = 0.0
    var ycg2: Double = 0.0
    var bSup2: Double = 0.0
    var V2: Double = 0.0
    var D2: Double = 0.0
    var nFroude2: Double = 0.0
    var E2: Double = 0.0
    var y2: Double = 0.0
    var M2: Double = 0.0
    var tipoFlujo2: String = ""

    /**
     * ycr is the scanned depth with the smallest M. The remaining fields are derived from y1, y2,
     * E1 and E2 after both sets are filled.
     */
    var ycr: Double = 0.0
    var alturaResalto: Double = 0.0
    var longResalto1: Double = 0.0
    var longResalto2: Double = 0.0
    var deltaEnergia: Double = 0.0

    var tipoFlujo: String = ""

    /**
     * Assigned in onCreateView and used by every listener, so no listener may run before
     * inflation.
     */
    lateinit var binding: FragmentResaltoTriangBinding

    /**
     * Holds a loaded interstitial until it is shown. It is null while none is ready.
     */
    private var mInterstitialAd: InterstitialAd? = null
    private var TAG: String = "CalcResaltoActivity"

    @SuppressLint("SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = FragmentResaltoTriangBinding.inflate(layoutInflater)

        // The result panel starts with height 0 and is only opened by a successful calculation.
        binding.llResult.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)

        // This watcher and the three after it collapse the panel on every keystroke, so shown
        // results never belong to edited inputs.
        binding.etQ.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                binding.llResult.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
        binding.etT1.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                binding.llResult.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
        binding.etT2.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                binding.llResult.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
        binding.etY.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                binding.llResult.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        binding.btCalcular.setOnClickListener {

            // Each of the four fields must be neither empty nor a lone "."; otherwise the
            // incomplete-data dialog is shown and nothing is parsed.
            if (binding.etQ.text.toString() != "" &&
                binding.etQ.text.toString() != "." &&
                binding.etT1.text.toString() != "" &&
                binding.etT1.text.toString() != "." &&
                binding.etY.text.toString() != "" &&
                binding.etY.text.toString() != "." &&
                binding.etT2.text.toString() != "" &&
                binding.etT2.text.toString() != "."
            ) {

                // Shows an ad loaded earlier, if there is one, then starts loading another so a
                // later click can show it.
                showAds()
                initAds()
                MainActivity.hideKeyboard(it)
                binding.llResult.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // post delays the scroll until the layout change above has been applied, so bottom
                // reflects the expanded panel.
                binding.scroll.post { binding.scroll.smoothScrollTo(0, binding.scroll.bottom) }

                Q = binding.etQ.text.toString().toDouble()
                t1 = binding.etT1.text.toString().toDouble()
                t2 = binding.etT2.text.toString().toDouble()
                yn = binding.etY.text.toString().toDouble()

                AH = MainActivity.calcAHTriang(yn, t1, t2)
                PM = MainActivity.calcPMTriang(yn, t1, t2)
                RH = AH / PM
                ycg = MainActivity.calcYcgTriang(yn)
                bSup = MainActivity.calcBSupTriang(yn, t1, t2)
                V = Q / AH
                D = AH / bSup
                nFroude = V / sqrt(D * MainActivity.GRAVEDAD)
                E = yn + (V.pow(2) / (2 * MainActivity.GRAVEDAD))

                // The label compares the value returned by redondearA2 with 1, while the branch
                // below tests the raw nFroude.
                if (MainActivity.redondearA2(nFroude) > 1) {
                    tipoFlujo = "Super crítico"
                } else if (MainActivity.redondearA2(nFroude) == 1.0) {
                    tipoFlujo = "Crítico"
                }else{
                    tipoFlujo = "Sub crítico"
                }

                // Smallest momentum difference found so far, shared by both branches
                var e = 1e9

                // Above 1 the entered depth is taken as y1 and y2 is sought above it. Otherwise it
                // is taken as y2 and y1 is sought below.
                if (nFroude > 1) {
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

                    M1 = AH1 * ycg1 + (Q.pow(2) / ((AH1 * MainActivity.GRAVEDAD)))

                    /*DETERMINACION DE yn2*/
                    var p = 1e9
                    // Tests depths from y1 + 0.0001 up to y1 + 100 and keeps the one with the
                    // lowest M as ycr. With y1 = 0.5 that is 0.5001 to 100.5. Strict < keeps the
                    // lowest such depth on ties.
                    for (i in 1..1000000) {
                        var yprueva = y1 + i.toDouble() / 10000
                        var AHprueva = MainActivity.calcAHTriang(yprueva, t1, t2)
                        var Mprueva = AHprueva * MainActivity.calcYcgTriang(yprueva) + (Q.pow(2) / ((AHprueva * MainActivity.GRAVEDAD)))
                        if (Mprueva < p) {
                            p = Mprueva
                            ycr = yprueva
                        }
                    }
                    // Starting just above ycr, keeps the depth whose M is closest to M1, together
                    // with its area and ycg. This places y2 on the far side of the minimum from
                    // y1. e carries the best difference.
                    for (i in 1..1000000) {
                        var yprueva = ycr + i.toDouble() / 10000
                        var AHprueva = MainActivity.calcAHTriang(yprueva, t1, t2)
                        var ycgprueba = MainActivity.calcYcgTriang(yprueva)
                        var Mprueba = AHprueva * ycgprueba + (Q.pow(2) / ((AHprueva * MainActivity.GRAVEDAD)))
                        if (abs(M1 - Mprueba) < e) {
                            e = abs(M1 - Mprueba)
                            M2 = Mprueba
                            y2 = yprueva
                            AH2 = AHprueva
                            ycg2 = ycgprueba
                        }
                    }

                    // The rest of the y2 set uses the same formulas as the entered depth, applied
                    // to the searched y2.
                    PM2 = MainActivity.calcPMTriang(y2, t1, t2)
                    RH2 = AH2 / PM2
                    bSup2 = MainActivity.calcBSupTriang(y2, t1, t2)
                    V2 = Q / AH2
                    D2 = AH2 / bSup2
                    nFroude2 = V2 / sqrt(D2 * MainActivity.GRAVEDAD)
                    E2 = y2 + (V2.pow(2) / (2 * MainActivity.GRAVEDAD))

                    if (MainActivity.redondearA2(nFroude2) > 1) {
                        tipoFlujo2 = "Super crítico"
                    } else if (MainActivity.redondearA2(nFroude2) == 1.0) {
                        tipoFlujo2 = "Crítico"
                    }else{
                        tipoFlujo2 = "Sub crítico"
                    }

                } else {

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

                    // Same M formula as M1, applied to the entered depth.
                    M2 = AH2 * ycg2 + (Q.pow(2) / ((AH2 * MainActivity.GRAVEDAD)))

                    /*DETERMINACION DE y1*/
                    var p = 1e9
                    // Walks down from y2 - 0.0001 for truncated y2·10000 steps. For example, y2 =
                    // 2 gives 20000 steps ending at 0. If y2 is below 0.0001 the range is empty
                    // and ycr keeps its earlier value.
                    for (i in 1..(y2 * 10000).toInt()) {
                        var yprueva = y2 - (i.toDouble() / 10000)
                        var AHprueva = MainActivity.calcAHTriang(yprueva, t1, t2)
                        var Mprueva = AHprueva * MainActivity.calcYcgTriang(yprueva) + (Q.pow(2) / ((AHprueva * MainActivity.GRAVEDAD)))
                        if (Mprueva < p) {
                            p = Mprueva
                            ycr = yprueva
                        }
                    }
                    // Walks down from ycr, keeping the depth whose M is closest to M2. The step
                    // count comes from ycr, so the scan stops near zero depth.
                    for (i in 1..(ycr * 10000).toInt()) {
                        var yprueva = ycr - (i.toDouble() / 10000)
                        var AHprueva = MainActivity.calcAHTriang(yprueva, t1, t2)
                        var ycgprueba = MainActivity.calcYcgTriang(yprueva)
                        var Mprueba = AHprueva * ycgprueba + (1.0 * Q.pow(2) / ((AHprueva * MainActivity.GRAVEDAD)))
                        if (abs(M2 - Mprueba) < e) {
                            e = abs(M2 - Mprueba)
                            M1 = Mprueba
                            y1 = yprueva
                            AH1 = AHprueva
                            ycg1 = ycgprueba
                        }
                    }


                    // The y1 set is completed from the searched depth exactly as the y2 set is in
                    // the other branch.
                    PM1 = MainActivity.calcPMTriang(y1, t1, t2)
                    RH1 = AH1 / PM1
                    bSup1 = MainActivity.calcBSupTriang(y1, t1, t2)
                    V1 = Q / AH1
                    D1 = AH1 / bSup1
                    nFroude1 = V1 / sqrt(D1 * MainActivity.GRAVEDAD)
                    E1 = y1 + (V1.pow(2) / (2 * MainActivity.GRAVEDAD))


                    if (MainActivity.redondearA2(nFroude1) > 1) {
                        tipoFlujo1 = "Super crítico"
                    } else if (MainActivity.redondearA2(nFroude1) == 1.0) {
                        tipoFlujo1 = "Crítico"
                    }else{
                        tipoFlujo1 = "Sub crítico"
                    }

                }

                // Both searches leave y2 above y1, so alturaResalto is positive whenever they ran.
                alturaResalto = y2 - y1
                longResalto2 = 6 * alturaResalto
                // Example: y1 = 0.5 and y2 = 2 give a ratio of 4, so 5.765 - 0.3528 = 5.4122, and
                // with alturaResalto = 1.5 the result is about 8.118.
                longResalto1 = (5.765 - (y2 / y1 * 0.0882)) * alturaResalto
                // Difference of E between the lower and upper depths. It is positive when E1
                // exceeds E2.
                deltaEnergia = E1 - E2

                // Only the displayed text goes through redondearA2; the fields keep the full
                // computed values.
                binding.etY1.setText("${MainActivity.redondearA2(y1)}")
                binding.etV1.setText("${MainActivity.redondearA2(V1)}")
                binding.etFr1.setText("${MainActivity.redondearA2(nFroude1)}")
                binding.etM1.setText("${MainActivity.redondearA2(M1)}")

                binding.etY2.setText("${MainActivity.redondearA2(y2)}")
                binding.etV2.setText("${MainActivity.redondearA2(V2)}")
                binding.etFr2.setText("${MainActivity.redondearA2(nFroude2)}")
                binding.etM2.setText("${MainActivity.redondearA2(M2)}")

                binding.etYcr.setText("${MainActivity.redondearA2(ycr)}")
                binding.etHresalto.setText("${MainActivity.redondearA2(alturaResalto)}")
                binding.etLongResalto.setText("${MainActivity.redondearA2(longResalto1)}")
                binding.etDeltaE.setText("${MainActivity.redondearA2(deltaEnergia)}")

            } else {
                showDialogCompletarDatos()
            }

        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Initializes the ads SDK before initAds makes its first load request.
        MobileAds.initialize(this.context)
        // mInterstitialAd is still null here, so nothing is attached. Callbacks are attached when
        // onAdLoaded calls initListener again.
        initListener()
        initAds()
    }

    private fun showDialogCompletarDatos(){
        val alertDialog = AlertDialog.Builder(requireContext(), R.style.CustomAlertDialog)
            .create()

        // Inflated with no parent; the dialog takes the view through setView below.
        val view = layoutInflater.inflate(R.layout.customview_layout, null)

        val btnDismiss = view.findViewById<Button>(R.id.dialogDismiss_button)
        val cusTitle = view.findViewById<TextView>(R.id.cus_tit)
        val cusText = view.findViewById<TextView>(R.id.cus_text)

        cusTitle.text = "Datos incompletos"
        cusText.text = "Completar todos los datos antes de realizar cálculos."

        alertDialog.setView(view)
        btnDismiss.setOnClickListener { alertDialog.dismiss() }
        // Touches outside the dialog do not close it; the dismiss button does.
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.show()
    }
    private fun initListener() {
        // The safe call does nothing when no ad is loaded.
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
                // Called when ad is shown.
                Log.d(TAG, "Ad showed fullscreen content.")
                // Make sure to set your reference to null so you don't
                // show it a second time.
                mInterstitialAd = null
            }
        }
    }
    private fun initAds() {

        val adRequest = AdRequest.Builder().build()

        val adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
        // Loading is asynchronous; the result arrives only through the two callbacks below.
        InterstitialAd.load(this.context,adUnitId, adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                // Handle the error
                Log.d(TAG, adError.message)
                // Clearing the reference makes showAds skip until a later load succeeds.
                mInterstitialAd = null
            }

            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                Log.d(TAG, "Ad was loaded.")
                mInterstitialAd = interstitialAd
                // The new ad gets the full-screen callbacks, including the one that clears the
                // reference once it is shown.
                initListener()
            }
        })
    }
    private fun showAds(){
        // Shows the ad over the hosting activity. onAdShowedFullScreenContent clears the
        // reference, so each ad is shown once.
        if(mInterstitialAd != null) mInterstitialAd?.show(activity)
    }


}
