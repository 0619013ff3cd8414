package com.cylevel.canales.Activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.cylevel.canales.CalcCaudalActivity
import com.cylevel.canales.CalcCriticoActivity
import com.cylevel.canales.CalcNormalActivity
import com.cylevel.canales.databinding.ActivityMainBinding
import kotlin.math.PI
import kotlin.math.acos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * The companion holds the geometry formulas for each channel section. The activity launches the
 * four calculator screens.
 */
class MainActivity : AppCompatActivity() {
    lateinit var binding: ActivityMainBinding
    private var mInterstitialAd: InterstitialAd? = null
    private var TAG = "MainActivity"

    companion object {
        //CONSTANTE GENERAL DE GRAVEDAD
        const val GRAVEDAD = 9.81

        //FUNCION DE AREA DE UNA SECCION RECTANGULAR;
        fun calcAHRect(base: Double, altura: Double):Double{
            return (base * altura)
        }
        //FUNCION DE AREA DE UNA SECCION TRAPEZOIDAL;
        fun calcAHTrap(base: Double, altura: Double, talud: Double):Double{
            // Trapezoid with the same slope talud on both sides: (b + z·y)·y. Example: b=2, y=1,
            // z=1.5 gives 3.5.
            return (base + talud * altura) * altura
        }
        //FUNCION DE AREA DE UNA SECCION TRIANGULAR;
        fun calcAHTriang(altura: Double, z1: Double, z2: Double):Double{
            // z1 and z2 are the two side slopes, each adding a half-width z·y. Example: y=2, z1=1,
            // z2=2 gives (2+4)·2/2 = 6.
            return (z1 * altura + z2 * altura) * altura / 2
        }
        //FUNCION DE AREA DE UNA SECCION CIRCULAR;
        fun calcAHCirc(D: Double, Y: Double): Double{
            // Circular segment r²/2·(θ − sin θ) with θ = 2·acos(1 − Y/D), so D plays the role of
            // the radius here. Example: D=1, Y=1 gives θ=π and area π/2, half a unit circle. Y
            // outside 0..2D makes acos return NaN, which flows into the result.
            return D.pow(2.0) / 2 * (2 * acos(1 - Y / D) - sin(2 * acos(1 - Y / D)))
        }

        //FUNCION DE PERIMETRO MOJADO DE UNA SECCION RECTANGULAR;
        fun calcPMRect(base: Double, altura: Double): Double {
            return base + 2 * altura
        }
        //FUNCION DE PERIMETRO MOJADO DE UNA SECCION TRAPEZOIDAL;
        fun calcPMTrap(base: Double, altura: Double, talud: Double): Double{
            // Each side wall is the hypotenuse y·√(1+z²). Example: b=2, y=1, z=1.5 gives about
            // 5.606.
            return base + 2 * altura * sqrt(1+talud.pow(2.0))
        }
        //FUNCION DE PERIMETRO MOJADO DE UNA SECCION TRIANGULAR;
        fun calcPMTriang(altura: Double, z1: Double, z2: Double): Double{
            return sqrt( altura.pow(2.0) + (z1 * altura).pow(2.0) ) + sqrt( altura.pow(2.0) + (z2 * altura).pow(2.0) )
        }
        //FUNCION DE PERIMETRO MOJADO DE UNA SECCION CIRCULAR;
        fun calcPMCirc(D: Double, Y: Double): Double{
            // Arc length r·θ with the same θ as calcAHCirc, so Y=0 gives 0.
            return (D) * (2*acos(1- Y/(D)))
        }

        //FUNCION DE ANCHO SUPERFICIAL DE UNA SECCION RECTANGULAR;
        fun calcBSupRect(base: Double): Double {
            return base
        }
        //FUNCION DE ANCHO SUPERFICIAL DE UNA SECCION TRAPEZOIDAL;
        fun calcBSupTrap(base: Double, altura: Double, talud: Double): Double{
            return base + 2 * talud * altura
        }
        //FUNCION DE ANCHO SUPERFICIAL DE UNA SECCION TRIANGULAR;
        fun calcBSupTriang(altura: Double, z1: Double, z2: Double): Double{
            return (altura * z1 + altura * z2)
        }
        //FUNCION DE ANCHO SUPERFICIAL DE UNA SECCION CIRCULAR;
        fun calcBSupCirc(D: Double, Y: Double): Double{
            // Chord 2·r·sin(θ/2), so Y=D gives the full width 2D.
            return (D) * 2 * sin(acos(1 - Y / D))
        }

        //FUNCION DE ALTURA DEL CENTRO DE GRAVEDAD DE UNA SECCION RECTANGULAR;
        fun calcYcgRect(altura: Double): Double {
            return altura/2
        }
        //FUNCION DE ALTURA DEL CENTRO DE GRAVEDAD DE UNA SECCION TRAPEZOIDAL;
        fun calcYcgTrap(base: Double, altura: Double, talud: Double): Double{
            return (altura.pow(2.0) * base / 2 + talud * altura.pow(3.0) / 3) / (altura * (base + talud * altura))
        }
        //FUNCION DE ALTURA DEL CENTRO DE GRAVEDAD DE UNA SECCION TRIANGULAR;
        fun calcYcgTriang(altura: Double): Double{
            return altura/3
        }
        //FUNCION DE ALTURA DEL CENTRO DE GRAVEDAD DE UNA SECCION CIRCULAR;
        fun calcYcgCirc(D: Double, Y: Double): Double{
            // The two branches measure fi from different references. Each divides a combined
            // moment by its matching area, giving the centroid's height above the invert; like the
            // other sections, the depth of the centroid below the surface is returned.
            return Y - if (Y > D){
                val fi = acos((Y - D) / D)//ANGULO FI EN RADIANES (mayores a 50% lleno)
                (D * (D.pow(2.0) * PI) - (2 * D * sin(fi) / (fi * 3) + D) * (D.pow(2.0) * fi) + ((Y - D) * 2 / 3 + D) * (sin(2 * fi) * D.pow(2.0) / 2)) / (D.pow(2.0) * PI - D.pow(2.0) * fi + sin(2 * fi) * D.pow(2.0) / 2)
            } else{
                val fi = acos((D - Y) / D)//ANGULO FI EN RADIANES (menores a 50% lleno)
                ((D - 2 * D * sin(fi) / (fi * 3)) * (D.pow(2.0) * fi) - (D - (D - Y) * 2 / 3) * (sin(2 * fi) * D.pow(2.0) / 2)) / (D.pow(2.0) * fi - sin(2 * fi) * D.pow(2.0) / 2)
            }
        }
        //THIS IS FOR HIDE THE KEYBOARD WHEN JE DON'T NEED.
        fun hideKeyboard(view: View){
            val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Flag 0 requests no special hide behaviour.
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
        // Funciones para redondear al dígito deseado con Math.rint()
        fun redondearA1(numero: Double): Double {
            // Math.rint rounds halves to the even neighbour: 0.25 becomes rint(2.5) = 2, then 0.2,
            // not 0.3.
            return Math.rint(numero * 10.0) / 10.0
        }
        fun redondearA2(numero: Double): Double {
            // The factor 100 keeps two decimals: 1.234567 becomes 1.23.
            return Math.rint(numero * 100.0) / 100.0
        }
        fun redondearA3(numero: Double): Double {
            return Math.rint(numero * 1000.0) / 1000.0
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        //PARA OCULTAR LA BARRA GENERAL DEL EQUIPO SIN TEXTO
        supportActionBar?.hide()
        //BANNER AD
        MobileAds.initialize(this)
        val adRequest = AdRequest.Builder().build()
        binding.adView.loadAd(adRequest)

        //INITIAL INTERSTITIAL ADS
        initListener()
        initAds()

        binding.btInicioCaudal.setOnClickListener{
            val intent = Intent(this, CalcCaudalActivity::class.java)
            startActivity(intent)
            // The interstitial is shown after the next screen starts. If none has loaded yet, the
            // ?. skips the show. initAds then requests a new ad for a later click.
            showAds()
            initAds()
        }
        binding.btInicioNormal.setOnClickListener{
            val intent = Intent(this, CalcNormalActivity::class.java)
            startActivity(intent)
            showAds()
            initAds()
        }
        binding.btInicioCritico.setOnClickListener{
            val intent = Intent(this, CalcCriticoActivity::class.java)
            startActivity(intent)
            showAds()
            initAds()
        }
        binding.btInicioResalto.setOnClickListener{
            val intent = Intent(this, CalcResaltoActivity::class.java)
            startActivity(intent)
            showAds()
            initAds()
        }
    }

    //ADS LISTENER
    private fun initListener() {
        mInterstitialAd?.fullScreenContentCallback = object: FullScreenContentCallback() {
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
                // Dropping the reference keeps the same ad from showing twice. The next one comes
                // from initAds.
                mInterstitialAd = null
            }
        }
    }

    //INITIALITE FUNCTION
    private fun initAds(){
        var adRequest = AdRequest.Builder().build()
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", adRequest, object :  InterstitialAdLoadCallback(){
            override fun onAdFailedToLoad(adError: LoadAdError) {
                Log.d(TAG, adError.message)
                // Null keeps showAds a no-op until a later load succeeds.
                mInterstitialAd = null
            }
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                Log.d(TAG, "Ad was loaded.")
                // Each successful load replaces any ad that is held but not yet shown.
                mInterstitialAd = interstitialAd
                initListener()
            }
        })
    }
    //SHOW FULL SCREEN ADS
    private fun showAds(){
        mInterstitialAd?.show(this)
    }

}
