/*
 * Shows a full-screen splash layout, starts seven view animations, and two seconds later opens
 * MainActivity and closes itself. The layout must be set before the views are looked up, and the
 * animations all start together before the delayed hand-off is posted.
 */
package com.cylevel.canales.Activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cylevel.canales.R

class SplashScreen : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view has to be set here, before the findViewById lookups below; otherwise
        // they find no views and the startAnimation calls fail.
        setContentView(R.layout.activity_splash_screen)
        //PARA OCULTAR LA BARRA DE ESTADO DE ANDROID
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)

        val titulo = findViewById<TextView>(R.id.splashTit)
        val imagen = findViewById<ImageView>(R.id.SplashScreenImage2)
        val fondo1 = findViewById<ImageView>(R.id.SplashScreenFondo1)
        val fondo2 = findViewById<ImageView>(R.id.SplashScreenFondo2)
        val ray1 = findViewById<TextView>(R.id.ray1)
        val ray2 = findViewById<TextView>(R.id.ray2)
        val ray3 = findViewById<TextView>(R.id.ray3)
        //CARGAR ANIMACIONES
        val aparec = AnimationUtils.loadAnimation(this,R.anim.aparec)
        val animLado = AnimationUtils.loadAnimation(this,R.anim.side_side4)
        val animLado2 = AnimationUtils.loadAnimation(this,R.anim.side_side3)
        val aparec1 = AnimationUtils.loadAnimation(this,R.anim.side_side5)
        val aparec2 = AnimationUtils.loadAnimation(this,R.anim.side_side6)
        val aparec3 = AnimationUtils.loadAnimation(this,R.anim.side_side7)
        //INICIAR ANIMACIONES
        titulo.startAnimation(aparec)
        // The title and the image share the single aparec Animation object, so they run in step.
        imagen.startAnimation(aparec)
        fondo1.startAnimation(animLado)
        fondo2.startAnimation(animLado2)
        ray1.startAnimation(aparec1)
        ray2.startAnimation(aparec2)
        ray3.startAnimation(aparec3)
        //CARGAR EL MAIN ACTIVITY A LOS 2 SEGUNDOS, AL HABER TERMINADO EL SPLASH
        Handler().postDelayed({
            // This runs on the main thread 2000 ms after onCreate; calling finish() takes the
            // splash off the back stack, so going back from MainActivity does not return here.
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            finish()
        }, 2000)
    }
}
