/*
 * Computes flow in a triangular channel section from five typed values, shows the derived
 * hydraulic quantities, and shows an interstitial ad on each valid calculation. onCreateView adds
 * a watcher to each input that collapses the result panel. It also wires the Calcular handler,
 * which validates and parses the inputs, computes with MainActivity helpers and fills the output
 * fields. onViewCreated starts the ad SDK and the first ad load. The public fields keep the last
 * inputs and results between presses, and mInterstitialAd is the single ad slot: a load callback
 * fills it, and showing an ad or a failed load empties it.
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
import android.widget.RelativeLayout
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
import com.cylevel.canales.databinding.FragmentCaudalTriangBinding

import kotlin.math.pow
import kotlin.math.sqrt

class CaudalTriangFragment : Fragment() {
    lateinit var binding : FragmentCaudalTriangBinding
    // Datos ingresados
    var yn : Double   = 0.0
    /**
     * t1 and t2 come from etT1 and etT2 and are only passed, together with yn, to the MainActivity
     * section helpers; this class does no geometry with them itself.
     */
    var t1 : Double   = 0.0
    var t2 : Double   = 0.0
    /**
     * S is raised to 0.5 in the flow formula, so a negative slope gives NaN; n divides the flow,
     * so an n of zero gives an infinite flow rather than an exception.
     */
    var S : Double     = 0.0
    var n : Double     = 0.0
    // Datos calculados
    var Q : Double     = 0.0
    var AH : Double    = 0.0
    var PM : Double    = 0.0
    var RH : Double    = 0.0
    var ycg : Double   = 0.0
    var V : Double     = 0.0
    var D : Double     = 0.0
    var nFroude : Double = 0.0
    var E : Double     = 0.0
    var bSup : Double  = 0.0
    /**
     * Holds one of three labels, chosen after each calculation from the rounded Froude number; it
     * stays empty until the first valid press.
     */
    var tipoFlujo : String  = ""

    // ADia
    private var mInterstitialAd: InterstitialAd? = null
    private var TAG : String = "CalcCaudalActivity" // Variable para indicar nombre de actividad en LOG

    /* Ciclo de vida del fragmento: On Create
    ----------------------------------------------------------------------------- */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent, and every listener below reads binding, so this assignment
        // must come before them; the root returned at the end is the view the fragment displays.
        binding = FragmentCaudalTriangBinding.inflate(layoutInflater)

//---------------------------------------------------------------------------------------------------------------------
        // Iniciamos Grilla Resultado en GONE (Oculta)
        binding.llResult.setLayoutParams(LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,0))

        // Agregar un TextWatcher para detectar cambios en el campo etYn
        binding.etYn.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // Any edit to this field collapses the result panel to zero height, so results from an
            // earlier press never sit beside changed inputs; the four watchers below do the same
            // for their own fields.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Lógica cuando el texto dentro de etYn cambia
                // Iniciamos Grilla Resultado en GONE (Oculta)
                binding.llResult.setLayoutParams(LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,0))
            }
            override fun afterTextChanged(s: Editable) {}
        })

        // Agregar un TextWatcher para detectar cambios en el campo etT1
        binding.etT1.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Lógica cuando el texto dentro de etT1 cambia
                // Iniciamos Grilla Resultado en GONE (Oculta)
                binding.llResult.setLayoutParams(LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,0))
            }
            override fun afterTextChanged(s: Editable) {}
        })

        // Agregar un TextWatcher para detectar cambios en el campo etT2
        binding.etT2.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Lógica cuando el texto dentro de etT2 cambia
                // Iniciamos Grilla Resultado en GONE (Oculta)
                binding.llResult.setLayoutParams(LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,0))
            }
            override fun afterTextChanged(s: Editable) {}
        })

        // Agregar un TextWatcher para detectar cambios en el campo etS
        binding.etS.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Lógica cuando el texto dentro de etS cambia
                // Iniciamos Grilla Resultado en GONE (Oculta)
                binding.llResult.setLayoutParams(LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,0))
            }
            override fun afterTextChanged(s: Editable) {}
        })

        // Agregar un TextWatcher para detectar cambios en el campo etN
        binding.etN.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Lógica cuando el texto dentro de etN cambia
                // Iniciamos Grilla Resultado en GONE (Oculta)
                binding.llResult.setLayoutParams(LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,0))
            }
            override fun afterTextChanged(s: Editable) {}
        })

        // Botón CALCULAR
        binding.btCalcular.setOnClickListener {
            if (binding.etYn.text.toString() !=""  && binding.etYn.text.toString() !="."
                && binding.etT1.text.toString() !=""  && binding.etT1.text.toString() !="."
                && binding.etT2.text.toString() !=""  && binding.etT2.text.toString() !="."
                && binding.etS.text.toString() !=""  && binding.etS.text.toString() !="."
                && binding.etN.text.toString() !=""  && binding.etN.text.toString() !="." )
            {
//---------------------------------------------------------------------------------------------------------------------
                showAds() // Mostramos anuncio intestepcial
                // The ad already loaded, if any, is shown first, and a new load then starts so
                // that one can be ready for the next press; with no loaded ad, this press shows
                // nothing.
                initAds() // Cargamos nuevo anuncio

                // Oculta teclado actual
                MainActivity.hideKeyboard(it)

                // Grilla resultado visible
                binding.llResult.setLayoutParams(LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT))

                // Scroll hacia abajo
                binding.scroll.post {
                    // Posting delays the scroll until the queued layout pass has applied the
                    // panel's new WRAP_CONTENT height, so the scroll runs over the expanded
                    // content.
                    binding.scroll.smoothScrollTo(0, binding.scroll.getBottom())
                }

                // calculos ---------------------------------------------------------------------------------------------------------------------
                yn = binding.etYn.text.toString().toDouble()
                t1 = binding.etT1.text.toString().toDouble()
                t2 = binding.etT2.text.toString().toDouble()
                S = binding.etS.text.toString().toDouble()
                n = binding.etN.text.toString().toDouble()

                // Area and wetted perimeter come from MainActivity helpers that hold the formulas;
                // every later value is built from these two, yn, and the bSup helper below.
                AH  = MainActivity.calcAHTriang(yn,t1,t2)
                PM  = MainActivity.calcPMTriang(yn,t1,t2)
                // Dividing doubles never throws, so a zero perimeter gives an infinite or NaN
                // radius. The Manning flow on the next line, AH^(5/3)·√S/(PM^(2/3)·n), equals
                // AH·RH^(2/3)·√S/n; with AH 2, PM 4, S 0.01 and n 0.02 it gives
                // 3.175·0.1/(2.520·0.02) ≈ 6.30.
                RH  = AH/PM

                // Caudal por la fórmula de Manning
                Q = (AH.pow(5.0/3) * S.pow(0.5)) / (PM.pow(2.0/3) * n)

                ycg  = MainActivity.calcYcgTriang(yn)
                // The top width gives the hydraulic depth D = AH/bSup, which the Froude number
                // below uses.
                bSup = MainActivity.calcBSupTriang(yn,t1,t2)

                // Mean velocity is flow divided by area; continuing the example, 6.30/2 gives V ≈
                // 3.15.
                V = Q/AH
                D = AH/bSup
                // The Froude number divides V by the wave speed √(GRAVEDAD·D), and E adds the
                // velocity head V²/(2·GRAVEDAD) to the depth yn.
                nFroude   = V/sqrt(MainActivity.GRAVEDAD * D)
                E = yn + (V.pow(2)/(2 * MainActivity.GRAVEDAD))

                // The label is chosen from the same redondearA2 value that is displayed, so it
                // always agrees with the shown Froude number. Only exactly 1.0 counts as critical,
                // and a NaN fails both tests and falls to subcritical.
                if (MainActivity.redondearA2(nFroude) > 1) {
                    tipoFlujo = "Super crítico"
                } else if (MainActivity.redondearA2(nFroude) == 1.0) {
                    tipoFlujo = "Crítico"
                } else {
                    tipoFlujo = "Sub crítico"
                }

                // Mostrar valor obtenido en resultado
                binding.etQ.setText(MainActivity.redondearA2(Q).toString())
                // Only the displayed text is passed through redondearA2; the fields keep the
                // unrounded results.
                binding.etAH.setText(MainActivity.redondearA2(AH).toString())
                binding.etPM.setText(MainActivity.redondearA2(PM).toString())
                binding.etRH.setText(MainActivity.redondearA2(RH).toString())
                binding.etV.setText(MainActivity.redondearA2(V).toString())
                binding.etBSup.setText(MainActivity.redondearA2(bSup).toString())
                binding.etNFroude.setText(MainActivity.redondearA2(nFroude).toString())
                binding.etE.setText(MainActivity.redondearA2(E).toString())
                binding.etTipoFlujo.setText(tipoFlujo)
            } else {

                // Si algún dato está incompleto o no tiene un número
                // aparece el siguiente diálogo emergente
                showDialogCompletarDatos()
            }
        } // FIN botón CALCULAR

        return binding.root
    }

    /* Función que muestra el dialogo para datos incompletos
    ---------------------------------------------------------------------------------------------------------*/
    private fun showDialogCompletarDatos() {
        // Creamos el objeto del Constructor
        val builder = AlertDialog.Builder(requireContext(), R.style.CustomAlertDialog)

        // Creamos el dialogo
        val dialog = builder.create()

        // Agregamos la vista del layout que se modificó según las necesidades
        val view    = layoutInflater.inflate(R.layout.customview_layout,null)

        // Tomamos el identificador del botón
        val buttonDismis = view.findViewById<Button>(R.id.dialogDismiss_button)

        // The title and message are written in code onto the inflated layout's views before the
        // view is given to the dialog.
        val  tit = view.findViewById<TextView>(R.id.cus_tit)
        val text = view.findViewById<TextView>(R.id.cus_text)

        tit.text = "Datos incompletos"
        text.text = "Completar todos los datos antes de realizar cálculos."

        // Seteamos la view personalizada en el dialogo
        dialog.setView(view)

        // Botón ok del dialogo
        buttonDismis.setOnClickListener { dialog.dismiss() }

        // Para que no se cierre al tocar fuera del cuadro
        dialog.setCanceledOnTouchOutside(false)

        // Every rejected press builds and shows a new dialog, and no reference to it is kept; a
        // touch outside it does not close it, and its own button dismisses it.
        dialog.show()
    }

    /* Ciclo de vida del fragmento: After onCreate
    ----------------------------------------------------------------------------- */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The SDK is initialised before the first load request. On a fresh fragment, initListener
        // finds mInterstitialAd still null and does nothing, so the callbacks are actually
        // attached in onAdLoaded.
        super.onViewCreated(view, savedInstanceState)

        // ADMOB ---------------------------------------------------------------------------------------------------------------------------------------
        // Admob inicialización
        MobileAds.initialize(context)


        // Initialize Listener ads
        initListener()

        // Initialize Ads
        initAds()

    }

    // Listener for ads
    private fun initListener() {
        // Set the ad listener (for the interstential ads)
        mInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            // Dismissal and a failure to show are only logged; neither one clears the slot or
            // starts a new load.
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
                // Clearing the slot once the ad is on screen stops showAds from showing the same
                // ad twice; the next ad comes from the initAds call in the Calcular handler.
                mInterstitialAd = null

            }
        }
    }

    // Initialize Ads
    private fun initAds() {
        // Loading is asynchronous: this call returns at once, and the outcome arrives in one of
        // the two callbacks below.
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(context,"ca-app-pub-0000000000000000/0000000000", adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError : LoadAdError) {
                // Handle the error
                Log.d(TAG, adError.message)
                // After a failed load the slot stays empty until the next valid press requests
                // another ad.
                mInterstitialAd = null
            }
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                // The interstitial is ready to be shown
                Log.d(TAG, "Ad was loaded.")
                // The ad is stored before initListener runs, because initListener attaches the
                // callbacks through mInterstitialAd.
                mInterstitialAd = interstitialAd
                initListener()
            }
        })

    }

    private fun showAds(){
        // Show Ad interstential
        if (mInterstitialAd != null) {
            // The host activity is cast without a null check, so this must run while the fragment
            // is attached.
            mInterstitialAd?.show(activity as Activity)
        }
    }
}
