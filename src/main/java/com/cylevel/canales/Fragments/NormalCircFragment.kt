/*
 * Finds the normal depth of a circular section from flow Q, radius R, slope S and roughness n,
 * then shows the section's hydraulic properties and flow regime. The calculate handler in
 * onCreateView reads the four inputs and scans depths against the Manning flow formula. It keeps
 * the depth whose flow is closest to Q, then derives area, perimeter, hydraulic radius, velocity,
 * top width, Froude number and specific energy using MainActivity's circular-section helpers.
 * Results sit in a panel that collapses to zero height whenever an input changes and opens after a
 * calculation, while invalid input opens one of two dialogs instead. An interstitial ad is loaded
 * in onViewCreated, shown on each valid click and reloaded right after.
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
import com.cylevel.canales.databinding.FragmentNormalCircBinding
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt

class NormalCircFragment : Fragment() {

    /**
     * These fields hold the inputs and results of the last calculation and are written only by the
     * calculate handler; yn keeps its value between clicks until the search overwrites it.
     */
    var AH : Double = 0.0
    var bSup : Double = 0.0
    var RH : Double = 0.0
    var PM : Double= 0.0
    var yn : Double = 0.0
    var R : Double = 0.0
    var Q : Double = 0.0
    var S : Double = 0.0
    var n : Double = 0.0
    var ycg : Double = 0.0
    var V : Double = 0.0
    var D : Double = 0.0
    var nFroude : Double = 0.0
    var E : Double = 0.0
    lateinit var binding : FragmentNormalCircBinding
    /**
     * Holds a loaded ad until it is shown or a load fails; null means nothing is ready.
     */
    private var mInterstitialAd: InterstitialAd? = null
    var tipoFlujo : String = ""

    private var TAG = "CalcNormalActivity"


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        binding= FragmentNormalCircBinding.inflate(layoutInflater)

        // A height of 0 hides the results panel until a calculation runs.
        binding.llResult.setLayoutParams(LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0))
        // Each input's watcher collapses the panel again, so results from earlier inputs are
        // hidden as soon as an input is edited.
        binding.etQ.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                binding.llResult.setLayoutParams(LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0))
            }
        })

        binding.etR.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                binding.llResult.setLayoutParams(LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0))
            }
        })

        binding.etS.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                binding.llResult.setLayoutParams(LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0))
            }
        })

        binding.etN.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                binding.llResult.setLayoutParams(LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0))
            }
        })


        binding.btCalcular.setOnClickListener(//Boton calcular
            View.OnClickListener {
                // Only an empty field or a lone "." counts as missing; any such field among the
                // four stops the calculation before parsing.
                if (binding.etQ.text.toString()==""||binding.etQ.text.toString()=="."||
                    binding.etR.text.toString()==""||binding.etR.text.toString()=="."||
                    binding.etS.text.toString()==""||binding.etS.text.toString()=="."||
                    binding.etN.text.toString()==""||binding.etN.text.toString()=="."){
                    showDialogCompletarDatos()
                }else{
                    // Shows the ad loaded earlier, if any, then starts loading the next one for a
                    // later click.
                    showAds()
                    initAds()
                    MainActivity.hideKeyboard(it)
                    // The panel opens here, before the search, so it is also open when the search
                    // ends in the invalid-depth dialog.
                    binding.llResult.setLayoutParams(LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
                    // Posting defers the scroll until after the relayout caused by the height
                    // change, so it scrolls toward the newly shown results.
                    binding.scroll.post(Runnable { binding.scroll.smoothScrollTo(0, binding.scroll.bottom) })

                    Q=binding.etQ.text.toString().toDouble()
                    this.R=binding.etR.text.toString().toDouble()
                    this.S=binding.etS.text.toString().toDouble()
                    this.n=binding.etN.text.toString().toDouble()

                    var t : Double
                    var y : Double
                    // The starting error is large, so the first depth inside 2R becomes yn unless
                    // its error exceeds 1e9.
                    var value : Double = 1000000000.0
                    // Largest flow that any depth up to 2R carries.
                    var qMax = 0.0

                    // Busca el tirante que minimiza el error de la ecuación de Manning
                    for (i in 1..1000000){
                        // Since i runs from 1 to 1000000, y goes from 0.0001 to 100 in steps of
                        // 0.0001; depths above 100 are never tried, even when 2R is larger.
                        y=i.toDouble()/10000
                        // For example, R = 0.5 gives 2R = 1.0, so only i = 1..10000 are evaluated
                        // and the remaining steps reach only the else branch.
                        if (y <= 2*R) {
                            AH = MainActivity.calcAHCirc(R, y)
                            PM = MainActivity.calcPMCirc(R, y)
                            // This is the Manning flow for depth y, A^(5/3)·S^(1/2)/(P^(2/3)·n),
                            // with no unit coefficient; t is its distance from the requested Q.
                            t = abs(
                                Q - (AH.pow(5.0 / 3.0) * S.pow(0.5)) / (PM.pow(2.0 / 3.0) * n)
                            )
                            qMax = maxOf(qMax, (AH.pow(5.0 / 3.0) * S.pow(0.5)) / (PM.pow(2.0 / 3.0) * n))
                            // The strict comparison keeps the smaller depth when two depths give
                            // the same error.
                            if (t < value) {
                                value=t
                                yn=y
                            }
                        }
                        else if (yn == 2*R) yn++
                    }
                    // No depth carries Q: the nearest one found is only the depth of largest flow.
                    if (qMax < Q) yn = 2*R + 1


                    // A yn above 2R marks the rejected cases set above: Q larger than every
                    // scanned flow, or a best depth at exactly 2R.
                    if (yn <= 2* R) {
                        AH = MainActivity.calcAHCirc(R, yn)
                        PM = MainActivity.calcPMCirc(R, yn)
                        RH = AH / PM
                        ycg = MainActivity.calcYcgCirc(R, yn)
                        bSup = MainActivity.calcBSupCirc(R, yn)
                        // D = A/T is the hydraulic depth used in the Froude number V/√(gD), and E
                        // = y + V²/2g is the specific energy, with g taken from
                        // MainActivity.GRAVEDAD.
                        V = Q / AH
                        D = AH / bSup
                        nFroude = V / sqrt(D * MainActivity.GRAVEDAD)
                        E = yn + (V.pow(2.0) / (2 * MainActivity.GRAVEDAD))

                        // The regime is chosen from the Froude number after redondearA2. A value
                        // it returns as exactly 1.0 is reported as "Crítico", and only values it
                        // returns above 1 count as supercritical.
                        if (MainActivity.redondearA2(nFroude) > 1) tipoFlujo =
                            "Super crítico" else if (MainActivity.redondearA2(nFroude) == 1.0) tipoFlujo =
                            "Crítico" else tipoFlujo = "Sub crítico"

                        // Only the displayed values pass through redondearA2; the fields keep the
                        // unrounded results.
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
                        showDialogRMayY()
                    }

                }
            }
        )

        return binding.root
    }

    /**
     * Builds a one-button dialog from customview_layout saying no valid depth within 2R was found;
     * showDialogCompletarDatos uses the same layout with other text.
     */
    private fun showDialogRMayY(){
        val alertDialog = AlertDialog.Builder(requireContext(), com.cylevel.canales.R.style.CustomAlertDialog)
            .create()
        val view = layoutInflater.inflate(com.cylevel.canales.R.layout.customview_layout,null)

        val acept = view.findViewById<Button>(com.cylevel.canales.R.id.dialogDismiss_button)
        val tv_tit = view.findViewById<TextView>(com.cylevel.canales.R.id.cus_tit)
        val tv_text = view.findViewById<TextView>(com.cylevel.canales.R.id.cus_text)

        tv_tit.setText("Datos invalidos")
        tv_text.setText("El tirante 'y' no puede ser mayor a 2.R")

        alertDialog.setView(view)

        acept.setOnClickListener(View.OnClickListener {
            alertDialog.dismiss()
        })


        // Touching outside the dialog leaves it open.
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.show()
    }

    private fun showDialogCompletarDatos(){
        val alertDialog = AlertDialog.Builder(requireContext(), com.cylevel.canales.R.style.CustomAlertDialog)
            .create()
        val view = layoutInflater.inflate(com.cylevel.canales.R.layout.customview_layout,null)

        val acept = view.findViewById<Button>(com.cylevel.canales.R.id.dialogDismiss_button)
        val tv_tit = view.findViewById<TextView>(com.cylevel.canales.R.id.cus_tit)
        val tv_text = view.findViewById<TextView>(com.cylevel.canales.R.id.cus_text)

        tv_tit.setText("Datos incompletos")
        tv_text.setText("Completar todos los datos antes de realizar cálculos.")

        alertDialog.setView(view)

        acept.setOnClickListener(View.OnClickListener {
            alertDialog.dismiss()
        })


        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.show()
    }


    /**
     * Runs after onCreateView, initializing the ads SDK and requesting the first interstitial so
     * one may be ready by the first calculation.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        MobileAds.initialize(context)
        // mInterstitialAd is still null at this point, so this call attaches nothing; the callback
        // is attached when onAdLoaded calls initListener.
        initListener()
        initAds()
    }

    private fun initListener() {
        mInterstitialAd?.fullScreenContentCallback = object: FullScreenContentCallback(){
            override fun onAdDismissedFullScreenContent() {
                Log.d(TAG, "Ad was dismissed.")
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                Log.d(TAG, "Ad failed to show.")
            }

            override fun onAdShowedFullScreenContent() {
                Log.d(TAG, "Ad showed fullscreen content.")
                // Clearing the reference once the ad has shown keeps showAds from reusing it; the
                // initAds call that follows showAds loads another.
                mInterstitialAd = null
            }


        }
    }

    /**
     * Each call starts a new asynchronous load; success replaces mInterstitialAd in the callback,
     * and a failure clears it.
     */
    private fun initAds() {
        var adRequest  = AdRequest.Builder().build()
        InterstitialAd.load(context, "ca-app-pub-0000000000000000/0000000000", adRequest, object :
            InterstitialAdLoadCallback() {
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
     * Does nothing when no ad has finished loading, so a calculation never waits for an ad.
     */
    private fun showAds(){
        if (mInterstitialAd != null) {
            mInterstitialAd?.show(activity)
        }
    }

}
