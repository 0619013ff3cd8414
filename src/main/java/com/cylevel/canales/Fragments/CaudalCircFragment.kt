/*
 * Computes flow through a partly filled circular conduit from four text inputs: depth yn, radius
 * R, slope S and roughness n. Editing any input collapses the result panel. The calculate button
 * checks the inputs, applies Manning's equation using MainActivity's circular-section geometry
 * helpers, and fills the result fields. Interstitial ads are loaded once the view exists and shown
 * on each accepted calculation, after which the next ad is requested. Dialogs report incomplete
 * inputs or a depth greater than the diameter.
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
import com.cylevel.canales.databinding.FragmentCaudalCircBinding

import kotlin.math.pow
import kotlin.math.sqrt

class CaudalCircFragment : Fragment() {

    lateinit var binding: FragmentCaudalCircBinding

    //Ads
    private var TAG = "CalcCaudalActivity"
    /**
     * Holds the loaded ad. It is null until a load succeeds and is reset to null once the ad is
     * shown or a load fails, so showAds does nothing in those states.
     */
    private var mInterstitialAd: InterstitialAd? = null

    //Variables, los valores 0 se reemplazan por el valor del campo de texto correspondiente en texto.
    var S = 0.0
    var n = 0.0
    var R = 0.0
    var yn = 0.0
    //Resultados
    var Q = 0.0
    /**
     * These results are overwritten on each accepted calculation and keep their previous values
     * when validation rejects the inputs.
     */
    var PM = 0.0
    var AH = 0.0
    var RH = 0.0
    var ycg = 0.0
    var bSup = 0.0
    var V = 0.0
    var D = 0.0
    var nFroude = 0.0
    var E = 0.0
    var tipoFlujo = ""


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        binding = FragmentCaudalCircBinding.inflate(layoutInflater)

        // A height of 0 hides the results panel until a calculation succeeds. The four watchers
        // below set the height back to 0 on any edit, so old results never stay visible beside
        // changed inputs.
        binding.llResult.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            0)

        binding.etYn.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                binding.llResult.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    0)
            }
            override fun afterTextChanged(editable: Editable) {}
        })
        binding.etR.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                binding.llResult.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    0)
            }
            override fun afterTextChanged(editable: Editable) {}
        })
        binding.etS.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                binding.llResult.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    0)
            }
            override fun afterTextChanged(editable: Editable) {}
        })
        binding.etN.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                binding.llResult.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    0)
            }
            override fun afterTextChanged(editable: Editable) {}
        })

        binding.btCalcular.setOnClickListener { view ->

            //Mostrar los datos, como los datos son txt de ids primero los asigno a un txt, después a la var correspondiente
            if (binding.etYn.text.toString() != "" && binding.etYn.text.toString() != "." &&
                binding.etR.text.toString() != "" && binding.etR.text.toString() != "." &&
                binding.etS.text.toString() != "" && binding.etS.text.toString() != "." &&
                binding.etN.text.toString() != "" && binding.etN.text.toString() != ".") {

                // showAds displays the ad loaded earlier, if any. initAds then requests the next
                // one, because a shown ad is cleared in onAdShowedFullScreenContent.
                showAds()
                initAds()

                MainActivity.hideKeyboard(view)
                binding.llResult.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)

                // Posting the scroll delays it until after the layout pass that applies
                // WRAP_CONTENT, so the bottom position includes the expanded panel.
                binding.scroll.post { binding.scroll.smoothScrollTo(0, binding.scroll.bottom) }

                yn = binding.etYn.text.toString().toDouble()
                R = binding.etR.text.toString().toDouble()
                S = binding.etS.text.toString().toDouble()
                n = binding.etN.text.toString().toDouble()

                // The depth cannot exceed the diameter 2R. For example, with R = 0.5, depths up to
                // 1.0 are accepted, while yn = 1.2 opens the invalid-data dialog instead.
                if(yn <= 2*R){
                    //Calculos
                    AH = MainActivity.calcAHCirc(R, yn)
                    PM = MainActivity.calcPMCirc(R, yn)
                    RH = AH/PM
                    // This is Manning's equation written as A^(5/3)·S^(1/2)/(P^(2/3)·n), which
                    // equals (1/n)·A·RH^(2/3)·S^(1/2). Example: AH = 1, PM = 1, S = 0.0004 and n =
                    // 0.01 give Q = 1·0.02/(1·0.01) = 2.0.
                    Q = ((AH.pow(5.0/3))*(S.pow(0.5)))/((PM.pow(2.0/3))*n)
                    ycg = MainActivity.calcYcgCirc(R, yn)
                    bSup = MainActivity.calcBSupCirc(R, yn)
                    V = Q/AH
                    // The hydraulic depth is the flow area divided by the free-surface width.
                    D = AH/bSup
                    // The Froude number is V/sqrt(g·D). Example: V = 2, D = 0.4 and g = 9.81 give
                    // sqrt(3.924) ≈ 1.981, so the Froude number is about 1.01.
                    nFroude = V/(sqrt(D*MainActivity.GRAVEDAD))
                    // The specific energy is the depth plus the velocity head V²/2g. Example: yn =
                    // 0.5, V = 2 and g = 9.81 give 0.5 + 4/19.62 ≈ 0.704.
                    E = yn+(V.pow(2))/(2*MainActivity.GRAVEDAD)

                    // The classification compares the same redondearA2 value that is written to
                    // etNFroude, so the flow label always agrees with the displayed Froude number.
                    if(MainActivity.redondearA2(nFroude) > 1.0){
                        tipoFlujo = "Super crítico"
                    } else if(MainActivity.redondearA2(nFroude) == 1.0){
                        tipoFlujo = "Crítico"
                    } else {
                        tipoFlujo = "Sub crítico"
                    }

                    binding.etQ.setText(MainActivity.redondearA2(Q).toString())
                    binding.etAH.setText(MainActivity.redondearA2(AH).toString())
                    binding.etPM.setText(MainActivity.redondearA2(PM).toString())
                    binding.etRH.setText(MainActivity.redondearA2(RH).toString())
                    binding.etV.setText(MainActivity.redondearA2(V).toString())
                    binding.etBSup.setText(MainActivity.redondearA2(bSup).toString())
                    binding.etNFroude.setText(MainActivity.redondearA2(nFroude).toString())
                    binding.etE.setText(MainActivity.redondearA2(E).toString())
                    binding.etTipoFlujo.setText(tipoFlujo.toString())

                } else {
                    showDialogRMayY()
                }
            } else {
                showDialogCompletarDatos()
            }
        }
        return binding.root
    }

    private fun showDialogRMayY() {
        // The dialog is built from the shared custom layout with the invalid-depth message.
        // Touches outside the dialog do not close it, and the layout's button dismisses it.
        val dialog: AlertDialog.Builder = AlertDialog.Builder(requireContext(), com.cylevel.canales.R.style.CustomAlertDialog)
        val dialogView: View = layoutInflater.inflate(com.cylevel.canales.R.layout.customview_layout, null)
        val button = dialogView.findViewById<Button>(com.cylevel.canales.R.id.dialogDismiss_button)
        val textTit = dialogView.findViewById<TextView>(com.cylevel.canales.R.id.cus_tit)
        val text = dialogView.findViewById<TextView>(com.cylevel.canales.R.id.cus_text)
        textTit.setText("Datos invalidos")
        text.setText("El tirante 'y' no puede ser mayor a 2.R")
        val alertDialog: AlertDialog = dialog.create()
        alertDialog.setView(dialogView)
        button.setOnClickListener { alertDialog.dismiss() }
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.show()
    }

    /**
     * This builds the same custom dialog as showDialogRMayY, but with the incomplete-data title
     * and message.
     */
    private fun showDialogCompletarDatos() {
        val dialog: AlertDialog.Builder = AlertDialog.Builder(requireContext(), com.cylevel.canales.R.style.CustomAlertDialog)
        val dialogView: View = layoutInflater.inflate(com.cylevel.canales.R.layout.customview_layout, null)
        val button = dialogView.findViewById<Button>(com.cylevel.canales.R.id.dialogDismiss_button)

        val textTit = dialogView.findViewById<TextView>(com.cylevel.canales.R.id.cus_tit)
        val text = dialogView.findViewById<TextView>(com.cylevel.canales.R.id.cus_text)
        textTit.setText("Datos incompletos")
        text.setText("Completar todos los datos antes de realizar cálculos.")
        val alertDialog: AlertDialog = dialog.create()
        alertDialog.setView(dialogView)

        button.setOnClickListener { alertDialog.dismiss() }
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.show()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The SDK is initialized before the first load. At this point mInterstitialAd is still
        // null, so initListener has no effect yet; onAdLoaded calls it again once an ad exists.
        MobileAds.initialize(context)
        initListener()
        initAds()
    }

    private fun initListener(){
        // This attaches logging callbacks to the current ad. Setting mInterstitialAd to null once
        // the ad is shown means each loaded ad is displayed at most once.
        mInterstitialAd?.fullScreenContentCallback = object: FullScreenContentCallback() {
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

    private fun initAds() {
        val adRequest: AdRequest = AdRequest.Builder().build()
        // The load runs asynchronously. On success it replaces mInterstitialAd and attaches the
        // callbacks, and on failure it clears the field. A calculation made before the load
        // finishes therefore shows no ad.
        InterstitialAd.load(context, "ca-app-pub-0000000000000000/0000000000", adRequest, object : InterstitialAdLoadCallback() {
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

    private fun showAds() {
        // The ad is shown over the host activity only when one is loaded; otherwise the null-safe
        // call skips it.
        mInterstitialAd?.show(this.activity as Activity)
    }
}
