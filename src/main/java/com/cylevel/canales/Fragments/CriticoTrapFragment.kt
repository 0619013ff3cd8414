/*
 * Computes the critical depth and related hydraulic properties of a trapezoidal channel from three
 * user inputs: a flow, a base width and a side value. The results panel starts collapsed to zero
 * height and expands only after a valid calculation. It collapses again whenever any input
 * changes, so the figures shown always match the current inputs. The depth comes from a
 * brute-force scan, and every other property is derived from it through MainActivity's trapezoid
 * helpers. An interstitial ad is loaded when the view is created, shown on each valid calculation,
 * and then a fresh one is requested.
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
import com.cylevel.canales.databinding.FragmentCriticoTrapBinding

import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt

class CriticoTrapFragment : Fragment() {

    /**
     * Assigned in onCreateView; any access before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentCriticoTrapBinding

    /**
     * Results of the latest calculation, overwritten on every valid button press.
     */
    var yn = 0.0
    var AH = 0.0
    var PM = 0.0
    var RH = 0.0
    var ycg = 0.0
    var bSup = 0.0
    var V = 0.0
    var D = 0.0
    var nFroude = 0.0
    var E = 0.0
    var tipoFlujo = ""

    /**
     * Inputs parsed from etQ, etB and etT at the moment the button is pressed.
     */
    var Q = 0.0
    var b = 0.0
    var t = 0.0


    /**
     * Holds a loaded ad until it is shown. It is set to null after showing or when a load fails,
     * so showAds does nothing until the next load completes.
     */
    private var interstitialAd: InterstitialAd? = null
    private var TAG = "CalcCriticoActivity"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentCriticoTrapBinding.inflate(layoutInflater)

        // A height of zero hides the results until the first successful calculation.
        binding.llResult.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0)

        binding.etQ.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // Collapses the results on every keystroke so stale values are never visible beside
            // edited inputs.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                binding.llResult.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0)
            }
            override fun afterTextChanged(s: Editable) {}
        })
        binding.etB.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                binding.llResult.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0)
            }
            override fun afterTextChanged(s: Editable) {}
        })
        binding.etT.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                binding.llResult.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0)
            }
            override fun afterTextChanged(s: Editable) {}
        })


        binding.btCalcular.setOnClickListener {
            if(binding.etQ.text.toString() != "" && binding.etQ.text.toString() != "." &&
                binding.etB.text.toString() != "" && binding.etB.text.toString() != "." &&
                binding.etT.text.toString() != "" && binding.etT.text.toString() != ".") {

                // The ad loaded earlier is shown first, then a new load starts, because showing
                // clears interstitialAd.
                showAds()
                initAds()

                MainActivity.hideKeyboard(it)
                binding.llResult.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                // Posting defers the scroll until after the layout pass applies the new
                // WRAP_CONTENT height, so bottom reflects the expanded panel.
                binding.scroll.post {
                    binding.scroll.smoothScrollTo(0, binding.scroll.bottom)
                }

                Q = binding.etQ.text.toString().toDouble()
                b = binding.etB.text.toString().toDouble()
                t = binding.etT.text.toString().toDouble()


                //Calculo
                val NFROUDE_CAMPOIGUAL1 = 1


                //Calculo Tirante normal
                var diffMenor = 1000000000.0
                var diff = 0.0
                // Scans depths from 0 to 100 m in 0.0001 m steps (i = 15000 gives 1.5 m). It keeps
                // the depth where Q²·bSup/g and AH³ are closest, which is the critical-flow
                // condition. Only a strictly smaller difference replaces the best, so ties keep
                // the shallower depth. The loop's local yn shadows the field, which is why the
                // winner is stored through this.yn.
                for (i in 0..1000000) {
                    //Y en metros
                    val yn = i / 10000.0

                    bSup = MainActivity.calcBSupTrap(b, yn, t)
                    AH = MainActivity.calcAHTrap(b, yn, t)
                    diff = abs(((Q.pow(2) * bSup / MainActivity.GRAVEDAD)) - (AH.pow(3)))
                    if (diff < diffMenor) {
                        diffMenor = diff
                        this.yn = yn
                    }
                }

                //Area hidráulica
                AH = MainActivity.calcAHTrap(b, yn, t)

                //Perímetro mojado
                PM = MainActivity.calcPMTrap(b, yn, t)

                //Radio hidráulico
                RH = AH / PM

                // Profundidad centroide
                ycg = MainActivity.calcYcgTrap(b, yn, t)

                // Ancho superior
                bSup = MainActivity.calcBSupTrap(b, yn, t)

                // Velocidad en canal
                V = Q / AH

                // Profundidad hidráulica
                D = AH / bSup

                // Numero de froude
                nFroude = V / sqrt(D * MainActivity.GRAVEDAD)

                // Energía específica
                E = yn + V.pow(2) / 19.62


                //Tipo de flujo
                tipoFlujo = if(MainActivity.redondearA2(nFroude) > NFROUDE_CAMPOIGUAL1) "Super crítico"
                else if (MainActivity.redondearA2(nFroude) == NFROUDE_CAMPOIGUAL1.toDouble()) "Crítico"
                // At the depth found by the scan the Froude number lies near 1, so the class
                // depends on what redondearA2 returns. A result above 1 is supercritical, exactly
                // 1.0 is critical, and anything lower lands here.
                else"Sub crítico"


                //Resultados
                binding.etYn.setText(MainActivity.redondearA2(yn).toString())
                // Only the displayed text is rounded with redondearA2; the fields keep full
                // precision for any later reads.
                binding.etAH.setText(MainActivity.redondearA2(AH).toString())
                binding.etPM.setText(MainActivity.redondearA2(PM).toString())
                binding.etRH.setText(MainActivity.redondearA2(RH).toString())
                binding.etV.setText(MainActivity.redondearA2(V).toString())
                binding.etBSup.setText(MainActivity.redondearA2(bSup).toString())
                binding.etNFroude.setText(MainActivity.redondearA2(nFroude).toString())
                binding.etE.setText(MainActivity.redondearA2(E).toString())
                binding.etTipoFlujo.setText(tipoFlujo)



            } else {
                //No se completo algún campo
                showDialogCompletarDatos()
            }
        }

        return binding.root
    }

    private fun showDialogCompletarDatos() {
        // Uses a custom layout rather than the builder's own title and message, so the texts are
        // set on the inflated views.
        val builder = AlertDialog.Builder(requireContext(), R.style.CustomAlertDialog).create()
        val alertView = layoutInflater.inflate(R.layout.customview_layout, null)
        builder.setView((alertView))
        val btn = alertView.findViewById<Button>(R.id.dialogDismiss_button)
        val tit = alertView.findViewById<TextView>(R.id.cus_tit)
        val txt = alertView.findViewById<TextView>(R.id.cus_text)
        tit.text = "Datos incompletos"
        txt.text = "Completar todos los datos antes de realizar cálculos."

        btn.setOnClickListener {
            builder.dismiss()
        }
        // Tapping outside does not close the dialog; the button's listener dismisses it.
        builder.setCanceledOnTouchOutside(false)
        builder.show()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Initializes the ads SDK before the first load request in initAds.
        MobileAds.initialize(context)
        // On first creation no ad has loaded yet, so this attaches nothing; onAdLoaded calls
        // initListener again once an ad exists.
        initListener()
        initAds()
    }

    private fun initListener() {
        // Attached per ad, because each newly loaded InterstitialAd starts without the callback.
        interstitialAd?.fullScreenContentCallback = object: FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                Log.d(TAG, "Ad was dismissed.")
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                Log.d(TAG, "Ad failed to show.")
            }

            override fun onAdShowedFullScreenContent() {
                Log.d(TAG, "Ad showed fullscreen content.")
                // Dropping the reference after display keeps the same ad from being shown twice;
                // the click handler's initAds call supplies the next one.
                interstitialAd = null
            }
        }
    }

    private fun initAds() {
        var adRequest = AdRequest.Builder().build()
        // Loads asynchronously; the callback later stores or clears interstitialAd. Each call
        // issues a new request even if an ad is already held.
        InterstitialAd.load(context, "ca-app-pub-0000000000000000/0000000000", adRequest, object: InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                Log.d(TAG, adError.message)
                interstitialAd = null
            }

            override fun onAdLoaded(ad: InterstitialAd) {
                Log.d(TAG, "Ad was loaded.")
                interstitialAd = ad
                initListener()
            }

        })
    }

    private fun showAds() {
        // Does nothing when no ad has finished loading, so the calculation still runs without an
        // ad.
        interstitialAd?.show(activity)
    }
}
