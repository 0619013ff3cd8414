/*
 * Screen that reads a flow Q and a radius R, searches for the depth yn at which Q²·bSup/g comes
 * closest to AH³ using the circular-section helpers from MainActivity, and shows the derived
 * values with a flow type. The result panel stays collapsed at zero height until a calculation
 * succeeds, and it collapses again whenever either input changes. Each valid click first shows any
 * interstitial ad already held in mInterstitialAd and then starts loading the next one. The load
 * and show callbacks set and clear that field.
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
import com.cylevel.canales.Activities.MainActivity.Companion.calcAHCirc
import com.cylevel.canales.Activities.MainActivity.Companion.calcBSupCirc
import com.cylevel.canales.Activities.MainActivity.Companion.calcPMCirc
import com.cylevel.canales.Activities.MainActivity.Companion.calcYcgCirc
import com.cylevel.canales.Activities.MainActivity.Companion.hideKeyboard
import com.cylevel.canales.Activities.MainActivity.Companion.redondearA2
import com.cylevel.canales.databinding.FragmentCriticoCircBinding

import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt

class CriticoCircFragment : Fragment() {
    /**
     * Inputs and results of the last calculation are kept as fields, and each valid click of
     * btCalcular overwrites them.
     */
    var D = 0.0
    var AH = 0.0
    var yn = 0.0
    var PM = 0.0
    var RH = 0.0
    var ycg = 0.0
    var V = 0.0
    var nFroude = 0.0
    var E = 0.0
    var tipoFlujo = ""
    var Q = 0.0
    var R = 0.0
    var bSup = 0.0

    lateinit var binding: FragmentCriticoCircBinding
    /**
     * Holds a loaded ad. It is null before any load succeeds, after a failed load, and once the ad
     * has been shown.
     */
    private var mInterstitialAd: InterstitialAd? = null
    private var TAG = "CalcCriticoActivity"

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View{
        binding = FragmentCriticoCircBinding.inflate(layoutInflater)

        //Ocultando(reseteando) resultados....
        binding.llResult.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0)

        //Borrando al cambiar de valores....
        binding.etQ.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Any edit to Q collapses the results so the shown values never disagree with the
            // inputs.
            override fun onTextChanged(string: CharSequence?, start: Int, before: Int, count: Int) {
                binding.llResult.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0)
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        binding.etR.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Same as for Q: editing R collapses the results.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.llResult.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0)
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        binding.btCalcular.setOnClickListener {view->
            /*Control y gestiones de datos*/
            if((binding.etQ.text.toString()=="")
                || (binding.etQ.text.toString()==".")
                || (binding.etR.text.toString()=="")
                || (binding.etR.text.toString()==".")
            ){
                showDialogCompletarDatos()
            }else{

                //Ads
                showAds()
                // The ad loaded earlier is shown first, then a new one is requested so the next
                // click has one ready.
                initAds()

                hideKeyboard(view)

                // Restoring WRAP_CONTENT makes the results visible. The scroll is posted so it
                // runs after layout, once the panel has its real height.
                binding.llResult.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                binding.scroll.post(java.lang.Runnable {
                    binding.scroll.smoothScrollTo(0, binding.scroll.bottom)
                })

                Q = binding.etQ.text.toString().toDouble()
                R = binding.etR.text.toString().toDouble()

                //Calc. yn: tirante que minimiza |Q^2*bSup/g - AH^3|
                //Diferencia minima inicial (limite de la funcion)
                var minDif = 1E9
                // Candidate depths are yi/10000, from 0.0001 to 100.0 in steps of 0.0001, and only
                // those up to 2R are evaluated. For example, R = 0.5 tests yi 1..10000 (depths up
                // to 1.0), and the other 990000 steps only reach the else branch. The strict <
                // keeps the smallest depth when two candidates tie.
                for (yi in 1..1000000) {
                    if (yi / 10000.0 <= 2 * R) {
                        bSup = calcBSupCirc(R, yi / 10000.0)
                        AH = calcAHCirc(R, yi/10000.0)
                        if (abs((Q.pow(2.0) * bSup / GRAVEDAD) - AH.pow(3)) < minDif) {
                            minDif = abs((Q.pow(2.0) * bSup / GRAVEDAD) - AH.pow(3))
                            yn = yi / 10000.0
                        }
                    } else {
                        // If the best depth found is exactly 2R, yn is pushed to 2R + 1. The check
                        // below then fails and the invalid-data dialog appears instead of results.
                        if (yn == (2 * R)) {
                            yn = (2 * R) + 1
                        }
                    }
                }
                if (yn <= (2 * R)) {
                    AH = calcAHCirc(R, yn)
                    PM = calcPMCirc(R, yn)
                    // RH is the ratio of the AH and PM values returned for the chosen depth.
                    RH = AH / PM
                    ycg = calcYcgCirc(R, yn)
                    bSup = calcBSupCirc(R, yn)

                    // For example, Q = 1 and AH = 0.5 give V = 2, and bSup = 1 gives D = 0.5.
                    // nFroude then divides V by sqrt(D·GRAVEDAD).
                    V = Q / AH
                    D = AH / bSup
                    nFroude = V / sqrt(D * GRAVEDAD)


                    //Calc E
                    E = yn + V.pow(2) / (2 * GRAVEDAD)

                    // The comparison uses the value from redondearA2, the same value written to
                    // etNFroude. So "Crítico" appears exactly when that displayed value equals
                    // 1.0.
                    if (redondearA2(nFroude) > 1) {
                        tipoFlujo = "Super crítico"
                    } else if (redondearA2(nFroude) == 1.0) {
                        tipoFlujo = "Crítico"
                    } else {
                        tipoFlujo = "Sub crítico"
                    }

                    //Uniendo todo y visualizando....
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
                    showDialogRMayY()
                }
            }
        }

        return binding.root
    }

    /**
     * Shown when a field is empty or holds only ".". It uses the shared customview_layout with its
     * own title and text.
     */
    private fun showDialogCompletarDatos() {
        val dialogBuilder = AlertDialog.Builder(requireContext(), com.cylevel.canales.R.style.CustomAlertDialog).create()
        val dialogView = layoutInflater.inflate(com.cylevel.canales.R.layout.customview_layout, null)
        val dialogButton = dialogView.findViewById<Button>(com.cylevel.canales.R.id.dialogDismiss_button)

        val tituloTV = dialogView.findViewById<TextView>(com.cylevel.canales.R.id.cus_tit)
        val textoTV = dialogView.findViewById<TextView>(com.cylevel.canales.R.id.cus_text)
        tituloTV.text = "Datos incompletos"
        textoTV.text = "Completar todos los datos antes de realizar cálculos."
        dialogBuilder.setView(dialogView)

        dialogButton.setOnClickListener{
            dialogBuilder.dismiss()
        }
        // Touching outside does not close the dialog, so the user dismisses it with dialogButton.
        dialogBuilder.setCanceledOnTouchOutside(false)
        dialogBuilder.show()
    }
    /**
     * Shown when the search ends with yn above 2R. It uses the same layout and dismissal as the
     * incomplete-data dialog.
     */
    private fun showDialogRMayY() {
        val dialogBuilder = AlertDialog.Builder(requireContext(), com.cylevel.canales.R.style.CustomAlertDialog).create()
        val dialogView = layoutInflater.inflate(com.cylevel.canales.R.layout.customview_layout, null)
        val dialogButton = dialogView.findViewById<Button>(com.cylevel.canales.R.id.dialogDismiss_button)

        val tituloTV = dialogView.findViewById<TextView>(com.cylevel.canales.R.id.cus_tit)
        val textoTV = dialogView.findViewById<TextView>(com.cylevel.canales.R.id.cus_text)
        tituloTV.text = "Datos invalidos"
        textoTV.text = "El tirante 'y' no puede ser mayor a 2.R"
        dialogBuilder.setView(dialogView)

        dialogButton.setOnClickListener{
            dialogBuilder.dismiss()
        }
        dialogBuilder.setCanceledOnTouchOutside(false)
        dialogBuilder.show()
    }

    //Anuncios
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The SDK is initialized before the first load request below.
        MobileAds.initialize(context)

        // At this point initListener only attaches the callback if an ad is already held.
        // Otherwise onAdLoaded attaches it once an ad arrives.
        initListener()
        initAds()
    }

    private fun initListener(){
        // The safe call means nothing is attached while mInterstitialAd is null.
        mInterstitialAd?.fullScreenContentCallback = object: FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                Log.d(TAG, "Ad was dismissed.")
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                Log.d(TAG, "Ad failed to show.")
            }

            override fun onAdShowedFullScreenContent() {
                Log.d(TAG, "Ad showed fullscreen content.")
                // Clearing the field once the ad is shown keeps showAds from showing the same ad
                // twice. The next ad comes from a later initAds load.
                mInterstitialAd = null
            }
        }
    }

    private fun initAds(){
        val adRequest = AdRequest.Builder().build()
        // A successful load stores the ad and attaches its full-screen callback. A failed load
        // leaves mInterstitialAd null, so showAds does nothing.
        InterstitialAd.load(context,"ca-app-pub-0000000000000000/0000000000", adRequest, object : InterstitialAdLoadCallback() {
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

    private fun showAds(){
        // A local copy is used so the null check and the show call act on the same instance.
        // Nothing is shown when the fragment has no activity.
        val interstitialAd = mInterstitialAd
        if (interstitialAd != null) {
            activity?.let { interstitialAd.show(it) }
        }
    }


}
