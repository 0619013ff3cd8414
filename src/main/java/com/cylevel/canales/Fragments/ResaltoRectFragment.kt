/*
 * Computes a hydraulic jump from the flow, width and depth the user types, and shows both
 * conjugate depths, velocities, Froude numbers, momentum values, the critical depth, the jump
 * height and length, and the energy loss. The calculate button drives everything. It checks the
 * three inputs, shows any preloaded interstitial ad and requests the next one, expands the results
 * panel, then fills the fields at the end of the class using MainActivity helpers and two
 * brute-force depth scans. Editing any input collapses the results again. Ad state lives in
 * mInterstitialAd, which the load callback sets and the show callback clears.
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
import com.cylevel.canales.databinding.FragmentResaltoRectBinding

import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt

class ResaltoRectFragment : Fragment() {
    /**
     * Assigned in onCreateView; every listener and the calculation reach their views through it,
     * so nothing may use it before that call.
     */
    lateinit var binding: FragmentResaltoRectBinding

    //Initialize variables
    private var mInterstitialAd: InterstitialAd? = null
    /**
     * Log tag shared by all the ad callbacks in this fragment.
     */
    private var TAG = "CalcResaltoActivity"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = FragmentResaltoRectBinding.inflate(layoutInflater)

        // A height of 0 keeps the results panel collapsed until a valid calculation sets it to
        // WRAP_CONTENT.
        binding.llResult.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, 0
        )

        // Each of the three input watchers does the same thing: any edit to Q, b or y collapses
        // the results, so the numbers on screen always belong to the current inputs.
        binding.etQ.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                binding.llResult.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0
                )
            }
            override fun afterTextChanged(s: Editable) {
            }
        })

        binding.etB.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                binding.llResult.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0
                )
            }
            override fun afterTextChanged(s: Editable) {
            }
        })

        binding.etY.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                binding.llResult.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0
                )
            }
            override fun afterTextChanged(s: Editable) {
            }
        })

        binding.btCalcular.setOnClickListener {
            if(binding.etQ.text.toString()!="" &&
                binding.etQ.text.toString()!="." &&
                binding.etB.text.toString()!="" &&
                binding.etB.text.toString()!="." &&
                binding.etY.text.toString()!="" &&
                binding.etY.text.toString()!=".") {

                // Shows the ad loaded earlier, if there is one, then starts loading a fresh one
                // for the next press. Showing nulls the reference in onAdShowedFullScreenContent,
                // so the load must come after the show.
                showAds()
                initAds()

                MainActivity.hideKeyboard(it)

                binding.llResult.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                // Posted so the scroll runs after the panel's new WRAP_CONTENT height has been
                // laid out; scrolling at once would use the old, collapsed size.
                binding.scroll.post {
                    binding.scroll.smoothScrollTo(0, binding.scroll.bottom)
                }

                Q = binding.etQ.text.toString().toDouble()
                b = binding.etB.text.toString().toDouble()
                yn = binding.etY.text.toString().toDouble()

                AH = MainActivity.calcAHRect(b, yn)
                PM = MainActivity.calcPMRect(b, yn)
                RH = AH / PM
                ycg = MainActivity.calcYcgRect(yn)
                bSup = MainActivity.calcBSupRect(b)
                // V = Q / AH and D = AH / bSup feed the Froude number V / sqrt(GRAVEDAD·D); for
                // example Q = 2, AH = 1 and bSup = 2 give V = 2, D = 0.5 and Fr = 2 /
                // sqrt(0.5·GRAVEDAD).
                V = Q / AH
                D = AH / bSup
                nFroude = V / sqrt(MainActivity.GRAVEDAD * D)

                // Specific energy: the depth plus the velocity head.
                E = yn + (V * V) / (2 * MainActivity.GRAVEDAD)

                // The label uses the value from redondearA2, while the branch below tests the raw
                // nFroude, so near 1 the label can read Crítico while the supercritical branch
                // runs.
                if (MainActivity.redondearA2(nFroude) > 1) {
                    tipoFlujo = "Super crítico"
                } else if (MainActivity.redondearA2(nFroude) == 1.0) {
                    tipoFlujo = "Crítico"
                } else {
                    tipoFlujo = "Sub crítico"
                }

                // For supercritical input the typed depth is taken as y1 and the conjugate y2 is
                // searched above it; otherwise the typed depth becomes y2 and y1 is searched below
                // it.
                if (nFroude > 1.0) {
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

                    // Momentum function M = Q²/(g·A) + A·ycg; the conjugate depth is the one whose
                    // M matches this value.
                    M1 = Q.pow(2) * 1 / (MainActivity.GRAVEDAD * AH1) + AH1 * ycg1

                    var sumaIni: Double
                    var sigYcg: Double
                    var sigAh: Double
                    var sumaSig: Double
                    var dif: Double
                    var difmin = 1000000000.0
                    // Brute-force upward scan of one million depths in 0.0001 steps, from y1 +
                    // 0.0001 to y1 + 100; the depth with the smallest M is kept as ycr. The strict
                    // < keeps the first depth when two tie. For example, y1 = 0.5 scans 0.5001 to
                    // 100.5.
                    for (k in 1..1000000) {
                        sumaIni = y1 + k.toDouble() / 10000
                        sigAh = MainActivity.calcAHRect(b, sumaIni)
                        sigYcg = MainActivity.calcYcgRect(sumaIni)
                        sumaSig = Q.pow(2) * 1 / (MainActivity.GRAVEDAD * sigAh) + sigAh * sigYcg

                        if (sumaSig < difmin) {
                            difmin = sumaSig
                            ycr = sumaIni
                        }

                    }

                    // This reset is needed because difmin still holds the smallest M from the scan
                    // above, and the next loop compares absolute differences against it.
                    difmin = 1000000000.0

                    // The second upward scan starts just above ycr and keeps the depth whose M is
                    // closest to M1, together with its area and ycg, as y2, to a resolution of
                    // 0.0001.
                    for (k in 1..1000000) {
                        sumaIni = ycr + k.toDouble() / 10000
                        sigAh = MainActivity.calcAHRect(b, sumaIni)
                        sigYcg = MainActivity.calcYcgRect(sumaIni)
                        sumaSig = Q.pow(2) * 1 / (MainActivity.GRAVEDAD * sigAh) + sigAh * sigYcg

                        dif = abs(M1 - sumaSig)

                        if (dif < difmin) {
                            difmin = dif
                            M2 = sumaSig
                            y2 = sumaIni
                            AH2 = sigAh
                            ycg2 = sigYcg
                        }

                    }

                    // The remaining downstream properties are rebuilt from y2 using the same
                    // formulas as for the typed depth.
                    PM2 = MainActivity.calcPMRect(b, y2)
                    RH2 = AH2 / PM2
                    bSup2 = MainActivity.calcBSupRect(b)
                    V2 = Q / AH2
                    D2 = AH2 / bSup2
                    nFroude2 = V2 / sqrt(MainActivity.GRAVEDAD * D2)

                    E2 = y2 + (V2 * V2) / (2 * MainActivity.GRAVEDAD)

                    if (MainActivity.redondearA2(nFroude2) > 1) {
                        tipoFlujo2 = "Super crítico"
                    } else if (MainActivity.redondearA2(nFroude2) == 1.0) {
                        tipoFlujo2 = "Crítico"
                    } else {
                        tipoFlujo2 = "Sub crítico"
                    }
                } else {
                    // For subcritical or critical input, the typed depth's values are copied into
                    // the suffix-2 state before y1 is searched.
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

                    M2 = Q.pow(2) * 1 / (MainActivity.GRAVEDAD * AH2) + AH2 * ycg2

                    var sumaIni: Double
                    var sigYcg: Double
                    var sigAh: Double
                    var sumaSig: Double
                    var dif: Double
                    var difmin = 1000000000.0
                    // Downward scan of (y2 * 10000).toInt() steps of 0.0001 toward zero depth; for
                    // example, y2 = 1.2 gives 12000 steps ending near 0.0. The smallest M found
                    // marks ycr.
                    for (k in 1..(y2 * 10000).toInt()) {
                        sumaIni = y2 - k.toDouble() / 10000
                        sigAh = MainActivity.calcAHRect(b, sumaIni)
                        sigYcg = MainActivity.calcYcgRect(sumaIni)
                        sumaSig = Q.pow(2) * 1 / (MainActivity.GRAVEDAD * sigAh) + sigAh * sigYcg

                        if (sumaSig < difmin) {
                            difmin = sumaSig
                            ycr = sumaIni
                        }
                    }

                    // Reset for the difference search, for the same reason as in the other branch.
                    difmin = 1000000000.0

                    // Scans from just below ycr toward zero for the depth whose M best matches M2,
                    // giving y1 with its area and ycg.
                    for (k in 1..(ycr * 10000).toInt()) {
                        sumaIni = ycr - k.toDouble() / 10000
                        sigAh = MainActivity.calcAHRect(b, sumaIni)
                        sigYcg = MainActivity.calcYcgRect(sumaIni)
                        sumaSig = Q.pow(2) * 1 / (MainActivity.GRAVEDAD * sigAh) + sigAh * sigYcg

                        dif = abs(M2 - sumaSig)

                        if (dif < difmin) {
                            difmin = dif
                            M1 = sumaSig
                            y1 = sumaIni
                            AH1 = sigAh
                            ycg1 = sigYcg
                        }
                    }

                    // The upstream properties are rebuilt from the y1 that was found.
                    PM1 = MainActivity.calcPMRect(b, y1)
                    RH1 = AH1 / PM1
                    bSup1 = MainActivity.calcBSupRect(b)
                    V1 = Q / AH1
                    D1 = AH1 / bSup1
                    nFroude1 = V1 / sqrt(MainActivity.GRAVEDAD * D1)

                    E1 = y1 + (V1 * V1) / (2 * MainActivity.GRAVEDAD)

                    if (MainActivity.redondearA2(nFroude1) > 1) {
                        tipoFlujo1 = "Super crítico"
                    } else if (MainActivity.redondearA2(nFroude1) == 1.0) {
                        tipoFlujo1 = "Crítico"
                    } else {
                        tipoFlujo1 = "Sub crítico"
                    }
                }

                alturaResalto = y2 - y1
                longResalto2 = 6 * (y2 - y1)
                // Length from the depth ratio: y1 = 0.5 and y2 = 2 give (5.765 − 4·0.0882)·1.5 ≈
                // 8.12, while longResalto2 gives 6·1.5 = 9 for the same depths.
                longResalto1 = (5.765 - (y2 / y1) * 0.0882) * (y2 - y1)

                // Energy lost across the jump: the suffix-1 specific energy minus the suffix-2
                // one.
                deltaEnergia = E1 - E2

                // Every result is displayed through redondearA2, while the fields keep the
                // unrounded values.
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
            } else {
                // Inputs that fail the check skip the whole calculation, including the ad, and
                // only show this dialog.
                showDialogCompletarDatos()
            }
        }
        return binding.root
    }

    private fun showDialogCompletarDatos() {
        val dialogBuilder = AlertDialog.Builder(requireContext(), R.style.CustomAlertDialog)
        val dialog = dialogBuilder.create()
        // The custom layout supplies the title, the message and the single dismiss button that are
        // filled in below.
        val view = layoutInflater.inflate(R.layout.customview_layout, null)
        val noButton = view.findViewById<Button>(R.id.dialogDismiss_button)
        val tit_text = view.findViewById<TextView>(R.id.cus_tit)
        val main_text = view.findViewById<TextView>(R.id.cus_text)

        tit_text.text = "Datos incompletos"
        main_text.text = "Completar todos los datos antes de realizar cálculos."

        dialog.setView(view)

        noButton.setOnClickListener {
            dialog.dismiss()
        }
        // Touching outside does not close the dialog; the dismiss button below is the intended way
        // out.
        dialog.setCanceledOnTouchOutside(false)

        dialog.show()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Initializes the ads SDK before initAds issues the first load request.
        MobileAds.initialize(context)

        //Load Ad
        initListener()
        // initListener just above runs while mInterstitialAd is still null, so it does nothing;
        // the callback is attached again from onAdLoaded once an ad arrives.
        initAds()
    }

    /**
     * Attaches logging callbacks to the current ad, and does nothing when no ad is loaded, which
     * is why onAdLoaded calls it again.
     */
    private fun initListener() {
        // The mInterstitialAd reference will be null until
        // an ad is loaded.
        mInterstitialAd?.fullScreenContentCallback =
            object : FullScreenContentCallback() {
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
                    Log.d(TAG, "Ad showed fullscreen content.")
                    // Dropping the reference once the ad is shown keeps showAds from showing the
                    // same ad twice; the next one comes from a later initAds.
                    mInterstitialAd = null
                }
            }

    }

    /**
     * Requests an interstitial asynchronously, and the result arrives only through the callbacks
     * below, so mInterstitialAd can still be null the next time showAds runs.
     */
    private fun initAds() {

        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            context,
            "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    // Handle the error
                    Log.d(TAG, loadAdError.message)
                    // Clearing the reference on failure leaves showAds with nothing to show until
                    // a later load succeeds.
                    mInterstitialAd = null
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    Log.d(TAG, "Ad was loaded.")
                    mInterstitialAd = interstitialAd
                    initListener()
                }
            }
        )

    }

    /**
     * Does nothing when no ad has loaded or the last one has already been shown.
     */
    private fun showAds() {
        if (mInterstitialAd != null) {
            mInterstitialAd?.show(activity)
        }
    }

    /**
     * Calculation state shared by the click handler and overwritten on each valid press.
     * Unsuffixed values describe the typed depth, suffix 1 the shallower conjugate state and
     * suffix 2 the deeper one, following the two search directions.
     */
    var AH = 0.0
    var PM = 0.0
    var RH = 0.0
    var D = 0.0
    var ycg = 0.0
    var nFroude = 0.0
    var bSup = 0.0
    var Q = 0.0
    var V = 0.0
    var yn = 0.0
    var b = 0.0
    var M1 = 0.0
    var M2 = 0.0
    var y1 = 0.0
    var y2 = 0.0
    var alturaResalto = 0.0
    var longResalto1 = 0.0
    var longResalto2 = 0.0
    /**
     * The depth of minimum M found by the first scan in either branch; the second scan starts from
     * it.
     */
    var ycr = 0.0
    var V1 = 0.0
    var tipoFlujo = ""
    var nFroude1 = 0.0
    var AH1 = 0.0
    var AH2 = 0.0
    var PM1 = 0.0
    var PM2 = 0.0
    var RH1 = 0.0
    var RH2 = 0.0
    var ycg1 = 0.0
    var ycg2 = 0.0
    var bSup1 = 0.0
    var bSup2 = 0.0
    var V2 = 0.0
    var D1 = 0.0
    var D2 = 0.0
    var nFroude2 = 0.0
    var E = 0.0
    var E1 = 0.0
    var E2 = 0.0
    var tipoFlujo1 = ""
    var tipoFlujo2 = ""
    var deltaEnergia = 0.0

}
